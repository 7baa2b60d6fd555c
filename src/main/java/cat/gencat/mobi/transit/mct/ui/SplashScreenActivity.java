package cat.gencat.mobi.transit.mct.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cat.gencat.mobi.transit.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash for one second, then opens MainActivity.
 */
public class SplashScreenActivity extends Activity {

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Brought to front without extras: the app is already running, skip the splash
		final boolean isFromNotification = ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
		if (isFromNotification
				& (getIntent().getExtras() == null)) {
			finish();
			return;
		}

		setContentView(R.layout.splash_screen);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				Intent intent = new Intent();
				intent.setClass(SplashScreenActivity.this, MainActivity.class);

				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();

			}
		};

		timer = new Timer();
		timer.schedule(task, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving within the first second cancels the timer, so MainActivity does not open.
		if (timer != null) {
			timer.cancel();
		}
	}
}
