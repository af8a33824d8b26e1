/*
 * Exercises the online chains screen opened from the main screen. Group rows are chains, tapping a
 * group expands its stations, and tapping a station toggles playback behind a loading dialog.
 * Streams registered with stream() play, while noSeAbre() or an injected error make them fail. The
 * field reproductor always holds the shadow of the most recently created MediaPlayer, so state
 * checks look at the latest player.
 */
package com.galdario.radioingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.support.v7.app.ActionBarActivity;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class CadenasOnLineActivityTest extends PruebaApp {

	private ShadowMediaPlayer reproductor;
	private ActivityController<ActionBarActivity> online;
	private ExpandableListView lista;

	@Before
	public void abrirOnLine() throws Exception {
		// Registered before the screen opens, so the player created on the first tap is caught;
		// each later creation overwrites the field.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> reproductor = shadow);
		online = abrir(R.id.opcionOnline);
		lista = (ExpandableListView) online.get().findViewById(R.id.CadenasEmisoras);
	}

	private void pulsar(int posicion) {
		// The id repeats the flat position. ExpandableListView maps a flat position to either a
		// group or a child row.
		lista.performItemClick(fila(lista, posicion), posicion, posicion);
	}

	@Test
	public void unaEmisoraOnLineSuenaYSePara() {
		stream("http://directo.cadenasol.example/musica.mp3");
		assertEquals(main.getString(R.string.online), online.get().getSupportActionBar().getTitle());
		assertEquals("Cadena Sol", texto(fila(lista, 0), R.id.nombreCadena));
		assertEquals("Ritmo Libre", texto(fila(lista, 2), R.id.nombreCadena));

		// Expanding group 0 puts its stations at flat positions 1 onward, so position 2 is its
		// second station and group 2's header moves down.
		pulsar(0);
		assertEquals("Cadena Sol Música", texto(fila(lista, 2), R.id.nombreEmisora));
		assertEquals("64 Kbps", texto(fila(lista, 2), R.id.bitRate));
		assertEquals(R.drawable.play, icono(fila(lista, 2), R.id.play));

		pulsar(2);
		// The dialog is up before the player has prepared. esperar() drains the main looper so
		// preparation completes, the dialog closes and playback starts.
		ProgressDialog cargando = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(cargando.isShowing());
		assertEquals("Cargando...", shadowOf(cargando).getMessage());
		esperar();
		assertFalse(cargando.isShowing());
		assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
		assertEquals(R.drawable.stop, icono(fila(lista, 2), R.id.play));

		// A second tap on the playing row releases the player, which is why the state is END and
		// not STOPPED.
		pulsar(2);
		assertEquals(ShadowMediaPlayer.State.END, reproductor.getState());
		assertEquals(R.drawable.play, icono(fila(lista, 2), R.id.play));

		// Al salir de la pantalla deja de sonar
		pulsar(2);
		esperar();
		online.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, reproductor.getState());
	}

	@Test
	public void unStreamQueFallaAvisaYNoQuedaNingunaSonando() {
		// Both URLs are registered because rows 1 and 2 of the expanded group play them.
		stream("http://directo.cadenasol.example/sol.mp3");
		stream("http://directo.cadenasol.example/musica.mp3");
		pulsar(0);
		pulsar(1);
		esperar();
		assertEquals(R.drawable.stop, icono(fila(lista, 1), R.id.play));

		// Row 2 starts a new player while row 1 plays. After the injected error, neither row may
		// be left showing the stop icon.
		pulsar(2);
		reproductor.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		esperar();
		assertEquals("Error de conexión.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.play, icono(fila(lista, 1), R.id.play));
		assertEquals(R.drawable.play, icono(fila(lista, 2), R.id.play));

		// Una url que no se puede abrir también avisa y cierra el 'Cargando...'
		noSeAbre("http://directo.cadenasol.example/sol.mp3");
		pulsar(1);
		esperar();
		// Two toasts in total: one from the error listener and one from the URL that cannot be
		// opened.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.play, icono(fila(lista, 1), R.id.play));
	}
}
