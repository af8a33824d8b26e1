package com.galdario.radioingles.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.radioingles.R;
import com.galdario.radioingles.adapters.FavoritasAdapter;
import com.galdario.radioingles.entities.Emisora;
import com.galdario.radioingles.managers.RadiosDataBaseManager;

import java.util.ArrayList;

/* 
 * Actividad donde se muestran las emisoras marcadas como favoritas.
 */

public class FavoritasActivity extends ActionBarActivity{
	
	private RadiosDataBaseManager manager; //Manager para acceder a la base de datos
	
	private ArrayList<Emisora> favoritas; //Emisoras a mostrar
	
	private FavoritasAdapter fa; //Adapter
	
	/**
	 * Ids leave the shown list at once but reach the database only in onStop, in one batch.
	 */
	private ArrayList<String> eliminadas = new ArrayList<String>(); //Emisoras eliminadas en esta activity
	
	private TextView noFavoritas;
	
	private StreamingRadio streaming; //Clase controladora de la emisora
	
	/**
	 * Index into favoritas of the station being prepared or played, with -1 meaning none. It is
	 * kept in step with removals in eliminarFavorita.
	 */
	private int posicion = -1; //Posición de la emisora en favoritas que se va a sonar/parar
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//Para que en la actividad no se apague la pantalla
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_favoritas);
		
		//Colocación del título para el action bar
		getSupportActionBar().setTitle(getString(R.string.favoritas));
		
		//Habilitación del botón de 'Home' para volver a la actividad previa
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//Instanciación del 'RadiosDataBaseManager' y apertura de la Base de Datos
		manager = new RadiosDataBaseManager(this);
		manager.open();
		
		//Obtención de todas las emisoras marcadas como favoritas
		favoritas = manager.getFavoritas();
		
		ListView lvf = (ListView) findViewById(R.id.favoritas);
		noFavoritas = (TextView) findViewById(R.id.emptyListView);
		lvf.setEmptyView(noFavoritas);

		// The adapter, click listener and context menu are only set up when there is at least one
		// favorite. Otherwise fa stays null and only the empty view shows.
		streaming = new StreamingRadio(this);
		
		//Creación del Adapter para asociar los datos al layout
		if(!favoritas.isEmpty()){
			//Asociación del Adapter con el layout
			fa = new FavoritasAdapter(this, favoritas);
			lvf.setAdapter(fa);
			
			//Listener para las pulsaciones de las Emisoras para ejecutar la transmisión si está parada
			//o parar si está sonando
			lvf.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Rows whose bit rate is null are not played and leave posicion unchanged.
					if (favoritas.get(position).getBitRate() != null) {
						// Set before stop() or play(), since stop() and onPrepared() use it to
						// pick the row to flag.
						posicion = position;
						if (favoritas.get(position).isSonando()) {
							streaming.stop();
						} else {
							marcarNoSonando();
							streaming.setUrl(favoritas.get(position).getUrl());
							streaming.play();
						}
					}
				}
			});

			//Menú contextual para eliminar de favoritas
			registerForContextMenu(lvf);
		}
	
	}
	
	/*
	 * Pone todas las radios como paradas para la transmisión.
	 */
	private void marcarNoSonando() {
		for(int i = 0; i<favoritas.size(); i++){
			favoritas.get(i).setSonando(false);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer id = item.getItemId();
		if(id == android.R.id.home){
			//Finalización de la actividad para volver a la actividad anterior
			finish();
			return true;
		}
        //Se trata el resto de opciones del menú
		return super.onOptionsItemSelected(item);
	}
	
	//Menú contextual
	@Override
	  public void onCreateContextMenu(ContextMenu menu, View v,
	      ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(getResources().getString(R.string.favorita));
	    menu.add(Menu.NONE, v.getId(), Menu.NONE, getResources().getString(R.string.eliminar));
	  }
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	    boolean elegido;
	    // The item is matched by its title because its id is the list view's id, so the title must
	    // stay unique among the menu items.
	    if (item.getTitle().equals(getResources().getString(R.string.eliminar))) {
	      elegido = true;
	      AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	      eliminarFavorita(info.position);
	     } else {
	      elegido = false;
	     }
	    return elegido;
	  }
	
	/*
	 * Elimina la emisora en la posición 'eliminada'.
	 */
	public void eliminarFavorita(int eliminada){
		this.eliminadas.add(Integer.toString(favoritas.get(eliminada).getId()));
		// This runs before the removal because stop() reads favoritas.get(posicion). For a shift,
		// playing row 3 and removing row 1 leaves posicion at 2.
		if(favoritas.get(eliminada).isSonando() || eliminada == posicion){
			streaming.stop();
			posicion = -1;
		} else if(eliminada < posicion){
			//La emisora seleccionada se desplaza una posición tras el borrado
			posicion--;
		}
		favoritas.remove(eliminada);
		fa.updateFavoritas(favoritas);
		// Removing the last favorite closes the screen, and onStop then writes the pending
		// deletions.
		if(favoritas.isEmpty()){
			finish();
		}
	}
	
	//Para eliminar de favoritas en la base de datos si se ha marcado alguna
	@Override
	public void onStop(){
		super.onStop();
		// eliminadas is not cleared, so a later stop passes the same ids again.
		if(manager != null && !this.eliminadas.isEmpty()){
			manager.borrarFavoritas(this.eliminadas);
		}
		// posicion is only set by the click listener, which exists only together with fa, so this
		// does not touch fa when there are no favorites.
		streaming.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//Cierre de la Base de datos
		if (manager != null) {
			manager.close();
		}

	}
	
	private class StreamingRadio implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
		
		private String url;
		private String TAG = this.getClass().getSimpleName();
		private MediaPlayer mp = null;
		private ProgressDialog dialog = null;
		private Context context = null;

		public StreamingRadio(Context context) {
			this.context = context;
		}
		
		public void setUrl(String url){
			this.url = url;
		}

		public void play() {
			dialog = ProgressDialog.show(context, "", "Cargando...", true);
			Uri myUri = Uri.parse(url);
			try {
				if(mp == null){
					mp = new MediaPlayer();
				}else{
					mp.stop();
					mp.reset();
				}
				mp.setDataSource(context, myUri);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepareAsync();
				mp.setOnPreparedListener(this);
				mp.setOnErrorListener(this);
			}
			catch (Throwable t) {
				Log.d(TAG, t.toString());
				onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

		public void onPrepared(MediaPlayer mp) {
			mp.start();
			dialog.dismiss();
			
			// Uses posicion as it stands when preparation ends, not as it was when play() was
			// called.
			favoritas.get(posicion).setSonando(true);
			fa.updateFavoritas(favoritas);
		}
		
		public void stop(){
			if(posicion >= 0){
				favoritas.get(posicion).setSonando(false);
				fa.updateFavoritas(favoritas);
			}
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			if(mp != null){
				mp.release();
				mp = null;
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stop();
			Toast.makeText(context, "Error de conexión.", Toast.LENGTH_LONG).show();
			return true;
		}
	}
	
}
