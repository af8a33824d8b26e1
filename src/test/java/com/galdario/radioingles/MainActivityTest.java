/*
 * Checks the main screen and the screens it starts: the three options, the province panel that the
 * dial option folds open and shut, the dial list of one province, favourites being saved on
 * leaving and the up arrow. Other screens are reached only through abrir, so each one is built
 * from the intent the app itself sends.
 */
package com.galdario.radioingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends PruebaApp {

	@Test
	public void pantallaPrincipalAbreYCierraElPanelDeProvincias() {
		assertEquals(main.getString(R.string.main_head), main.getSupportActionBar().getTitle());
		for (int opcion : new int[]{R.id.opcionDiales, R.id.opcionOnline, R.id.opcionFavoritas}) {
			assertTrue(main.findViewById(opcion).isShown());
		}
		View panel = main.findViewById(R.id.buscarDiales);
		View opcionDiales = main.findViewById(R.id.opcionDiales);
		// The panel starts folded (GONE), so the first click is what opens it.
		assertEquals(View.GONE, panel.getVisibility());

		// Each click toggles the panel and swaps the plus and minus icons; the checks follow the
		// open, close and reopen order.
		opcionDiales.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.icono_minus, icono(main.getWindow().getDecorView(), R.id.iconoPlusDiales));
		// Solo las provincias con emisoras: Valencia no tiene ninguna
		Spinner spinner = (Spinner) main.findViewById(R.id.provinciasSpinner);
		ArrayList<Object> provincias = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) provincias.add(spinner.getItemAtPosition(i));
		assertEquals(Arrays.asList("Madrid", "Barcelona", "Sevilla"), provincias);

		opcionDiales.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.icono_plus, icono(main.getWindow().getDecorView(), R.id.iconoPlusDiales));

		// Al volver a la pantalla el panel está cerrado
		opcionDiales.performClick();
		inicio.pause().stop().restart().start().resume();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void emisorasDeDialDeUnaProvincia() throws Exception {
		main.findViewById(R.id.opcionDiales).performClick();
		esperar();
		((Spinner) main.findViewById(R.id.provinciasSpinner)).setSelection(2);
		esperar();
		// The province button opens the dial screen with the chosen province as its subtitle.
		ActionBarActivity diales = this.<ActionBarActivity>abrir(R.id.provinciasButton).get();

		assertEquals(main.getString(R.string.diales), diales.getSupportActionBar().getTitle());
		assertEquals("Sevilla", diales.getSupportActionBar().getSubtitle());
		ExpandableListView lista = (ExpandableListView) diales.findViewById(R.id.CadenasEmisoras);
		assertEquals("Onda Azul", texto(fila(lista, 0), R.id.nombreCadena));
		assertEquals("Radio Faro", texto(fila(lista, 1), R.id.nombreCadena));
		assertEquals(R.drawable.logo_onda_azul, icono(fila(lista, 0), R.id.logo));

		// Tapping group 1 expands it, so its first station lands at flat position 2, right after
		// the two group rows.
		lista.performItemClick(fila(lista, 1), 1, 1);
		View emisora = fila(lista, 2);
		assertEquals(R.drawable.icono_minus, icono(fila(lista, 1), R.id.expandable_icon));
		assertEquals("Radio Faro Sevilla", texto(emisora, R.id.nombreEmisora));
		assertEquals("1035 OM", texto(emisora, R.id.frecuencia));
		assertEquals(android.R.drawable.btn_star_big_off, icono(emisora, R.id.favorita));
	}

	@Test
	public void lasFavoritasMarcadasSeGuardanAlSalir() throws Exception {
		// No province is selected here, so the dial list is for the spinner's default entry.
		main.findViewById(R.id.opcionDiales).performClick();
		esperar();
		ActivityController<ActionBarActivity> diales = abrir(R.id.provinciasButton);
		ExpandableListView lista = (ExpandableListView) diales.get().findViewById(R.id.CadenasEmisoras);
		// Expanding group 0 puts its second station at flat position 2.
		lista.expandGroup(0);
		fila(lista, 2).findViewById(R.id.favorita).performClick();
		assertEquals(android.R.drawable.btn_star_big_on, icono(fila(lista, 2), R.id.favorita));
		// Stopping the screen is where the test expects the marked star to be saved.
		diales.pause().stop();

		ActivityController<ActionBarActivity> online = abrir(R.id.opcionOnline);
		lista = (ExpandableListView) online.get().findViewById(R.id.CadenasEmisoras);
		// With only group 1 expanded, flat position 2 is its first station, right after the
		// headers of groups 0 and 1.
		lista.expandGroup(1);
		fila(lista, 2).findViewById(R.id.favorita).performClick();
		online.pause().stop();

		// The dial favourite is listed with its band and the online one with its bitrate, as
		// favoritasGuardadas builds them.
		assertEquals(Arrays.asList("Cadena Sol Madrid FM", "Onda Azul 128"), favoritasGuardadas());
		ListView favoritas = (ListView) abrir(R.id.opcionFavoritas).get().findViewById(R.id.favoritas);
		assertEquals("Cadena Sol Madrid", texto(fila(favoritas, 0), R.id.nombreEmisora));
		assertEquals("Onda Azul", texto(fila(favoritas, 1), R.id.nombreEmisora));
	}

	@Test
	public void laFlechaArribaVuelveALaPantallaPrincipal() throws Exception {
		main.findViewById(R.id.opcionDiales).performClick();
		esperar();
		// The panel was opened first, so provinciasButton is clicked the way a user would.
		for (int opcion : new int[]{R.id.provinciasButton, R.id.opcionOnline, R.id.opcionFavoritas}) {
			ActionBarActivity pantalla = this.<ActionBarActivity>abrir(opcion).get();
			// Clicking the home item of the action bar must finish each screen.
			shadowOf(pantalla).clickMenuItem(android.R.id.home);
			assertTrue(pantalla.isFinishing());
		}
	}
}
