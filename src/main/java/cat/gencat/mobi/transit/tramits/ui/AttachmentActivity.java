/*
 * Lets a form screen fill up to five attachment slots from activity results and turn the chosen
 * ones into upload parts. Results with request codes 101 to 105 go to slots arxiu1 to arxiu5 of
 * the compact attachments layout that initViews finds. Each picked path is checked for file type
 * and size, then shown in its slot and counted in a static counter on TramitsLayoutArxiusCompact,
 * which onDestroy resets. buildFiles later reads the same slots, keeps only those the request
 * flags with "1", and wraps them as TypedFile with a MIME type built from each slot's extension.
 * The content view must contain R.id.tramitsLayoutArxiusCompact2 for any of this to work.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.transit.AppUtils;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.IdentificacioPeticioDTO;
import cat.gencat.mobi.transit.tramits.domini.TramitAlegacioRequest;
import cat.gencat.mobi.transit.tramits.ui.TramitsLayoutArxius.AttachmentState;

import java.io.File;

import retrofit.mime.TypedFile;

public abstract class AttachmentActivity extends BaseTramitsActivity implements app.util.AppUtils.FieldErrorMarker {

	// region ===================================== FIELDS

	public TramitsLayoutArxiusCompact attachmentsLayout;
	// endregion

	// region ===================================== OVERRIDDEN ACTIVITY METHODS

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks change nothing, not even the layout refresh.
		if (resultCode == RESULT_OK) {
			TramitsLayoutArxius attachment;
			// Each request code picks one slot: 103, for example, fills arxiu3; any other code is
			// ignored.
			switch (requestCode) {
			case 101:
				attachment = attachmentsLayout.arxiu1;
				break;

			case 102:
				attachment = attachmentsLayout.arxiu2;
				break;

			case 103:
				attachment = attachmentsLayout.arxiu3;
				break;

			case 104:
				attachment = attachmentsLayout.arxiu4;
				break;

			case 105:
				attachment = attachmentsLayout.arxiu5;
				break;

			default:
				return;
			}
			AttachmentState attachmentState = attachment.attachmentState;
			// A null path means the file failed the type or size check; the slot then stays as it
			// was, but the layout is still refreshed.
			final String path = resolveFilePath(data, attachmentState);
			if (path != null) {
				attachment.pathTextView.setText(path);
				attachment.nameTextView.setText(attachmentState.fileName);
				attachment.setMarcaError(false);
				attachment.setVisibility(View.VISIBLE);
				// The count is static, so it is shared by every instance using the layout until
				// onDestroy resets it.
				TramitsLayoutArxiusCompact.attachmentCount++;
			}
			TramitsLayoutArxiusCompact.refresh();
		}
	}

	@Override
	protected void initViews() {
		attachmentsLayout = findViewById(R.id.tramitsLayoutArxiusCompact2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TramitsLayoutArxiusCompact.reset();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 40 is handled, and only the first permission in the result is looked
		// at.
		if (requestCode == 40 && permissions.length > 0) {
			// The grant is re-checked with checkSelfPermission instead of reading grantResults.
			if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
				ImageView imageView = null;
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    imageView = findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment);
                } else  if (Manifest.permission.CAMERA.equals(permissions[0])) {
                    imageView = findViewById(R.id.tramits_layout_doc_arxius_ic_camera);
                }
                // Once granted, the action is replayed by passing the layout the icon that matches
                // the permission: storage for the new-attachment icon, camera for the camera icon.
                attachmentsLayout.onClick(imageView);
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AppUtils.showAppSettingsDialog(this, "Garantir permisos", "Atenció: Has marcat la casella per no tornar a demanar permisos. Per a un funcionament correcte de l'aplicació, és necessari activar els permisos d'emmagatzemament. Aquesta operació es realitza en els ajustos d'aplicació > permisos.", Manifest.permission.WRITE_EXTERNAL_STORAGE, true, true);
			}
		}
	}

	private String resolveFilePath(Intent data, AttachmentState attachmentState) {
		// A result with no Intent takes its path from the slot's own state after prepare();
		// otherwise the state reads it from the Intent.
		String filePath = data == null ? getPathFromState(attachmentState) : getPathFromIntent(attachmentState, data);
		final boolean validFile = isValidFile(attachmentState);
		final boolean validSize = isValidSize(attachmentState);
		// The non-short-circuit & runs both checks, so a file that is both the wrong type and too
		// big gets both error dialogs posted.
		return (!(validFile & validSize)) ? null : filePath;
	}

	private String getPathFromIntent(AttachmentState attachmentState, Intent data) {
		return attachmentState.readPathFromIntent(data);
	}

	private String getPathFromState(TramitsLayoutArxius.AttachmentState attachmentState) {
		attachmentState.prepare();
		return attachmentState.getPath();
	}

	private boolean isValidSize(final AttachmentState attachmentState) {
		if (attachmentState.isValidSize()) {
			return true;
		}
		// The dialog is posted to this thread's message queue, so it shows after the current
		// result handling has finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				final Resources resources = getResources();
				InfoDialogFragment.newInstanceWithTitle(resources.getString(R.string.tramits_dialeg_arxiu_incorrecte_titol), resources.getString(R.string.tramits_dialeg_arxiu_tamany_incorrecte)).show(getSupportFragmentManager(), "DIALEG_NO_ARXIU_VALIDAT");
			}
		});
		return false;
	}

	private boolean isValidFile(AttachmentState attachmentState) {
		if (attachmentState.isValidFile()) {
			return true;
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				final Resources resources = getResources();
				InfoDialogFragment.newInstanceWithTitle(resources.getString(R.string.tramits_dialeg_arxiu_incorrecte_titol), resources.getString(R.string.tramits_dialeg_arxiu_incorrecte_missatge)).show(getSupportFragmentManager(), "DIALEG_NO_ARXIU_VALIDAT");
			}
		});

		return false;
	}
	// endregion

	/**
	 * Builds the typed files to upload for the documents marked in the request.
	 *
	 */
	public TypedFile[] buildFiles(int typeOfOperation, Object docRequestObject) {

		// Each array index matches a slot, 0 for arxiu1 up to 4 for arxiu5; slots that are not
		// included stay null.
		TypedFile[] typeFiles = new TypedFile[] { null, null, null, null, null };
		File[] files = { null, null, null, null, null };

		// Type 0 reads an allegation request and type 1 an identification request; any other value
		// leaves all five entries null.
		switch (typeOfOperation) {

		// alegacio
			case 0: {
				TramitAlegacioRequest req = (TramitAlegacioRequest) docRequestObject;

				// A slot is included only when its flag equals "1", and its current path is then
				// wrapped in a File.
				files[0] = req.getAleDoc1().equals("1") ? new File(attachmentsLayout.arxiu1.getmCurrentArxiuPath()) : null;
				files[1] = req.getAleDoc2().equals("1") ? new File(attachmentsLayout.arxiu2.getmCurrentArxiuPath()) : null;
				files[2] = req.getAleDoc3().equals("1") ? new File(attachmentsLayout.arxiu3.getmCurrentArxiuPath()) : null;
				files[3] = req.getAleDoc4().equals("1") ? new File(attachmentsLayout.arxiu4.getmCurrentArxiuPath()) : null;
				files[4] = req.getAleDoc5().equals("1") ? new File(attachmentsLayout.arxiu5.getmCurrentArxiuPath()) : null;
				break;
			}

			// identificacio
			case 1: {
				IdentificacioPeticioDTO req = (IdentificacioPeticioDTO) docRequestObject;

				files[0] = req.getIdeDoc1().equals("1") ? new File(attachmentsLayout.arxiu1.getmCurrentArxiuPath()) : null;
				files[1] = req.getIdeDoc2().equals("1") ? new File(attachmentsLayout.arxiu2.getmCurrentArxiuPath()) : null;
				files[2] = req.getIdeDoc3().equals("1") ? new File(attachmentsLayout.arxiu3.getmCurrentArxiuPath()) : null;
				files[3] = req.getIdeDoc4().equals("1") ? new File(attachmentsLayout.arxiu4.getmCurrentArxiuPath()) : null;
				files[4] = req.getIdeDoc5().equals("1") ? new File(attachmentsLayout.arxiu5.getmCurrentArxiuPath()) : null;
				break;
			}
		}

		// One extension per slot, indexed like files; the loop below reads five entries.
		String [] extensions = attachmentsLayout.getStringArxiusExt();
		String [] mimePrefixes = new String[5];

		// Only "jpg" maps to an image type: "jpg" gives "image/jpg", while "pdf" gives
		// "application/pdf".
		for (int j = 0; j < 5; j++) {
			if (extensions[j].equals("jpg")) {
				mimePrefixes[j] = "image/";
			} else {
				mimePrefixes[j] = "application/";
			}
		}

		// A TypedFile is built only for included slots, so the returned array keeps nulls in the
		// same positions as files.
		typeFiles[0] = files[0] != null ? new TypedFile(mimePrefixes[0] + extensions[0], files[0]) : null;
		typeFiles[1] = files[1] != null ? new TypedFile(mimePrefixes[1] + extensions[1], files[1]) : null;
		typeFiles[2] = files[2] != null ? new TypedFile(mimePrefixes[2] + extensions[2], files[2]) : null;
		typeFiles[3] = files[3] != null ? new TypedFile(mimePrefixes[3] + extensions[3], files[3]) : null;
		typeFiles[4] = files[4] != null ? new TypedFile(mimePrefixes[4] + extensions[4], files[4]) : null;

		return typeFiles;
	}
}
