/*
 * An edit field that shows a clear icon on its right and empties itself when a touch is released
 * over that icon. It is its own touch listener and text watcher. Each text change sets the icon by
 * whether the text is blank, while focus changes show the icon on gain and hide it on loss,
 * whatever the text. It keeps its own id copy, which setId keeps in step with the real id.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;

import androidx.appcompat.widget.AppCompatEditText;

import cat.gencat.mobi.transit.R;

public class TramitsEditText extends AppCompatEditText
        implements View.OnTouchListener, TextWatcher {

    private Drawable clearIcon;
    private int viewId;

    public TramitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id from the layout is set without going through setId.
        viewId = super.getId();
        clearIcon = getResources().getDrawable(R.drawable.ic_cancel_black_24dp);
        initView();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateClearIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Text that is blank after trimming hides the icon; any other text shows it, even while the
     * field is unfocused.
     */
    public void updateClearIcon() {
        if (getText().toString().trim().equals(""))
            hideClearIcon();
        else showClearIcon();
    }

    void initView() {

        clearFocus();
        // setCompoundDrawables only draws a drawable whose bounds are set.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setOnTouchListener(this);

        addTextChangedListener(this);
    }

    public void showClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
    }

    /**
     * Returns the value stored by setId, or the layout's id until setId is called.
     */
    @Override
    @ViewDebug.CapturedViewProperty
    public int getId() {
        return viewId;
    }

    public void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (!focused)
            hideClearIcon();
        else showClearIcon();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;

        // For example, width 300, right padding 12 and icon 24 clear on x above 264. Returning
        // false lets normal touch handling continue.
        if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
            updateClearIcon();
        }
        return false;
    }

    /**
     * Updates both the copy that getId returns and the real view id.
     */
    @Override
    public void setId(int id) {
        this.viewId = id;
        super.setId(id);
    }
}
