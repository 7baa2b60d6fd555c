package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Una casella d'adjunt: el nom i el camí de l'arxiu i una icona per treure'l. Comença amagada;
 * TramitsLayoutArxiusCompact la fa servir quan s'hi adjunta un document o una foto.
 */
public class TramitsLayoutArxius extends LinearLayout {

    /** Arxius acceptats: les extensions que buildFiles sap convertir en tipus MIME. */
    private static final String[] EXTENSIONS = {"jpg", "pdf"};
    /** Mida màxima de cada arxiu: 5 MB. */
    private static final long MAX_SIZE = 5L * 1024 * 1024;

    public TextView nameTextView;
    public TextView pathTextView;
    public ImageView removeIcon;
    public AttachmentState attachmentState;

    public TramitsLayoutArxius(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        attachmentState = new AttachmentState(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        nameTextView = new TextView(context);
        nameTextView.setTextColor(Color.BLACK);
        pathTextView = new TextView(context);
        pathTextView.setTextColor(Color.DKGRAY);
        pathTextView.setTextSize(10);
        texts.addView(nameTextView);
        texts.addView(pathTextView);
        removeIcon = new ImageView(context);
        removeIcon.setImageResource(android.R.drawable.ic_menu_delete);
        removeIcon.setContentDescription("Treu l'arxiu");
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(removeIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    /**
     * Marca en vermell (o torna al color normal) el nom d'un arxiu que el servidor no accepta.
     */
    public void setMarcaError(boolean error) {
        nameTextView.setTextColor(error ? getResources().getColor(android.R.color.holo_red_light) : Color.BLACK);
    }

    public String getmCurrentArxiuPath() {
        return attachmentState.getPath();
    }

    /** Cert mentre la casella té un arxiu. */
    public boolean isUsed() {
        return getVisibility() == View.VISIBLE;
    }

    public void clear() {
        attachmentState = new AttachmentState(getContext());
        nameTextView.setText("");
        pathTextView.setText("");
        setMarcaError(false);
        setVisibility(View.GONE);
    }

    /**
     * L'arxiu d'una casella: el document triat (readPathFromIntent) o la foto feta a photoFile
     * (prepare). El camí i el nom queden a getPath() i fileName.
     */
    public static class AttachmentState {

        private final Context context;
        private String path;
        public String fileName;
        /** On la càmera desa la foto que es demana per a aquesta casella. */
        File photoFile;

        AttachmentState(Context context) {
            this.context = context;
        }

        /**
         * Un document d'un altre proveïdor (content://) es copia a la memòria cau de l'app amb el
         * seu nom, perquè es pugui enviar com a arxiu. Sense Uri, és la foto de la càmera.
         */
        public String readPathFromIntent(Intent data) {
            Uri uri = data.getData();
            if (uri == null) {
                prepare();
                return path;
            }
            if ("file".equals(uri.getScheme())) {
                setFile(new File(uri.getPath()));
                return path;
            }
            String name = displayName(uri);
            File copy = new File(new File(context.getCacheDir(), "adjunts"), name);
            copy.getParentFile().mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                setFile(copy);
            } catch (Exception e) {
                Logger.error("No es pot llegir l'adjunt " + uri + ": " + e);
                path = null;
                fileName = name;
            }
            return path;
        }

        public void prepare() {
            if (photoFile != null) setFile(photoFile);
        }

        public String getPath() {
            return path;
        }

        /** L'extensió en minúscules, o "" si no en té. */
        public String getExtension() {
            int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
            return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        }

        public boolean isValidFile() {
            if (path == null || !new File(path).isFile()) return false;
            for (String extension : EXTENSIONS) {
                if (extension.equals(getExtension())) return true;
            }
            return false;
        }

        public boolean isValidSize() {
            return path == null || new File(path).length() <= MAX_SIZE;
        }

        private void setFile(File file) {
            path = file.getAbsolutePath();
            fileName = file.getName();
        }

        private String displayName(Uri uri) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                Logger.error("Sense nom per a l'adjunt " + uri + ": " + e);
            }
            String last = uri.getLastPathSegment();
            return last == null ? "adjunt" : new File(last).getName();
        }
    }
}
