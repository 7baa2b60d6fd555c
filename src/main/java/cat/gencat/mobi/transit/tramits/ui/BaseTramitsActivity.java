/*
 * Shared base for the procedure screens: it hides the soft keyboard when a touch ends outside the
 * focused text field, when the screen pauses and on Up navigation. It also adds the procedure menu
 * with an exit action and routes to the next screen from a bundle flag. The exit action shows
 * ExitConfirmDialog, whose confirm button opens the QR info screen and finishes the current
 * activity.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import cat.gencat.mobi.transit.R;

import base.BaseActivity;

public class BaseTramitsActivity extends BaseActivity {


	// region ===================================== OVERRIDDEN ACTIVITY METHODS

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is captured before dispatch, so the check only runs when the touch started while a
		// procedure text field had focus.
		final View v = getCurrentFocus();
		boolean retorn = super.dispatchTouchEvent(ev);

		if (v instanceof TramitsEditText || v instanceof TramitsAutoCompleteTextView) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// The raw screen point is shifted into the focused view's parent coordinates: with the
			// view at left 20 and screen x 100, a touch at raw x 50 gives x = -30, which lies left
			// of 20 and so counts as outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// Only the finger lifting outside the view hides the keyboard; the event is dispatched
			// normally either way.
			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		
		return retorn;
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Enables the Up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.tramits_menu, menu);
        return true;
    }
    
    private void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);   	
    	// Uses the content root's window token, so it works whichever view holds focus.
    	imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sortir:
			ExitConfirmDialog.newInstance(getString(R.string.tramits_dialeg_titol_atencio), getString(R.string.tramits_dialeg_missatge_logout)).show(getSupportFragmentManager(), "DIALEG_SORTIR");
			break;
		case android.R.id.home:
			hideKeyboard();
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items report true so the event goes no further.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	/**
	 *
	 * Metodo base sobreescrito.
	 *
	 */
	protected void initViews() {
		// metodo vacio
	}


	/**
	 * Pasa a la pantalla siguiente segun el indicador recibido en el bundle
	 *
	 */
	public void openNextScreen(Bundle bundleValues) {
		final Intent intent;
		// The 3DS payment flag picks the target: when set, the QR info screen; when missing or
		// false, the fines screen. The whole bundle is forwarded either way.
		boolean iniciatPagament3ds = bundleValues.getBoolean("cat.gencat.mobi.transit.tramits.ui.TramitsActivityPagament.EXTRA_INICIAT_PAGAMENT_3DS");
		if (iniciatPagament3ds) {
			intent = new Intent(this, TramitsActivityInfoQR.class);
		} else {
			intent = new Intent(this, TramitsActivityMultes.class);
		}
		intent.putExtras(bundleValues);
		startActivity(intent);
	}

	// endregion

	// region ===================================== INNER CLASSES

	public static class ExitConfirmDialog extends DialogFragment {

		public static ExitConfirmDialog newInstance(String titol, String missatge) {
			ExitConfirmDialog fr = new ExitConfirmDialog();
			Bundle args = new Bundle();
			args.putString("titol", titol);
			args.putString("missatge", missatge);
			fr.setArguments(args);
			return fr;
		}

		// Build the dialog and set up the button click handlers
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String missatge = getArguments().getString("missatge");
			String titol = getArguments().getString("titol");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			Dialog dialog;

			if (titol != null) {
				builder.setTitle(titol);
			}
			if (missatge != null) {
				builder.setMessage(missatge);
			}

			// Add the buttons
			builder.setPositiveButton(R.string.tramits_dialeg_btn_sortir, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					getDialog().cancel();
					// Confirming exit starts the QR info screen and closes the activity that
					// showed the dialog.
					Intent i = new Intent(getActivity(), TramitsActivityInfoQR.class);
					startActivity(i);
					getActivity().finish();
				}
			});
			builder.setNegativeButton(R.string.tramits_dialeg_btn_cancelar, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					getDialog().cancel();
				}
			});

			// Create the AlertDialog
			dialog = builder.create();
			// Touching outside does not close the dialog, so the user must choose a button.
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}
	}

	// endregion


}
