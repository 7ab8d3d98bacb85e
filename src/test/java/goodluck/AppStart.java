/*
 * Smoke-runs the launcher activity under Robolectric and records what it shows. The launch intent
 * comes from the package manager, the activity is built through create, start and resume, and the
 * main looper is drained. The decor view is then walked for visible text and drawn into a PNG.
 */
package goodluck;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app on Robolectric as Android would: the manifest's Application, then the activity that the
 * manifest's MAIN/LAUNCHER filter names, created, started and resumed. Prints the visible texts and writes
 * target/screenshot.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the launch intent's component, so the test follows whatever
		// the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity context = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work posted to the main looper during startup before anything is read.
		ShadowLooper.idleMainLooper();
		View root = context.getWindow().getDecorView();
		System.out.println("Screen: " + launcher.getName());
		printTexts(root);
		// Bitmap.createBitmap rejects a zero width or height, which a root without layout would
		// give, so 1 px is the floor.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden branches are
		// skipped whole.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
