package com.galdario.radioingles.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.galdario.radioingles.R;
import com.galdario.radioingles.adapters.CadenasEmisorasAdapter;
import com.galdario.radioingles.entities.Cadena;
import com.galdario.radioingles.entities.Emisora;
import com.galdario.radioingles.managers.RadiosDataBaseManager;

import java.util.ArrayList;
import java.util.Map;

/* 
 * Actividad donde se muestran las cadenas, sus emisoras y
 * las frecuencias y bitRates correspondientes, dependiendo
 * de la provincia seleccionada.
 */

public class CadenasEmisorasActivity extends ActionBarActivity {
	
	private ArrayList<Cadena> cadenas; //Datos de las cadenas a mostrar

	private ArrayList<ArrayList<ArrayList<Emisora>>> emisoras; //Datos de las emisoras a mostrar
	
	private CadenasEmisorasAdapter cea; //Adapter
	
	private RadiosDataBaseManager manager;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadenas_emisoras);
		
		//Recuperación de la provincia seleccionada
		Bundle extras = getIntent().getExtras();
		// Expects the "provincia" extra that MainActivity puts. getExtras() returns null for an
		// intent with no extras at all.
		String provincia = extras.getString("provincia");
			
		//Colocación del título y subtítulo para el action bar
		getSupportActionBar().setTitle(getString(R.string.diales));
		getSupportActionBar().setSubtitle(provincia);
		
		//Habilitación del botón de 'Home' para volver a la actividad previa
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		@SuppressWarnings("unused")
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		//Instanciación del 'RadiosDataBaseManager' y apertura de la Base de Datos
		manager = new RadiosDataBaseManager(this);
		// Stays open until onDestroy, because onStop still writes favorites through it and the
		// activity may restart after stopping.
		manager.open();
		
		//Recuperación de las cadenas de emisoras en la provincia seleccionada
		cadenas = manager.getCadenasConEmisorasEnProvincia(provincia);
		
		//Recuperación de las emisoras en la provincia seleccionada
		cargarEmisoras(provincia);

		//Creación de la lista de elementos de 'Cadenas y Emisoras' sin indicador
		//de grupo y con los separadores correspondientes
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.CadenasEmisoras);
		elv.setGroupIndicator(null);
		elv.setChildDivider(getResources().getDrawable(R.drawable.linea_blanca));
		elv.setDivider(getResources().getDrawable(R.drawable.linea_gris));
		// Divider height is in pixels, not dp.
		elv.setDividerHeight(2);
		
		//Instanciación del Adapter y asociación con el layout
		cea = new CadenasEmisorasAdapter(this, cadenas, emisoras);
		elv.setAdapter(cea);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer id = item.getItemId();
		if(id == android.R.id.home){
			//Finalización de la actividad para volver a la actividad anterior
			finish();
			return true;
		}
        // Se trata el resto de opciones del menú
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * Recupera las emisoras en la provincia seleccionada.
	 */
	private void cargarEmisoras(String provincia) {
		// emisoras.get(i).get(x).get(0) is the x-th station of cadenas.get(i), and each innermost
		// list holds one Emisora. An outer list is appended per station, so entries past
		// cadenas.size() stay empty. This must run after cadenas is loaded.
		emisoras = new ArrayList<ArrayList<ArrayList<Emisora>>>();
		ArrayList<Emisora> emisorasCadena;
		
		for (int i = 0; i < cadenas.size(); i++) {
			
			//Recuperación de todas las emisoras de esa cadena en esa provincia 
			emisorasCadena = manager.getEmisorasCadenaProvincia(cadenas.get(i).getId(),
					provincia);

			for(int x = 0; x < emisorasCadena.size(); x++){
				emisoras.add(new ArrayList<ArrayList<Emisora>>());
				emisoras.get(i).add(new ArrayList<Emisora>());
				
				emisoras.get(i).get(x).add(emisorasCadena.get(x));
			}
		}
	}
	
	/**
	 * Multiplies by the density and adds 0.5 so the cast rounds instead of truncating. For
	 * example, 3 at density 1.5 gives 4.5 + 0.5 = 5, not 4.
	 */
	public int getPixelsFromDips(float dips)
	{
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;

	    // Convert the dps to pixels, based on density scale
	    return (int) (dips * scale + 0.5f);
	}
	
	/**
	 * Favorites are saved on every stop, not only on destroy. An empty map leaves the database
	 * untouched.
	 */
	@Override
	public void onStop(){
		super.onStop();

		if (manager != null) {
			Map<Integer, Integer> favoritas = cea.getFavoritas();
			if (!favoritas.isEmpty()) {
				manager.setFavoritas(favoritas);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//Cierre de la Base de datos
		if (manager != null) {
			manager.close();
		}

	}
	
}
