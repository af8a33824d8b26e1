package com.galdario.radioingles.helpers;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database shipped in assets, copying it into the app's database folder on first
 * use or when the stored copy is older than DATABASE_VERSION.
 */
public class RadiosDataBaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "radios.db";
	private String dbPath;
	private final Context myContext;
	private SQLiteDatabase myDataBase;
	/**
	 * Raising this makes checkDataBase delete the stored copy so it is recopied from assets, which
	 * discards any favourites saved in it.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Constructor
	 * Toma referencia hacia el contexto de la aplicación que lo invoca en
	 * para poder acceder a los assets y la base de datos
	 * @param context
	 */
	public RadiosDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		myContext = context;
		// Must match the folder where SQLiteOpenHelper creates DB_NAME, because copyDataBase
		// overwrites that exact file.
		dbPath = myContext.getApplicationInfo().dataDir + File.separator + "databases" + File.separator;
		Log.d("PATH", "PATH: " + dbPath);
	}
	
	/**
	 * Crea una base de datos vacía en el sistema y la reescribe con la base de datos generada
	 * @throws IOException
	 */
	public void createDataBase(Context contexto) throws IOException{
		
		boolean dbExist = checkDataBase();
		
		if (!dbExist) { //La base de datos no existe
			// Opening through the helper creates the databases folder and an empty file, so
			// FileOutputStream has somewhere to write.
			this.getReadableDatabase(); //crea la base de datos (vacía) en el dispositivo
			
			try {
				copyDataBase(); //Copia el contenido de la "original" en los datos temporalmente creados
			} catch (IOException e) {
				// Removes a partly written copy so the next check does not accept it; an unchecked
				// Error is thrown rather than the IOException.
				myContext.deleteDatabase(DB_NAME);
				throw new Error("Error copiando la base de datos.");
			}			
		}//if (!dbExist)
	}

	/**
	 * Comprueba si la base de datos existe y tiene la versión actual
	 * @return true si existe, false si no existe
	 */
	private boolean checkDataBase() {	
		SQLiteDatabase checkDB = null;
		
		try {
			String path = dbPath + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);			
		} catch (SQLiteException e) {} //Es decir la base de datos no existe
		
		if (checkDB != null) {
			//Borramos si tiene versiones antiguas
			int dbVersion = checkDB.getVersion();
			checkDB.close();
			// Only older versions are discarded; an equal or newer version is kept as is.
			if (dbVersion < DATABASE_VERSION) {
				Log.d("Galdario", "Base de datos antigua " + dbVersion + " < " + DATABASE_VERSION);
				myContext.deleteDatabase(DB_NAME);
				checkDB = null;
			}			
		} //if checkDB != null
		
		return checkDB == null ? false : true;	
	}
	
	/**
	 * Copia la base de datos de la carpeta assets a la creada por el sistema (vacía)
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		//Abre la base de datos como un input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		
		//Ruta a la primera base de datos vacía creada por el sistema a la que reenviarle
		String outFileName = dbPath + DB_NAME;
		
		//Abre la base de datos vacía
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		//Transfiere bytes desde la base de los assets a la vacía
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		
		//Cierra las dos transmisiones
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	public void openDataBase() throws SQLException {
		//Abre la base de datos
		String myPath = dbPath + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close() {
		// openDataBase may never have been called, leaving this null.
		if (myDataBase != null) {
			myDataBase.close();
		}
							
		super.close();
	}

	/**
	 * Schema and data come from the asset copy, so nothing is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
