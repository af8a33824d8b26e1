/*
 * Drives the favourites screen. Favourites are written through RadiosDataBaseManager before the
 * screen is opened from the main screen. Rows are then played, stopped and removed through the
 * long-press menu. Each test checks both the visible rows and, after pause and stop, what
 * favoritasGuardadas reads back from the database. Online rows show a bitrate and a play button,
 * while dial rows show the dial and hide play.
 */
package com.galdario.radioingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;

import com.galdario.radioingles.managers.RadiosDataBaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FavoritasActivityTest extends PruebaApp {

	private ActivityController<ActionBarActivity> favoritas;
	private ListView lista;

	/** Marca favoritas con el manager de la app y abre la pantalla desde la principal. */
	private void abrirFavoritas(int... ids) throws Exception {
		// Each id maps to 1, the favourite flag; a repeated id collapses into a single entry.
		Map<Integer, Integer> marcas = new HashMap<Integer, Integer>();
		for (int id : ids) marcas.put(id, 1);
		// Opened for this write only and closed right after, before the screen reads the same
		// database.
		RadiosDataBaseManager manager = new RadiosDataBaseManager(RuntimeEnvironment.getApplication());
		manager.open();
		manager.setFavoritas(marcas);
		manager.close();
		favoritas = abrir(R.id.opcionFavoritas);
		lista = (ListView) favoritas.get().findViewById(R.id.favoritas);
	}

	private void pulsar(int posicion) {
		lista.performItemClick(fila(lista, posicion), posicion, 0);
	}

	/** Pulsación larga en la fila y 'Eliminar' en el menú contextual. */
	private void eliminar(int posicion) {
		// The long press opens the context menu as an AlertDialog. Item 0 is asserted to be
		// Eliminar before it is clicked, so a reordered menu fails the test instead of running
		// another action.
		fila(lista, posicion).performLongClick();
		esperar();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.eliminar), menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		esperar();
	}

	@Test
	public void listaLasFavoritasYLasElimina() throws Exception {
		// Opened before any favourite is marked, so the empty view must be shown.
		ActionBarActivity vacia = this.<ActionBarActivity>abrir(R.id.opcionFavoritas).get();
		assertTrue(vacia.findViewById(R.id.emptyListView).isShown());

		// Only this stream is registered, and row 0 plays it. The dial row shows no play button,
		// so it needs no stream.
		stream("http://directo.cadenasol.example/sol.mp3");
		abrirFavoritas(1, 8, 10);
		assertEquals(View.GONE, favoritas.get().findViewById(R.id.emptyListView).getVisibility());
		assertEquals("Bitrate: 128 Kbps", texto(fila(lista, 0), R.id.datos));
		assertEquals(R.drawable.play, icono(fila(lista, 0), R.id.play));
		assertEquals(R.drawable.logo_cadena_sol, icono(fila(lista, 0), R.id.logo));
		assertEquals("Dial: 100.4 FM", texto(fila(lista, 1), R.id.datos));
		assertEquals(View.GONE, fila(lista, 1).findViewById(R.id.play).getVisibility());
		assertEquals(R.drawable.logo_onda_azul, icono(fila(lista, 2), R.id.logo));

		pulsar(0);
		esperar();
		assertEquals(R.drawable.stop, icono(fila(lista, 0), R.id.play));
		pulsar(0);
		assertEquals(R.drawable.play, icono(fila(lista, 0), R.id.play));

		// Removing row 1 shifts the third favourite up, so row 1 now shows Onda Azul.
		eliminar(1);
		assertEquals("Onda Azul", texto(fila(lista, 1), R.id.nombreEmisora));
		// The database is read only after pause and stop, the point where the test expects the
		// removal to have been saved.
		favoritas.pause().stop();
		assertEquals(Arrays.asList("Cadena Sol 128", "Onda Azul 128"), favoritasGuardadas());
	}

	@Test
	public void unaFavoritaDeDialNoSuena() throws Exception {
		abrirFavoritas(1, 8);
		// Row 1 is the dial station, so the tap must show no loading dialog at all.
		pulsar(1);
		esperar();
		// A null latest dialog proves nothing was shown, since Robolectric clears that record
		// between tests.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(R.drawable.play, icono(fila(lista, 0), R.id.play));
	}

	@Test
	public void unaFavoritaQueNoSeAbreAvisaYCierraElCargando() throws Exception {
		// Registered before the screen opens, so the first tap on row 0 hits the failing URL.
		noSeAbre("http://directo.cadenasol.example/sol.mp3");
		abrirFavoritas(8);
		pulsar(0);
		esperar();
		assertEquals("Error de conexión.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.play, icono(fila(lista, 0), R.id.play));
	}

	@Test
	public void eliminarOtraFavoritaMantieneLaQueSuenaYEliminarlaLaPara() throws Exception {
		// A one-element array, because a lambda can only capture effectively final locals and the
		// shadow is assigned later.
		ShadowMediaPlayer[] reproductor = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> reproductor[0] = shadow);
		stream("http://directo.ondaazul.example/azul.mp3");
		abrirFavoritas(1, 8, 10);
		pulsar(2);
		esperar();

		// Row 0 is removed while row 2 plays. The playing station moves up to row 1 and keeps its
		// stop icon, and the other remaining row shows play.
		eliminar(0);
		assertEquals("Onda Azul", texto(fila(lista, 1), R.id.nombreEmisora));
		assertEquals(R.drawable.stop, icono(fila(lista, 1), R.id.play));
		assertEquals(R.drawable.play, icono(fila(lista, 0), R.id.play));

		// Removing the playing station leaves one row and ends its player.
		eliminar(1);
		assertEquals(1, lista.getCount());
		assertEquals(ShadowMediaPlayer.State.END, reproductor[0].getState());
	}

	@Test
	public void eliminarLaUltimaCierraLaPantallaYLaQuitaDeLaBaseDeDatos() throws Exception {
		// With a single favourite, removing it finishes the activity. Once the screen has stopped,
		// nothing remains saved.
		abrirFavoritas(1);
		eliminar(0);
		assertTrue(favoritas.get().isFinishing());
		favoritas.pause().stop();
		assertEquals(Arrays.asList(), favoritasGuardadas());
	}
}
