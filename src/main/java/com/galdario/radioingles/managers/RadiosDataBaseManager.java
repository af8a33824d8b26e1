/*
 * Wraps the helper that installs the bundled radio database and runs the app's queries and
 * favourite updates against it. Callers build it, call createDatabase so the asset copy exists at
 * the current schema version, then call open to fill the shared dataBase handle, and finally call
 * close. Read methods map each cursor row into a new list of Strings, Cadena or Emisora objects,
 * while setFavoritas and borrarFavoritas write the favorita column of emisora rows. Every query
 * and update dereferences dataBase, so open must run before any of them.
 */
package com.galdario.radioingles.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdario.radioingles.R;
import com.galdario.radioingles.entities.Cadena;
import com.galdario.radioingles.entities.Emisora;
import com.galdario.radioingles.helpers.RadiosDataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class RadiosDataBaseManager {
	
	private final Context context;
	private RadiosDataBaseHelper dataBaseHelper;
	/**
	 * Stays null until open() runs; it is the handle returned by the helper, so the helper's close
	 * also releases it.
	 */
	private SQLiteDatabase dataBase;
		
	public RadiosDataBaseManager(Context context) {
		this.context = context;
		dataBaseHelper = new RadiosDataBaseHelper(this.context);
	}
	
	/**
	 * Abre la base de datos
	 */
	public void open() {
		// The helper's onCreate is empty, so createDatabase should run first; otherwise this opens
		// or creates a radios.db file that holds none of the bundled tables.
		dataBase = dataBaseHelper.getReadableDatabase();
	}
	
	/**
	 * Crea la base de datos en el sistema del dispositivo
	 * @throws IOException
	 */
	public void createDatabase() throws IOException {
		// If copying the asset fails, the helper deletes the partial file and throws an Error
		// rather than the declared IOException.
		dataBaseHelper.createDataBase(context);
	}
	
	public ArrayList<String> getProvincias() {
		// Only provinces referenced by at least one emisora are returned, ordered by province id
		// rather than by name.
		String sentencia = "select nombre from provincia where _id in (select distinct(provincia) from emisora) order by _id asc";
		Cursor cursor = dataBase.rawQuery(sentencia, null);
		ArrayList<String> provincias = new ArrayList<String>();
		// An empty result makes moveToFirst return false, so the method returns an empty list; the
		// do-while reads the first row before advancing.
		if (cursor.moveToFirst()) {
			do {
				provincias.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return provincias;
	}
	
	/**
	 * Comes from the string array resource, not from the database, and is copied into a new
	 * ArrayList so callers can add or remove items.
	 */
	public ArrayList<String> getCategorias() {
		//Leer las categorías desde los strings
		ArrayList<String> datos = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.categorias)));
	
		return datos;
	}
	
	public ArrayList<Cadena> getCadenasConEmisorasEnProvincia(String provincia) {
		// Selects the chains that have at least one station with a non-null banda in the named
		// province; the IN subquery lists each chain once, and the name is bound as a parameter.
		String sentencia = "select _id, nombre, logo from cadena where _id in (select distinct(cadena) from emisora as e, provincia as p where p.nombre = ? and p._id = e.provincia and e.banda is not null) order by nombre asc";
		Cursor cursor = dataBase.rawQuery(sentencia, new String[]{provincia});
		ArrayList<Cadena> cadenas = new ArrayList<Cadena>();
		
		if (cursor.moveToFirst()) {
			do {
				Cadena cadena = new Cadena();
				cadena.setId(cursor.getInt(0));
				cadena.setNombre(cursor.getString(1));
				cadena.setLogo(cursor.getString(2));
				cadenas.add(cadena);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return cadenas;
	}
	
	public ArrayList<Cadena> getCadenasOnLine() {
		// A null frecuencia marks an online-only station, so this lists the chains having at least
		// one such station.
		String sentencia = "select _id, nombre, logo from cadena where _id in (select distinct(cadena) from emisora where frecuencia is null) order by nombre asc";
		Cursor cursor = dataBase.rawQuery(sentencia, null);
		ArrayList<Cadena> cadenas = new ArrayList<Cadena>();
		if (cursor.moveToFirst()) {
			do {
				Cadena cadena = new Cadena();
				cadena.setId(cursor.getInt(0));
				cadena.setNombre(cursor.getString(1));
				cadena.setLogo(cursor.getString(2));
				cadenas.add(cadena);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return cadenas;
	}
	
	
	public ArrayList<Emisora> getEmisorasCadenaProvincia(int cadena, String provincia) {
		// The chain id is bound as text; rows with the same station name are ordered by banda
		// descending.
		String sentencia = "select e._id, e.nombre, frecuencia, banda, favorita from emisora as e, provincia as p where cadena = ? and p.nombre = ? and e.provincia = p._id order by e.nombre, banda desc";
		Cursor cursor = dataBase.rawQuery(sentencia, new String[]{Integer.toString(cadena), provincia});
		ArrayList<Emisora> emisoras = new ArrayList<Emisora>();
		if (cursor.moveToFirst()) {
			do {
				Emisora emisora = new Emisora();
				emisora.setId(cursor.getInt(0));
				emisora.setNombre(cursor.getString(1));
				emisora.setFrecuencia(cursor.getString(2));
				emisora.setBanda(cursor.getString(3));
				emisora.setFavorita(cursor.getInt(4));
				emisoras.add(emisora);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return emisoras;
	}
	
	public ArrayList<Emisora> getEmisorasCadenaOnLine(int cadena) {
		// Online stations have no frecuencia or banda, so bitrate and url are read into the object
		// instead.
		String sentencia = "select _id, nombre, bitrate, url, favorita from emisora where cadena = ? and frecuencia is null order by nombre";
		Cursor cursor = dataBase.rawQuery(sentencia, new String[]{Integer.toString(cadena)});
		ArrayList<Emisora> emisoras = new ArrayList<Emisora>();
		if (cursor.moveToFirst()) {
			do {
				Emisora emisora = new Emisora();
				emisora.setId(cursor.getInt(0));
				emisora.setNombre(cursor.getString(1));
				emisora.setBitRate(cursor.getString(2));
				emisora.setUrl(cursor.getString(3));
				emisora.setFavorita(cursor.getInt(4));
				emisoras.add(emisora);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return emisoras;
	}
	
		
	public ArrayList<Emisora> getFavoritas() {
		// Binds "1" to keep only favourites and joins cadena to take the chain logo; favorita
		// itself is not set on the returned objects.
		String sentencia = "select e._id, e.nombre, e.frecuencia, e.banda, e.bitrate, e.url, c.logo from emisora as e, cadena as c where e.cadena = c._id and e.favorita = ? order by e.nombre, banda desc";
		Cursor cursor = dataBase.rawQuery(sentencia, new String[]{Integer.toString(1)});
		ArrayList<Emisora> emisoras = new ArrayList<Emisora>();
		if (cursor.moveToFirst()) {
			do {
				Emisora emisora = new Emisora();
				emisora.setId(cursor.getInt(0));
				emisora.setNombre(cursor.getString(1));
				emisora.setFrecuencia(cursor.getString(2));
				emisora.setBanda(cursor.getString(3));
				emisora.setBitRate(cursor.getString(4));
				emisora.setUrl(cursor.getString(5));
				emisora.setLogo(cursor.getString(6));
				emisoras.add(emisora);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		
		return emisoras;
	}
	
	/**
	 * Each key is an emisora _id and each value its new favorita flag, one update per entry; for
	 * example {12→1, 40→0} marks station 12 and clears station 40.
	 */
	public void setFavoritas(Map<Integer, Integer> favoritas) {
		Iterator<Map.Entry<Integer, Integer>> it = favoritas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Integer> f = it.next();
			ContentValues dataToUpdate = new ContentValues();
			dataToUpdate.put("favorita", Integer.toString(f.getValue()));
			dataBase.update("emisora", dataToUpdate, "_id = ?", new String[]{Integer.toString(f.getKey())});
		} //while
	}
	
	/**
	 * The list holds _id values already as strings; one ContentValues is reused because every row
	 * is set to 0.
	 */
	public void borrarFavoritas(ArrayList<String> eliminadas) {
		ContentValues dataToUpdate = new ContentValues();
		dataToUpdate.put("favorita", Integer.toString(0));
		for (int i=0; i<eliminadas.size(); i++) {
			dataBase.update("emisora", dataToUpdate, "_id = ?", new String[]{eliminadas.get(i)});
		}
	}
	
	
	/**
	 * Delegates to the helper, whose close releases its own opened database as well as the one
	 * handed out by open().
	 */
	public void close() {
		dataBaseHelper.close();
	}
}
