/*
 * Follows the app's chain of started activities from SplashScreen until idling starts no further
 * screen. It then prints that screen's class name and every non-empty visible text, walking the
 * view tree depth first.
 */
package avanza.rewardsnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app: SplashScreen under Robolectric against the sync server already running, then
 * prints the screen it reaches and the text on it. Not part of the test suite; the README shows
 * how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() {
		// Runs each AsyncTask on the calling thread, so its work is done by the time the looper
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Each pass builds the activity named by the last started Intent, until a screen starts
		// nothing more.
		for (Intent next; (next = idleAndNext(screen)) != null;) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static Intent idleAndNext(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The Intent names its target by class name, so the class must be on the test
			// classpath.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
