package com.galdario.radioingles;

import android.app.Application;
import android.util.Log;

import com.galdario.radioingles.managers.RadiosDataBaseManager;

import java.io.IOException;

/*
 * Clase para la instanciación de la Base de Datos la primera vez que se utiliza esta aplicación
 * y copiar sus datos en la Memoria del sistema.
 */

public class RadioApplication extends Application {
	
    /**
     * Runs at every process start, before any activity opens its own manager. A failed creation is
     * only logged and startup goes on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
        	//Instanciación del 'RadiosDataBaseManager' y creación de la Base de Datos
            RadiosDataBaseManager manager = new RadiosDataBaseManager(this);
            manager.createDatabase();
            manager.close();
        } catch (IOException e) {
        	//Log en caso de error en la creación de la Base de Datos
            Log.e("Galdario", "Error creando la base de datos.");
        }
    }
     
}
