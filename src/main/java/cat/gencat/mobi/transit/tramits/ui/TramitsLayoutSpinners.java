/*
 * Wraps an inflated AppCompatSpinner with a status icon in the same way as the edit-text field:
 * setError stores validity in hayError, updateIcon swaps the icon, and a non-null message makes
 * the icon open an InfoDialogFragment. setContext must supply a BaseActivity before setItems,
 * focus or icon taps, because host is the adapter's context and also supplies the keyboard service
 * and fragment manager. setItems installs an adapter that styles each row with the resolved
 * typeface and the field text size, and focusing the spinner hides the keyboard and opens the
 * list.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import base.BaseActivity;
import cat.gencat.mobi.transit.R;
import payment.ui.TypefaceResolver;

import java.util.List;

public class TramitsLayoutSpinners extends LinearLayout implements View.OnFocusChangeListener {

    public ImageView icon;
    public AppCompatSpinner spinner;
    /**
     * The spinner's inflated background is kept so restoreBackground can put it back after reset
     * or a valid choice.
     */
    private Drawable defaultBackground;
    private Drawable errorIcon= getResources().getDrawable(R.drawable.ic_error_black_24dp);
    private Drawable okIcon= getResources().getDrawable(R.drawable.ic_check_black_24dp);
    private final Typeface typeface;
    /**
     * Starts true and is restored to true by reset, so getHayError reports an error until
     * setError(null) runs.
     */
    private boolean hayError = true;
    private BaseActivity host;
    private ArrayAdapter<String> adapter;

    public TramitsLayoutSpinners(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tramits_layout_spinner, this, true);

        // These casts rely on the layout inflating the spinner as child 0 and the icon as child 1.
        icon = (ImageView) getChildAt(1);
        spinner = (AppCompatSpinner) getChildAt(0);
        defaultBackground = spinner.getBackground();

        // The spinner takes this view's id, so lookups by the XML id also match the inner spinner.
        spinner.setId(this.getId());

        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.setOnFocusChangeListener(this);
        typeface = TypefaceResolver.resolve(context, attrs);
    }

    private void restoreBackground() {
        spinner.setBackgroundDrawable(defaultBackground);
    }

    private void showErrorIcon() {
        this.icon.setImageDrawable(errorIcon);
    }

    private void showOkIcon() {
        this.icon.setImageDrawable(okIcon);
        restoreBackground();
    }

    private void updateIcon() {
        if (hayError) {
            showErrorIcon();
        } else {
            showOkIcon();
        }
    }

    private void setDialog(final CharSequence error) {
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hayError) {
                    // The dialog title is getTag().toString(), so the view needs a tag, and host
                    // must already be set.
                    InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstanceWithTitle(getTag().toString(), error.toString());
                    infoDialogFragment.show(host.getSupportFragmentManager(), "INFO_VALIDACIO_DIALEG");
                }
            }
        });
    }

    public boolean getHayError() {
        return hayError;
    }

    public String getSelectedItem() {
        // Needs an adapter and a current selection, because toString is called on the selected
        // item.
        return spinner.getSelectedItem().toString();
    }

    public void setItems(final List<String> array, AdapterView.OnItemSelectedListener onItemSelectedListener) throws NullPointerException {
        // A null list is rejected here with an explicit message rather than failing later inside
        // the adapter.
        if (array == null) {
            throw new NullPointerException("array == null");
        }
        // Both getView and getDropDownView restyle the row, so the closed spinner and the open
        // list use the same typeface and pixel size.
        this.adapter = new ArrayAdapter<String>(host, android.R.layout.simple_spinner_item, array) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTypeface(typeface);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tramits_text_camps_textsize));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTypeface(typeface);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tramits_text_camps_textsize));
                return view;
            }
        };

        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(adapter);
        // The caller's listener is attached after the adapter, so it receives selection events for
        // the new items.
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isEnabled() {
        // Enabled state is reported from the inner spinner, matching setEnabled below.
        return spinner.isEnabled();
    }

    public void reset() {
        icon.setImageDrawable(null);
        restoreBackground();
        setHayError(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                // The keyboard is hidden before the dropdown opens so it does not cover the list.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            spinner.performClick();
        }
    }

    public void setContext(Context context) {
        host = (BaseActivity) context;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling also resets, clearing the icon and marking the field as erroneous
        // again.
        spinner.setEnabled(enabled);
        reset();
    }

    public void setError(CharSequence error) {
        if (error == null) {
            setHayError(false);
        } else {
            setHayError(true);
            this.setDialog(error);
        }
        // An error shows only the error icon and leaves the background unchanged; a valid choice
        // shows the ok icon and restores the background.
        updateIcon();
    }

    public void setHayError(boolean hayError) {
        this.hayError = hayError;
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setSelection(String selection) {
        // ArrayAdapter.getPosition finds the item by equality, so the string must match an item
        // exactly.
        int position = adapter.getPosition(selection);
        spinner.setSelection(position);
    }
}
