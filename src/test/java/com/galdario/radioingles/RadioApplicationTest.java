/*
 * Checks how application start-up treats the radios.db copy in the databases folder. A first start
 * installs it, a copy stamped version 6 keeps its user data, and a copy stamped version 5 is
 * replaced. marcarCopia edits the file directly to mark one favourite and set the version, and
 * then onCreate is run again.
 */
package com.galdario.radioingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galdario.radioingles.managers.RadiosDataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RadioApplicationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Marca una favorita y deja la copia guardada con la versión dada. */
	private void marcarCopia(int version) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("radios.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Marks _id 3 as a favourite; favoritasGuardadas later reads it back as "Onda Azul Madrid
		// FM".
		db.execSQL("update emisora set favorita = 1 where _id = ?", new Object[]{3});
		// The version stamp is what start-up compares, so 6 and 5 lead to different outcomes.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void elPrimerArranqueInstalaLaBaseDeDatosYLosSiguientesLaConservan() {
		assertTrue(app.getDatabasePath("radios.db").exists());
		assertEquals(Collections.emptyList(), PruebaApp.favoritasGuardadas());

		// Version 6 survives onCreate, so the mark made here is still there afterwards.
		marcarCopia(6);
		app.onCreate();
		assertEquals(Arrays.asList("Onda Azul Madrid FM"), PruebaApp.favoritasGuardadas());
	}

	@Test
	public void unaCopiaAntiguaSeReemplazaAlArrancar() {
		// Version 5 is replaced at start-up, so the favourite marked here is lost.
		marcarCopia(5);
		app.onCreate();
		assertEquals(Collections.emptyList(), PruebaApp.favoritasGuardadas());
	}

	@Test
	public void lasCategoriasSonLasDeLosRecursos() {
		// The order must match the resource list, and the manager is read without an explicit
		// open().
		assertEquals(Arrays.asList("Generalistas", "Informativas", "Musicales", "Deportivas"),
				new RadiosDataBaseManager(app).getCategorias());
	}
}
