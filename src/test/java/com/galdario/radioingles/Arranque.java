/*
 * Starts the app under Robolectric the way a phone launcher would. It resolves the manifest's
 * launch intent and sets up that activity, then walks the window printing texts and spinner
 * entries. Last, it draws the window into a bitmap and writes it as a PNG. NATIVE graphics mode is
 * what lets draw produce real pixels instead of an empty image.
 */
package com.galdario.radioingles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/*
 * Arranque de la aplicación en Robolectric, que hace de teléfono: abre la actividad lanzadora del
 * manifiesto, imprime los textos de la pantalla y la guarda en target/arranque.png.
 * mvn -B test -Dtest=Arranque
 */

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then fail with a NullPointerException.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is loaded by name from the intent, so the test follows whatever
		// launcher the manifest names. setup() runs create, start and resume, so the views are
		// laid out.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		View pantalla = activity.getWindow().getDecorView();
		imprimirTextos(pantalla);
		// Width and height are read after setup, once layout has run; a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// already exist or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/arranque.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Pantalla guardada en target/arranque.png");
	}

	/**
	 * Walks the view tree depth-first. Text views print only when shown, but spinner entries print
	 * regardless of visibility.
	 */
	private void imprimirTextos(View v) {
		if (v instanceof TextView && v.isShown()) System.out.println(((TextView) v).getText());
		//El selector de provincias está en el panel plegado: se imprime lo que ofrece
		if (v instanceof Spinner) {
			for (int i = 0; i < ((Spinner) v).getCount(); i++) System.out.println("Provincia: " + ((Spinner) v).getItemAtPosition(i));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimirTextos(((ViewGroup) v).getChildAt(i));
		}
	}
}
