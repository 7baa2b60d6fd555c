package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import base.BaseActivity;
import cat.gencat.mobi.transit.R;

import java.util.List;

/**
 * Camp de text amb suggeriments i la icona d'estat, com TramitsLayoutEditText: el fill 0 és el
 * camp i el fill 1 la icona. La pantalla decideix si el text és vàlid i ho diu amb setError.
 */
public class TramitsLayoutAutoCompleteTextView extends LinearLayout {

    public TramitsAutoCompleteTextView editText;
    public ImageView icon;
    private final Drawable errorIcon = getResources().getDrawable(R.drawable.ic_error_black_24dp);
    private final Drawable okIcon = getResources().getDrawable(R.drawable.ic_check_black_24dp);
    /**
     * Comença en error, com els altres camps: un camp que no s'ha validat mai no deixa enviar.
     */
    private boolean hayError = true;
    private BaseActivity host;

    public TramitsLayoutAutoCompleteTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new TramitsAutoCompleteTextView(context, null);
        editText.setSingleLine(true);
        editText.setThreshold(1);
        icon = new ImageView(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContext(Context context) {
        host = (BaseActivity) context;
    }

    public void setAdapter(List<String> values) {
        editText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, values));
    }

    public boolean getHayError() {
        return hayError;
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * Posa el text sense obrir la llista de suggeriments.
     */
    public void setText(CharSequence text) {
        editText.setText(text, false);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    /**
     * Buida el camp i el deixa en error sense icona.
     */
    public void reset() {
        editText.setText("", false);
        icon.setImageDrawable(null);
        hayError = true;
    }

    /**
     * null treu l'error; qualsevol altre valor el marca i és el missatge del diàleg de la icona,
     * amb l'etiqueta (tag) del camp com a títol.
     */
    public void setError(final CharSequence error) {
        hayError = error != null;
        icon.setImageDrawable(hayError ? errorIcon : okIcon);
        if (hayError) {
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hayError) {
                        InfoDialogFragment.newInstanceWithTitle(getTag().toString(), error.toString())
                                .show(host.getSupportFragmentManager(), "INFO_VALIDACIO_DIALEG");
                    }
                }
            });
        }
    }
}
