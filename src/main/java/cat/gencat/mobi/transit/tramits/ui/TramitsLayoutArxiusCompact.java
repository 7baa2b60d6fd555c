package cat.gencat.mobi.transit.tramits.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cat.gencat.mobi.transit.R;

import java.io.File;

/**
 * Els cinc adjunts d'un tràmit: la icona de la càmera fa una foto i la de nou adjunt tria un
 * document; cada un va a la primera casella lliure amb el codi de petició 101 a 105 (arxiu1 a
 * arxiu5), que AttachmentActivity resol. Sense el permís, es demana amb el codi 40 i
 * AttachmentActivity torna a prémer la icona quan s'atorga.
 */
public class TramitsLayoutArxiusCompact extends LinearLayout implements View.OnClickListener {

    /** Adjunts acceptats a la pantalla actual; reset() el torna a zero. */
    public static int attachmentCount = 0;
    private static TramitsLayoutArxiusCompact current;

    public TramitsLayoutArxius arxiu1, arxiu2, arxiu3, arxiu4, arxiu5;
    private final ImageView cameraIcon;
    private final ImageView newAttachmentIcon;

    public TramitsLayoutArxiusCompact(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout icons = new LinearLayout(context);
        icons.setGravity(Gravity.END);
        cameraIcon = icon(context, R.id.tramits_layout_doc_arxius_ic_camera, android.R.drawable.ic_menu_camera, "Fes una foto");
        newAttachmentIcon = icon(context, R.id.tramits_layout_doc_arxius_ic_new_attachment, android.R.drawable.ic_menu_add, "Adjunta un document");
        icons.addView(cameraIcon);
        icons.addView(newAttachmentIcon);
        addView(icons);
        arxiu1 = slot(context);
        arxiu2 = slot(context);
        arxiu3 = slot(context);
        arxiu4 = slot(context);
        arxiu5 = slot(context);
        current = this;
    }

    private ImageView icon(Context context, int id, int drawable, String description) {
        ImageView icon = new ImageView(context);
        icon.setId(id);
        icon.setImageResource(drawable);
        icon.setContentDescription(description);
        icon.setOnClickListener(this);
        return icon;
    }

    private TramitsLayoutArxius slot(Context context) {
        final TramitsLayoutArxius arxiu = new TramitsLayoutArxius(context, null);
        arxiu.removeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                arxiu.clear();
                attachmentCount--;
                refresh();
            }
        });
        addView(arxiu);
        return arxiu;
    }

    private TramitsLayoutArxius[] slots() {
        return new TramitsLayoutArxius[]{arxiu1, arxiu2, arxiu3, arxiu4, arxiu5};
    }

    /**
     * Amb les cinc caselles plenes, les icones queden apagades.
     */
    public static void refresh() {
        if (current == null) return;
        boolean free = attachmentCount < 5;
        for (View icon : new View[]{current.cameraIcon, current.newAttachmentIcon}) {
            icon.setEnabled(free);
            icon.setAlpha(free ? 1f : 0.3f);
        }
    }

    public static void reset() {
        attachmentCount = 0;
        current = null;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        Activity activity = (Activity) getContext();
        boolean camera = v.getId() == R.id.tramits_layout_doc_arxius_ic_camera;
        String permission = camera ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 40);
            return;
        }
        TramitsLayoutArxius[] slots = slots();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isUsed()) continue;
            Intent intent;
            if (camera) {
                File photo = new File(activity.getExternalFilesDir(null), "foto_" + System.currentTimeMillis() + ".jpg");
                slots[i].attachmentState.photoFile = photo;
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "application/pdf"});
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            activity.startActivityForResult(intent, 101 + i);
            return;
        }
    }

    /** "1" per a cada casella amb arxiu i "0" per a la resta. */
    public String[] getIsMCurrentArxius() {
        String[] values = new String[5];
        TramitsLayoutArxius[] slots = slots();
        for (int i = 0; i < 5; i++) values[i] = slots[i].isUsed() ? "1" : "0";
        return values;
    }

    /** El nom de l'arxiu de cada casella, o "" si és buida. */
    public String[] getStringArxiusNom() {
        String[] values = new String[5];
        TramitsLayoutArxius[] slots = slots();
        for (int i = 0; i < 5; i++) values[i] = slots[i].isUsed() ? slots[i].attachmentState.fileName : "";
        return values;
    }

    /** L'extensió en minúscules de l'arxiu de cada casella ("jpg", "pdf"), o "" si és buida. */
    public String[] getStringArxiusExt() {
        String[] values = new String[5];
        TramitsLayoutArxius[] slots = slots();
        for (int i = 0; i < 5; i++) values[i] = slots[i].isUsed() ? slots[i].attachmentState.getExtension() : "";
        return values;
    }
}
