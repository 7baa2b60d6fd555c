/*
 * Builds information dialogs: InfoDialogFragment is an alert with an optional title and message
 * and one OK button that can also close the host activity. PhaseInfoDialog shows a styled
 * explanation of the case phases in a custom layout. The fragment is created through its static
 * factories, which store their values in the arguments that onCreateDialog reads back.
 * PhaseInfoDialog is a plain helper holding a Context, and each showPhaseInfo call builds and
 * shows a new Dialog.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SCTApplication;

import text.TextBuilder;

public class InfoDialogFragment  extends DialogFragment {


	// region ===================================== FIELDS

	public static InfoDialogFragment newInstanceWithMessage(String missatge) {
		// Message only, with no title, and the host stays open on OK.
		return newInstance(null, missatge, false);
	}

	public static InfoDialogFragment newInstanceWithTitle(String titol, String missatge) {
		// Title and message; OK closes only the dialog.
		return newInstance(titol, missatge, false);
	}

	public static InfoDialogFragment newInstance(String titol, String missatge, boolean finishOnAccept) {
		InfoDialogFragment fr = new InfoDialogFragment();
		Bundle args = new Bundle();
		// Title, message and flag go in the arguments so they survive fragment recreation. A null is
		// allowed and skipped when the dialog is built.
		args.putString("titol", titol);
		args.putString("missatge", missatge);
		// Stored under finishOnConfirm, the key the OK button reads.
		args.putBoolean("finishOnConfirm", finishOnAccept);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The values are read from the arguments set in newInstance.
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
		builder.setPositiveButton(R.string.tramits_dialeg_btn_ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				getDialog().cancel();
				// The host activity is closed only when this dialog asked for it.
				if (getArguments().getBoolean("finishOnConfirm")) {
					getActivity().finish();
				}
			}
		});

		// Create the AlertDialog
		dialog = builder.create();
		// Outside touches are ignored, and OK is the only button.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	
	
	public static class PhaseInfoDialog {

		// region ===================================== FIELDS
		Context context;

		// endregion

		// region ===================================== CONSTRUCTORS
		public PhaseInfoDialog(Context context) {
			this.context = context;
		}

		// endregion

		/**
		 * 
		 * Muestra la informacion correspondiente a cada estado del expediente
		 * 
		 */
		public void showPhaseInfo() {
			CharSequence text = new String();
			final Dialog dialog = new Dialog(context);
			// The title is drawn by the layout's own title view, so the window title bar is
			// removed.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.tramits_dialog_info_fase_exp);

			TextView titleView = dialog.findViewById(R.id.DialogtextViewTitol);
			// The title uses the app-wide typeface held by SCTApplication.
			titleView.setTypeface(SCTApplication.typeface);
			titleView.setText(R.string.tramits_dialeg_titol_info_fase);
			TextView firstBlockView = dialog.findViewById(R.id.DialogtextView);
			TextView warningView = dialog.findViewById(R.id.DialogtextViewVermell);
			TextView secondBlockView = dialog.findViewById(R.id.DialogtextView2);

			// Each section pairs an emphasized heading with plain detail text, and sections are
			// separated by a blank line.
			TextBuilder builder = new TextBuilder();
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_quan_necessari_identificacio_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_quan_necessari_identificacio_detall);
			builder.append("\n\n");
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_cal_fer_requeriment_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_cal_fer_requeriment_detall);
			builder.append("\n\n");
			builder.appendResource(R.string.tramits_dialeg_info_estat_exp_te_vint_dies);
			builder.append("\n\n");

			text = builder.build();
			
			firstBlockView.setText(text);
			
			// A separate view between the two blocks holds the warning that the fine cannot be
			// paid.
			warningView.setText(R.string.tramits_dialeg_info_estat_exp_no_pot_abonar_sancio);
			
			// A fresh builder is needed so the second block does not repeat the first.
			builder = new TextBuilder();
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_quines_consequencies_no_atendre_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_quines_consequencies_no_atendre_detall);
			builder.append("\n\n");
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_que_cal_rebeu_exp_sancionador_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_que_cal_rebeu_exp_sancionador_detall);
			builder.append("\n\n");
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_tramit_identificacio_certificat_titol).appendResource(R.string.tramits_dialeg_info_estat_tramit_identificacio_certificat_detall);
			builder.append("\n\n");
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_realitzar_pagament_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_realitzar_pagament_detall);
			builder.append("\n\n");
			// The allegation section alternates plain and emphasized pieces so parts of its detail
			// stand out.
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_quan_allegacio_titol)
				.appendResource(R.string.tramits_dialeg_info_estat_quan_allegacio_detall_u)
				.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_quan_allegacio_detall_dos)
				.appendResource(R.string.tramits_dialeg_info_estat_quan_allegacio_detall_tres)
				.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_quan_allegacio_detall_quatre);
			builder.append("\n\n");
			builder.appendEmphasizedResource(R.string.tramits_dialeg_info_estat_exp_consulta_meus_exp_titol).appendResource(R.string.tramits_dialeg_info_estat_exp_consulta_meus_exp_detall);
			// The last section ends with a single newline instead of a blank line.
			builder.append("\n");
			
			text = builder.build();
			
			secondBlockView.setText(text);
			
			// Unlike the fragment dialogs, this one closes on back or on an outside touch.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		
	}

	// endregion

}
