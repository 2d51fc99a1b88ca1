/*
 * Runs the app once to capture its home screen. It starts the backend Server, resolves the
 * package's launcher activity, builds it, advances the main looper past its delay and builds the
 * screen it started. It then waits until both home grids have items and the first picture view has
 * a drawable, idles a while longer, prints the visible texts and draws the window into home.png.
 * The file goes into the screens.dir property's folder, or target/screens by default. The helpers
 * turn an intent into a built activity, test the home views, and idle the looper between polls.
 */
package com.app.waiternet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Server;

/**
 * The start (README): runs the program in its host. Starts the replacement backend, launches the
 * manifest's launcher activity, lets it hand over to the next screen after its delay, waits for
 * the home page to load, prints the texts shown on the screen and writes a PNG of it to
 * System property screens.dir. Not a test (surefire's patterns don't match its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartProgram {

	@Test
	public void start() throws Exception {
		Server.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first launcher match and throws when the package declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity splash = start(launch);
		System.out.println("started " + splash.getClass().getSimpleName());

		// The splash waits 2.5 s before it starts the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Idling 3000 ms covers the splash's 2.5 s delay. The intent it fired is then read from
		// the application's shadow.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(splash.getClass().getSimpleName() + " started no screen");
		Activity main = start(next);
		System.out.println("started " + main.getClass().getSimpleName());

		View root = main.getWindow().getDecorView();
		// Polls for up to 20 s through waitFor below.
		waitFor(() -> loaded(root, R.id.mgv_guess) && loaded(root, R.id.mgv_tjprod) && shows(root, R.id.img_tjpic_one));
		// Let the last pictures land.
		long end = System.currentTimeMillis() + 1500;
		// Pictures can still arrive after the condition holds, so the looper keeps idling for 1.5
		// s of wall time.
		while (System.currentTimeMillis() < end)
			idle();

		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen texts:" + texts);
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File png = new File(dir, "home.png");
		// The bitmap takes the decor view's laid-out size. With the configured 360×640 dp screen
		// at hdpi (1.5×) that is 540×960 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen picture: " + png.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The component's class is loaded and checked to be an Activity. Robolectric then builds
		// it with setup, which takes it through create, start and resume.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean loaded(View root, int id) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		// A grid counts as loaded only when it has an adapter holding at least one item.
		return list.getAdapter() != null && list.getAdapter().getCount() > 0;
	}

	private static boolean shows(View root, int id) {
		return ((ImageView) root.findViewById(id)).getDrawable() != null;
	}

	/** The texts of the shown text views inside the screen, in layout order. */
	private static void collect(View v, StringBuilder out) {
		// A view that is not shown or has no visible area is skipped together with its children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// After 20 s of wall time the wait fails.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the home page did not load");
			idle();
		}
	}

	private static void idle() {
		// Runs what is due on the main looper, then sleeps 20 ms so other threads can make
		// progress before the next check.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// An interrupt during the sleep ends the run as a failure.
			throw new AssertionError(e);
		}
	}
}
