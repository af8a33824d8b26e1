package com.galdario.radioingles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galdario.radioingles.R;
import com.galdario.radioingles.managers.RadiosDataBaseManager;

import java.util.ArrayList;

/**
 * One click handler serves the three option rows and the search button, telling them apart by view
 * id.
 */
public class MainActivity extends ActionBarActivity implements OnClickListener {
	
	private RadiosDataBaseManager manager; //Manager para acceder a la base de datos
	
	private ArrayList<String> provincias; //Provincias disponibles

	private String provincia = null; //Provincia seleccionada
	
	private Spinner provinciasSpinner; //Selector de provincia
	
	private Button provinciasButton; //Botón para aceptar la provincia seleccionada
	
	private LinearLayout buscarDiales; //Bloque correspondiente al 'Buscar en Diales'

	private ImageView iconoPlusDiales; //Icono '+' - '-'
	
	private View linea1; //Líneas separadoras
	private View linea2; //Líneas separadoras
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//Colocación del título para el action bar
		getSupportActionBar().setTitle(getString(R.string.main_head));
		
		//Instanciación del 'RadiosDataBaseManager' y apertura de la Base de Datos
		manager = new RadiosDataBaseManager(this);
		// Stays open until onDestroy. The provinces are read only once, here.
		manager.open();
		//Obtención de las provincias en la base de datos
		provincias = manager.getProvincias();
		
		//Inicialización de variables
		iconoPlusDiales = (ImageView) findViewById(R.id.iconoPlusDiales);
		linea1 = findViewById(R.id.linea1);
		linea2 = findViewById(R.id.linea2);
		
		//Asociación de los botones de las opciones con la clase actual para escuchar la pulsación
		RelativeLayout opcionDiales = (RelativeLayout) findViewById(R.id.opcionDiales);
		RelativeLayout opcionOnline = (RelativeLayout) findViewById(R.id.opcionOnline);
		RelativeLayout opcionFavoritas = (RelativeLayout) findViewById(R.id.opcionFavoritas);
		
		//Asociación de cada opción con los métodos correspondientes (actuales)
		opcionDiales.setOnClickListener(this);
		opcionOnline.setOnClickListener(this);
		opcionFavoritas.setOnClickListener(this);

		//Bloque de 'Buscar en los diales' (provincias, botón)
		buscarDiales = (LinearLayout) findViewById(R.id.buscarDiales);
		
		//Proveedor de datos para el selector
		provinciasSpinner = (Spinner) findViewById(R.id.provinciasSpinner);
		// Spinner positions index straight into provincias, which the selection listener relies
		// on.
		ArrayAdapter<String> aap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provincias);
		aap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		provinciasSpinner.setAdapter(aap);
		
		//Añadir Listener al selector
		provinciasSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A spinner with items reports its initial selection too, so provincia is usually
				// the first province before the user picks one.
				provincia = provincias.get(position);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// provincia stays null when the list is empty, and the search button then does
				// nothing.
				provincia = null;
				
			}
		});
		
		//Botón de 'Buscar en Diales'
		provinciasButton = (Button) findViewById(R.id.provinciasButton);
		
		//Añadir Listener al botón de 'Buscar en Diales'
		provinciasButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
			//Botón de 'Buscar en los Diales'
		    case R.id.opcionDiales:
		    	//Si está oculto el panel de buscar se muestra y se oculta al 
		    	//pulsar de nuevo el 'Buscar en los Diales'
		    	if(buscarDiales.getVisibility() == View.GONE){
					buscarDiales.setVisibility(View.VISIBLE);
					iconoPlusDiales.setImageDrawable(getResources().getDrawable(R.drawable.icono_minus));
					// linea1 is hidden while the panel is open and shown again when it closes.
					linea1.setVisibility(View.GONE);
				}else{
					buscarDiales.setVisibility(View.GONE);
					iconoPlusDiales.setImageDrawable(getResources().getDrawable(R.drawable.icono_plus));
					linea1.setVisibility(View.VISIBLE);
				}
				break;
				
			//Botón para aceptar la provincia seleccionada
			case R.id.provinciasButton:
				//Se tiene que haber seleccionado una provincia
				if(this.provincia != null){
					//Se inicia una nueva actividad con las emisoras y sus bitRates
					//correspondientes a esa provincia
					Intent iEleccion = new Intent(this, CadenasEmisorasActivity.class);
					// The key must match the one CadenasEmisorasActivity reads.
					iEleccion.putExtra("provincia", this.provincia);
					startActivity(iEleccion);
				}
				break;
				
		    case R.id.opcionOnline:
		    	//Se inicia la actividad con las emisoras On Line
				Intent iEleccion = new Intent(this, CadenasOnLineActivity.class);
				startActivity(iEleccion);
				break;
				
		    case R.id.opcionFavoritas:
		    	//Se inicia la actividad con las emisoras marcadas como favoritas
				Intent iEleccionF = new Intent(this, FavoritasActivity.class);
				startActivity(iEleccionF);
				break;
				
		    default:

		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each return to this screen collapses the panel and shows both separators, whatever state
		// was left. linea2 is only ever changed here.
		buscarDiales.setVisibility(View.GONE);
		iconoPlusDiales.setImageDrawable(getResources().getDrawable(R.drawable.icono_plus));
		linea1.setVisibility(View.VISIBLE);
		linea2.setVisibility(View.VISIBLE);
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
