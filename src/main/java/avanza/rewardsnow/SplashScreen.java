/*
 * Startup screen that initializes crash reporting, shows a progress bar while LoadingTask runs,
 * then opens MainPanelActivity and closes itself once the task reports completion.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import avanza.rewardsnow.utility.LoadingTask;
import avanza.rewardsnow.utility.Utility;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends Activity implements LoadingTask.LoadingTaskFinishedListener {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Crash reporting starts before the layout is built, so failures during setup are
		// captured.
		Fabric.with(this, new Crashlytics());

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		// Fix background repeat
		final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		Utility.fixBackgroundRepeat(rootView);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.activity_splash_progress_bar);
		new LoadingTask(progressBar, this).execute();
	}

	@Override
	public void onTaskFinished() {
		startActivity(new Intent(SplashScreen.this, MainPanelActivity.class));
		// Finishing removes the splash screen from the back stack, so Back does not return to it.
		finish();
	}
}
