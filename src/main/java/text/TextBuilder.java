package text;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import cat.gencat.mobi.transit.comu.SCTApplication;

/**
 * Compon un text amb trossos normals i destacats (en negreta), de text o de recursos de l'app.
 * toggleBrackets obre i tanca, alternadament, un parèntesi entre espais.
 */
public class TextBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private boolean bracketOpen = false;

    public TextBuilder append(String part) {
        text.append(part);
        return this;
    }

    /** Text destacat. */
    public TextBuilder appendText(String part) {
        int start = text.length();
        text.append(part);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextBuilder appendResource(int resId) {
        return append(SCTApplication.getInstance().getString(resId));
    }

    public TextBuilder appendEmphasizedResource(int resId) {
        return appendText(SCTApplication.getInstance().getString(resId));
    }

    public TextBuilder toggleBrackets() {
        text.append(bracketOpen ? ")  " : "  (");
        bracketOpen = !bracketOpen;
        return this;
    }

    public SpannableString build() {
        return new SpannableString(text);
    }
}
