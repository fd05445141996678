/*
 * Launches the app's launcher activity under Robolectric and follows each screen it starts in
 * turn, then prints the visible texts of the last screen and saves a drawing of it as a PNG. Each
 * activity is built with the intent that started it, so its extras arrive. The loop ends at the
 * first activity that starts nothing.
 */
package com.valvidex.SmartBracelet.aidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: launches the manifest's launcher activity, follows the
 * screens it opens, prints the texts on the last one and saves it as target/screenshot.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("Screen: " + screen.getSimpleName());
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Drawing real pixels needs the native graphics mode set on the class; the bitmap takes
		// the laid-out size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist under the working directory, or opening the stream
		// throws.
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is hidden or has no visible area is skipped together with its whole subtree;
		// buttons print too, since they are TextViews.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
