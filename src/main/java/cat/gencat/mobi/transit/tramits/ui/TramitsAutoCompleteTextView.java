/*
 * An autocomplete field that shows a clear icon at its right end while its text is non-blank.
 * Releasing a touch over that icon empties the field. A text watcher refreshes the icon after each
 * change. The field also keeps its own copy of the id, which setIdLayout can change without
 * touching the real view id.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import cat.gencat.mobi.transit.R;

public class TramitsAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private Drawable clearIcon;
    private int viewId;

    public TramitsAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id from the layout is set without going through setId.
        viewId = super.getId();
        // initView sets this drawable's bounds, which setCompoundDrawables needs before it can
        // draw it.
        clearIcon = getResources().getDrawable(R.drawable.ic_cancel_black_24dp);
        initView();
    }

    /**
     * Whitespace-only text counts as empty, so "  " hides the icon.
     */
    void updateClearIcon() {
        if (getText().toString().trim().equals(""))
            hideClearIcon();
        else showClearIcon();
    }

    void initView() {
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setFocusable(true);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TramitsAutoCompleteTextView autoCompleteText = TramitsAutoCompleteTextView.this;
                // Index 2 is the right drawable. While no icon is shown, touches are ignored.
                if (autoCompleteText.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // The hit zone is the icon's width just inside the right padding. For example,
                // width 400, padding 16 and icon 24 clear on x above 360. Returning false lets
                // normal touch handling still run.
                if (event.getX() > autoCompleteText.getWidth() - autoCompleteText.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    autoCompleteText.setText("");
                    updateClearIcon();
                }
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    public void showClearIcon() {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
    }

    public void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    /**
     * Returns the value from setId or setIdLayout. setIdLayout changes it without touching the
     * view's own id, so the two can differ. Before either, it is the layout's id.
     */
    @Override
    public int getId() {
        return viewId;
    }

    public int getIdLayout() {
        return viewId;
    }

    @Override
    public void setId(int id) {
        this.viewId = id;
        super.setId(id);
    }

    /**
     * Only the stored copy changes; findViewById still uses the real view id.
     */
    public void setIdLayout(int id) {
        this.viewId = id;
    }
}
