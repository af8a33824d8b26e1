/*
 * Shared base for the screen tests. Every test starts with MainActivity fully set up, and abrir
 * turns a click on the main screen into the activity that click started, built from that same
 * intent. The helpers drain the main looper, fetch laid-out list rows, read texts and drawable
 * resource ids, make stream URLs play or fail in ShadowMediaPlayer, and read back saved
 * favourites.
 */
package com.galdario.radioingles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.radioingles.activities.MainActivity;
import com.galdario.radioingles.entities.Emisora;
import com.galdario.radioingles.managers.RadiosDataBaseManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;

/*
 * Base de las pruebas: la aplicación arranca como en el teléfono (RadioApplication instala
 * assets/radios.db) y cada pantalla se abre con el intent que envía la propia aplicación.
 */

@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	protected ActivityController<MainActivity> inicio;
	protected MainActivity main;

	@Before
	public void arrancar() {
		// setup() runs create, start and resume, so subclasses see a visible, laid-out main
		// screen.
		inicio = Robolectric.buildActivity(MainActivity.class).setup();
		main = inicio.get();
	}

	/** Pulsa una vista de la pantalla principal y abre la actividad que esta inicia. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> abrir(int opcion) throws Exception {
		main.findViewById(opcion).performClick();
		// getNextStartedActivity returns null when the click started nothing, and the next line
		// would then fail with a NullPointerException.
		Intent intent = shadowOf(main).getNextStartedActivity();
		// An unchecked cast: the caller's T must match the class that was started, or using the
		// activity fails later with ClassCastException.
		Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup();
	}

	protected static void esperar() {
		// Runs every task queued on the main looper, including posted layout passes and player
		// callbacks, which is why tests call it before checking results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fila visible en la posición dada de una lista, tras su layout. */
	protected static View fila(AbsListView lista, int posicion) {
		// List children exist only after layout, hence the idle first. Children are counted from
		// the first visible position, so a row scrolled out of view gives null.
		esperar();
		return lista.getChildAt(posicion - lista.getFirstVisiblePosition());
	}

	protected static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	protected static int icono(View fila, int id) {
		// The resource id the drawable was loaded from, so tests can compare against R.drawable
		// ids.
		return shadowOf(((ImageView) fila.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Registra un stream que el reproductor de Robolectric puede sonar. */
	protected static ShadowMediaPlayer.MediaInfo stream(String url) {
		// A duration of 600000 ms and a preparation delay of 0, so preparing finishes as soon as
		// the looper is drained.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
		// Keyed by a DataSource built from this context and Uri, so the app must open exactly this
		// URL for the entry to apply.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), info);
		return info;
	}

	/** Hace que el reproductor no pueda abrir la url, como un stream caído. */
	protected static void noSeAbre(String url) {
		// Registers an IOException for this URL, so the shadow player throws it when the app opens
		// the URL.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new IOException(url));
	}

	/** Nombres de las favoritas guardadas en la base de datos. */
	protected static ArrayList<String> favoritasGuardadas() {
		RadiosDataBaseManager manager = new RadiosDataBaseManager(RuntimeEnvironment.getApplication());
		manager.open();
		ArrayList<String> nombres = new ArrayList<String>();
		for (Emisora e : manager.getFavoritas()) {
			// A null url marks a dial station, listed with its band; an online one is listed with
			// its bitrate, giving entries like "Onda Azul 128".
			nombres.add(e.getNombre() + " " + (e.getUrl() == null ? e.getBanda() : e.getBitRate()));
		}
		manager.close();
		return nombres;
	}
}
