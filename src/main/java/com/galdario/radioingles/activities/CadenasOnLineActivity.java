package com.galdario.radioingles.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Toast;

import com.galdario.radioingles.R;
import com.galdario.radioingles.adapters.CadenasOnLineAdapter;
import com.galdario.radioingles.entities.Cadena;
import com.galdario.radioingles.entities.Emisora;
import com.galdario.radioingles.managers.RadiosDataBaseManager;

import java.util.ArrayList;
import java.util.Map;

/* 
 * Actividad donde se muestran las cadenas, sus emisoras y las URLs
 * correspondientes.
 */

public class CadenasOnLineActivity extends ActionBarActivity {
	
	private RadiosDataBaseManager manager; //Manager para acceder a la base de datos
	
	private ArrayList<Cadena> cadenas; //Cadenas a listar
	
	private ArrayList<ArrayList<ArrayList<Emisora>>> emisoras; //Emisoras a listar
	
	private CadenasOnLineAdapter coa; //Adapter
	
	private StreamingRadio streaming; //Clase controladora de la emisora
	
	private Emisora emisora = null; //Emisora seleccionada para sonar o parar
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//Para que en la actividad no se apague la pantalla
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_cadenas_emisoras);
		
		@SuppressWarnings("unused")
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		
		//Instanciación del 'StreamingRadio'
		streaming = new StreamingRadio(this);
		
		//Instanciación del 'RadiosDataBaseManager' y apertura de la Base de Datos
		manager = new RadiosDataBaseManager(this);
		manager.open();

		//Colocación del título para el action bar
		getSupportActionBar().setTitle(getString(R.string.online));
		
		//Habilitación del botón de 'Home' para volver a la actividad previa
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Recuperación de las cadenas On Line
		cadenas = manager.getCadenasOnLine();
		
		//Recuperación de las emisoras On Line
		cargarEmisoras();
		
		//Creación de la lista de elementos de 'Cadenas y Emisoras' 
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.CadenasEmisoras);
		elv.setGroupIndicator(null);
		elv.setChildDivider(getResources().getDrawable(R.drawable.linea_blanca));
		elv.setDivider(getResources().getDrawable(R.drawable.linea_gris));
		elv.setDividerHeight(2);
		
		//Instanciación del Adapter y asociación con el layout
		coa = new CadenasOnLineAdapter(this, cadenas, emisoras);
		elv.setAdapter(coa);
		
		//Listener para las pulsaciones de las Emisoras para cambiar la URL
		//y ejecutar la transmisión si esta parada o parar si está sonando
		elv.setOnChildClickListener(new OnChildClickListener() {
						
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
		
				// Relies on the shape built in cargarEmisoras, with one Emisora per innermost
				// list. The clicked station is kept in the field so the StreamingRadio callbacks
				// flag the right one.
				emisora = emisoras.get(groupPosition).get(childPosition).get(0);
				if(emisora.isSonando()){
					streaming.stop();
				} else{
					// All flags are cleared first so that at most one station shows as playing
					// once the new one is prepared.
					marcarNoSonando();
					streaming.setUrl(emisora.getUrl());
					streaming.play();
				}
				
				// Returning false leaves the click unconsumed, so the list's default child
				// handling still runs.
				return false;
			}
		});
		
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
	
	/*
	 * Recupera todas las emisoras 'On Line'.
	 */
	private void cargarEmisoras(){
		emisoras = new ArrayList<ArrayList<ArrayList<Emisora>>>();
		
		ArrayList<Emisora> emisorasCadena;

		for (int i = 0; i < cadenas.size(); i++) {
			
			//Obtención de las emisoras 'On Line' de cada cadena
			emisorasCadena = manager.getEmisorasCadenaOnLine(cadenas.get(i).getId());

			for(int x = 0; x < emisorasCadena.size(); x++){
				emisoras.add(new ArrayList<ArrayList<Emisora>>());
				emisoras.get(i).add(new ArrayList<Emisora>());
				
				emisoras.get(i).get(x).add(emisorasCadena.get(x));
			}
		}
		
	}
	
	/*
	 * Pone todas las radios como paradas para la transmisión.
	 */
	private void marcarNoSonando() {
		// Walks only the first cadenas.size() outer entries, which are the ones cargarEmisoras
		// fills.
		for(int i = 0; i<cadenas.size(); i++){
			for(int x = 0; x<emisoras.get(i).size(); x++){
				emisoras.get(i).get(x).get(0).setSonando(false);
			}
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		//Almacenamiento de las emisoras marcadas como 'Favoritas' 
		//en la Base de Datos para el siguiente uso de la aplicación
		//y parada de la emisora por si estuviera sonando
		if (manager != null) {
			Map<Integer, Integer> favoritas = coa.getFavoritas();
			if (!favoritas.isEmpty()) {
				manager.setFavoritas(favoritas);
			}
		}
		// Playback ends whenever the activity leaves the screen, and the player is released.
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
	
	/**
	 * Reuses one MediaPlayer across play() calls. stop() releases it and the next play() creates a
	 * new one. Reads and updates the outer emisora, emisoras and coa.
	 */
	private class StreamingRadio implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
		
		private MediaPlayer mp = null;
		private ProgressDialog dialog;
		private String url;
		private Context context;
		private String TAG = this.getClass().getSimpleName();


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
				// stop() and reset() bring a reused player back to the idle state, the only state
				// in which setDataSource is allowed.
				if(mp == null){
					mp = new MediaPlayer();
				}else{
					mp.stop();
					mp.reset();
				}
				mp.setDataSource(context, myUri);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The prepared event arrives after this method returns on the main thread, so
				// listeners set just after prepareAsync still receive it.
				mp.prepareAsync();
				mp.setOnPreparedListener(this);
				mp.setOnErrorListener(this);
			}
			catch (Throwable t) {
				Log.d(TAG, t.toString());
				onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

		/**
		 * The station is flagged as playing only once audio actually starts.
		 */
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			dialog.dismiss();
			emisora.setSonando(true);
			coa.updateEmisoras(emisoras);
		}
		
		/**
		 * Can run before any play() and more than once, since each step checks for null.
		 */
		public void stop(){
			if(emisora != null){
				emisora.setSonando(false);
				coa.updateEmisoras(emisoras);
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

		/**
		 * Returning true marks the error as handled, so MediaPlayer does not go on to the
		 * completion listener.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stop();
			Toast.makeText(context, "Error de conexión.", Toast.LENGTH_LONG).show();
			return true;
		}
	}
	
}
