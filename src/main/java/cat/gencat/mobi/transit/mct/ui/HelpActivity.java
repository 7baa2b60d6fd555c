package cat.gencat.mobi.transit.mct.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import widget.FlipAnimations;

import cat.gencat.mobi.transit.R;

/**
 * Four help screens that are swiped horizontally, each with a close image that finishes the
 * activity.
 */
public class HelpActivity extends Activity {
	private float touchStartX;
	private ViewFlipper flipper;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mct_activity_help);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_to_right,	R.anim.right_to_left);
			}
		};
		// Tancar l'activity
		ImageView tancar = (ImageView) findViewById(R.id.tancar);
		tancar.setOnClickListener(listener);
		ImageView tancar2 = (ImageView) findViewById(R.id.tancar2);
		tancar2.setOnClickListener(listener);
		ImageView tancar3 = (ImageView) findViewById(R.id.tancar3);
		tancar3.setOnClickListener(listener);
		ImageView tancar4 = (ImageView) findViewById(R.id.tancar4);
		tancar4.setOnClickListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
		case MotionEvent.ACTION_DOWN: {
			// The swipe direction is decided on ACTION_UP only by comparing X with this start.
			// There is no minimum distance, and an equal X does nothing.
			touchStartX = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();
			// Handling left to right screen swap.
			if (touchStartX < currentX) {

				// Only if this is not the first screen.
				if (flipper.getDisplayedChild() != 0) {
					// Previous screen comes in from left.
					flipper.setInAnimation(FlipAnimations.inFromLeft());
					// Current screen goes out to the right.
					flipper.setOutAnimation(FlipAnimations.outToRight());
					// Display previous screen.
					flipper.showPrevious();

				}
			}
			// Handling right to left screen swap.
			if (touchStartX > currentX) {


				// On the last screen, leave the help.
				if (flipper.getDisplayedChild() == 3){
				    // Child index 3 is treated as the last of the four screens.
				    super.onBackPressed();
				    break;
				}
				// Next screen comes in from right.
				flipper.setInAnimation(FlipAnimations.inFromRight());
				// Current screen goes out from left.
				flipper.setOutAnimation(FlipAnimations.outToLeft());
				// Display next screen.
				flipper.showNext();
			}
			break;
		}
		}
		// The event is reported as not consumed.
		return false;
	}

}
