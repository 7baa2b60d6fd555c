/*
 * Builds a form field that pairs an inflated TramitsEditText with a status icon, and checks the
 * text after every edit using a rule chosen by the view's own id. Attributes from XML are read
 * once in init. Each later change runs validate, which calls one of the validate helpers; most
 * helpers end in setError, which sets hayError and, through updateState, swaps the icon and tints
 * the text and underline. A non-null error also installs an icon click listener that opens an
 * InfoDialogFragment with the message. setContext must supply a BaseActivity before focus changes
 * or icon taps, and setPosSpinnerAsociado supplies the index that validateDocument reads.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;
import cat.gencat.mobi.transit.R;
import payment.ui.TypefaceResolver;
import app.util.Logger;
import validation.IdValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//TODO FER TESTING!!!
public class TramitsLayoutEditText extends LinearLayout implements TextWatcher,
        View.OnFocusChangeListener {

    //tipografia l'assignem des de l'xml
    private float textSize = getResources().getDimension(R.dimen.tramits_text_camps_textsize);

    private String hint = "";    //maxlenght es el numero de caràcters que poden introduir
    private int maxLines = 3;
    private int minLines = 2;
    private int textColor = Color.BLACK;
    private int inputType = InputType.TYPE_NULL;
    private int maxLength = 100;
    private int gravity = Gravity.CENTER_VERTICAL;
    public ImageView icon;
    public TramitsEditText editText;
    private Resources resources;
    private final Drawable errorIcon;
    private final Drawable okIcon;
    private BaseActivity host;
    /**
     * Starts true, so getHayError reports an error until some validation passes; reset puts it
     * back to true.
     */
    private boolean hayError = true;
    /**
     * Position of the associated document-type spinner, set by setPosSpinnerAsociado; it stays 0
     * until set, which validateDocument treats as no option chosen.
     */
    private int spinnerIndex;

    public TramitsLayoutEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both icons are loaded once here and reused by every updateState call.
        errorIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_black_24dp, null);
        okIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_24dp, null);
        init(context, attrs);
    }

    /**
     * Accepts the whole text only if every character is in the pattern's class and there are at
     * least two; for example "ab" passes, "a" fails on length and "a1" fails on the digit. Sets
     * the location message on failure.
     */
    private boolean validateLocation(String location) {

        String LOCATION_PATTERN = "[a-zA-Z-\u00e1\u00e9\u00ed\u00f3\u00fa\u00e0\u00e8\u00f2\u00f9\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e2\u00ea\u00ee\u00f4\u00fb\u00f1\u00e7\u00c1\u00c9\u00cd\u00d3\u00da\u00c0\u00c8\u00d2\u00d9\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c2\u00ca\u00ce\u00d4\u00db\u00d1\u00c7.'-(\\s)*]{2,}+";

        Pattern pattern = Pattern.compile(LOCATION_PATTERN);
        Matcher matcher = pattern.matcher(location);

        if (matcher.matches()) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_localitzacio_incorrecte));
            return false;
        }

    }

    /**
     * Restores black text and tints the field background with SRC_ATOP, so the background drawable
     * must exist.
     */
    private void resetColors() {
        editText.setTextColor(this.resources.getColor(android.R.color.black));
        editText.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
    }

    private void init(Context context, AttributeSet attrs) {
        // get attributes from xml layout
        resources = context.getResources();
        // The loop visits only attributes actually written in the XML, so any field not set there
        // keeps its initializer value.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TramitsLayoutEditText, 0, 0);
        int resourceId;
        for (int i = 0, count = styledAttributes.getIndexCount(); i < count; ++i) {
            resourceId = styledAttributes.getIndex(i);
            switch (resourceId) {
                case R.styleable.TramitsLayoutEditText_text_color:
                    textColor = styledAttributes.getColor(resourceId, Color.BLACK);
                    break;
                case R.styleable.TramitsLayoutEditText_editText_maxLines:
                    maxLines = styledAttributes.getInt(resourceId, 3);
                    break;
                case R.styleable.TramitsLayoutEditText_editText_minLines:
                    minLines = styledAttributes.getInt(resourceId, 1);
                    break;
                case R.styleable.TramitsLayoutEditText_editText_hint:
                    hint = styledAttributes.getString(resourceId);
                    break;
                case R.styleable.TramitsLayoutEditText_editText_gravity:
                    gravity = styledAttributes.getInt(resourceId, gravity);
                    break;
                case R.styleable.TramitsLayoutEditText_inputType:
                    inputType = styledAttributes.getInt(resourceId, InputType.TYPE_NULL);
                    break;
                // Without android:textSize, textSize keeps the forms' field size.
                case R.styleable.TramitsLayoutEditText_android_textSize:
                    textSize = styledAttributes.getDimension(resourceId, 24);
                    break;
                case R.styleable.TramitsLayoutEditText_editText_maxLenght:
                    maxLength = styledAttributes.getInt(resourceId, 30);
                    break;
            }
        }

        // The TypedArray is recycled once every attribute has been copied into fields, and must
        // not be read after this.
        styledAttributes.recycle();

        //initialize layout
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's children to this view; the casts
        // below rely on the edit text being child 0 and the icon child 1.
        inflater.inflate(R.layout.tramits_layout_edittext, this, true);

        icon = (ImageView) this.getChildAt(1);
        editText = (TramitsEditText) this.getChildAt(0);
        // The inner edit text takes the container's id, the same id validate switches on to pick a
        // rule.
        editText.setId(this.getId());
        editText.setHint(this.hint);
        editText.setTextColor(this.textColor);
        editText.setHorizontalScrollBarEnabled(false);
        // Caps input at maxLength characters: 100 unless the XML gives another value.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(this.maxLength)
        });
        editText.setMaxLines(this.maxLines);
        editText.setMinLines(this.minLines);
        editText.setInputType(this.inputType);
        editText.setGravity(this.gravity);

        // Registering this view as the watcher makes validate run after every change, including
        // the programmatic setText calls in clear and setText.
        editText.addTextChangedListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setOnFocusChangeListener(this);

        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

        editText.setTypeface(TypefaceResolver.resolve(context, attrs));

        Logger.info("termina onCreate TramitsLayoutEdittext");
    }

    /**
     * Red counterpart of resetColors, used by updateState only when the field holds text.
     */
    private void setErrorColors() {
        editText.setTextColor(this.resources.getColor(android.R.color.holo_red_light));
        editText.getBackground().setColorFilter(getResources().getColor(android.R.color.holo_red_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Same character rule as validateLocation, at least two characters, but reports the name and
     * surname message.
     */
    private boolean validateFullName(String name) {

        String NAME_PATTERN = "[a-zA-Z-\u00e1\u00e9\u00ed\u00f3\u00fa\u00e0\u00e8\u00f2\u00f9\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e2\u00ea\u00ee\u00f4\u00fb\u00f1\u00e7\u00c1\u00c9\u00cd\u00d3\u00da\u00c0\u00c8\u00d2\u00d9\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c2\u00ca\u00ce\u00d4\u00db\u00d1\u00c7.'-(\\s)*]{2,}";

        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);

        if (matcher.matches()) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_nom_cognom_incorrecte));
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The boolean result is dropped here; callers read the outcome later through getHayError
        // and the icon.
        validate();
    }

    public void setContext(Context context) {
        // The cast throws ClassCastException unless the context is a BaseActivity; host is later
        // used for the keyboard service and the dialog's fragment manager.
        host = (BaseActivity) context;
    }

    public boolean getHayError() {
        return hayError;
    }

    public String getText() {
        // Returns the text trimmed, whereas validate checks the untrimmed text.
        return editText.getText().toString().trim();
    }

    public void clear() {
        // setText fires afterTextChanged, so validate runs on the empty text first; resetColors
        // then restores black.
        editText.setText("");
        icon.setBackgroundDrawable(null);
        resetColors();
    }

    public void reset() {
        // Hides the icon and marks the field as erroneous without running any validation.
        icon.setImageDrawable(null);
        resetColors();
        setHayError(true);
    }


    /**
     * Returns true only when the rule chosen by this view's id accepts the text. An id not listed
     * returns false without calling setError, so the flag and icon stay as they were.
     */
    public boolean validate() {
        String text = editText.getText().toString();

        switch (this.getId()) {

            case (R.id.tramits_identificacio_et_correuElectronic):
            case (R.id.tramits_pag_et_mail_3DS):
            case (R.id.tramits_allegacions_et_mail):
                //SEMPRe / MANDATORI
                if (validateNotEmpty(text))
                    return validateEmail(text);
                // An empty mandatory field breaks out to the final return false, after
                // validateNotEmpty has already set the empty-field error.
                break;

            case (R.id.tramits_identificacio_et_primerCognom):
            case (R.id.tramits_identificacio_et_nom):
                if (validateNotEmpty(text))
                    return validateFullName(text);
                break;

            case (R.id.tramits_identificacio_et_segonCognom):
                if (validateNotEmpty(text))
                    return validateFullName(text);
                else {
                    setError(null); //permetem que aquest camp no tingui contingut
                    return true;
                }

            case (R.id.tramits_identificacio_et_provincia):
            case (R.id.tramits_identificacio_et_municipi):
                // Province and municipality are checked only while visible; a hidden field returns
                // true without touching hayError or the icon.
                if (this.getVisibility() == View.VISIBLE) {
                    if (validateNotEmpty(text))
                        return validateLocation(text);
                }
                return true;


            case (R.id.tramits_identificacio_et_codiPostal):
                if (validateNotEmpty(text))
                    return validatePostalCode(text);
                break;

            case (R.id.tramits_identificacio_et_telefon):
            case (R.id.tramits_allegacions_et_telefon):
                if (validateNotEmpty(text))
                    return validatePhone(text);
                else {
                    setError(null); //permetem que aquest camp no tingui contingut
                    return true;
                }

            // No format is imposed here, so any content, including none, clears the error.
            case (R.id.tramits_identificacio_et_codiPostal_no_espanya):
                setError(null);
                return true;

            case (R.id.tramits_identificacio_et_rao_social_nom):

                // While visible, the business name only has to be non-blank.
                if (this.getVisibility() == View.VISIBLE) {
                    return validateNotEmpty(text);
                }
                return true;

            case (R.id.tramits_identificacio_et_numeroDoc):
                // Once the text is non-blank, the check depends on the spinner position stored in
                // spinnerIndex.
                if (validateNotEmpty(text))
                    return validateDocument(text);

                break;

            case (R.id.tramits_identificacio_et_rao_social_cif):

                // While visible, the tax id is checked as a Spanish id only if it has text.
                if (this.getVisibility() == View.VISIBLE) {
                    if (validateNotEmpty(text)) {
                        return validateCif(text);
                    }
                    return true;
                }
                return true;

            // These four fields only need non-blank text.
            case (R.id.tramits_identificacio_et_nomVia):
            case (R.id.tramits_identificacio_et_numeroCarrer):

            case (R.id.tramits_allegacions_et_sollicito):
            case (R.id.tramits_allegacions_et_exposo):
                return validateNotEmpty(text);


            default:
                return false;

        }
        return false;

    }

    /**
     * Uses the same IdValidator check as the other document types but shows the CIF message.
     */
    private boolean validateCif(String docIdentitat) {

        if (isValidSpanishId(docIdentitat)) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_cif_incorrecte));
            return false;
        }
    }

    /**
     * Chooses a rule by spinnerIndex: 1, 2 and 3 need isValidSpanishId to pass (2 via validateCif)
     * and each shows its own message, 4 and 5 only need text, and 0 asks the user to pick an
     * option. For example, index 1 with "x" fails and shows the DNI message. Any other index
     * returns false without setError.
     */
    private boolean validateDocument(String document) {
        switch (this.spinnerIndex) { // Si el spiner no es null ni està buit o "altres"

            case 5:

                return validateNotEmpty(document);

            case 4:

                return validateNotEmpty(document);

            case 3:

                if (isValidSpanishId(document)) {
                    setError(null);
                    return true;
                } else {
                    setError(resources.getString(R.string.tramits_seterror_layouts_validacio_nie_incorrecte));
                    return false;   //NIE
                }

            case 2:

                return validateCif(document);

            case 1:

                if (isValidSpanishId(document)) {
                    setError(null);
                    return true;
                } else {
                    setError(resources.getString(R.string.tramits_seterror_layouts_validacio_dni_incorrecte));
                    return false;   //DNI
                }


            case 0:
                setError(resources.getString(R.string.tramits_seterror_layouts_validacio_selecciona_opcio_spinner));
                return false;

            default:
                return false;


        }
    }

    private boolean validateNotEmpty(String text) {

        // Only whitespace counts as empty, so "   " fails here.
        if (!(text.trim().equals(""))) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_camp_buit));
            return false;
        }
    }

    private boolean validatePhone(String phone) {
        // Accepts 9 to 15 digits with nothing else: "600123456" passes, while "+34600123456" fails
        // on the plus sign and a trailing space fails too, since validate passes untrimmed text.
        String PHONE_PATTERN = "[0-9]{9,15}";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(phone);

        if (matcher.matches()) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_telefon_incorrecte));
            return false;

        }
    }

    private boolean validatePostalCode(String postalCode) {
        // Exactly five letters or digits: "08001" passes, "0800" fails.
        String POSTAL_CODE_PATTERN = "[a-zA-Z0-9]{5}";
        Pattern pattern = Pattern.compile(POSTAL_CODE_PATTERN);
        Matcher matcher = pattern.matcher(postalCode);

        if (matcher.matches()) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_codipostal_incorrecte));
            return false;
        }
    }

    private boolean validateEmail(String email) {

        // A new EmailValidator, and so a freshly compiled pattern, is created on every call.
        EmailValidator validator = new EmailValidator();

        if (validator.matches(email)) {
            setError(null);
            return true;
        } else {
            setError(resources.getString(R.string.tramits_seterror_layouts_validacio_email_incorrecte));
            return false;
        }
    }

    /**
     * Upper-cases the input first, so lower-case letters are accepted. Any positive result from
     * documentType counts as valid.
     */
    public boolean isValidSpanishId(String id) {
        boolean validated = false;

        IdValidator validator = new IdValidator();
        int documentType = validator.documentType(id.toUpperCase());
        if (documentType > 0) validated = true;
        return validated;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the keyboard is shown with SHOW_FORCED, but only if the input method
        // manager reports it is active.
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.showSoftInput(editText,
                        InputMethodManager.SHOW_FORCED);
            }
        }

    }

    /**
     * A null argument means valid. A non-null one is stored in the icon's click listener as the
     * message. The flag is set before updateState, which reads it.
     */
    public void setError(CharSequence error) {
        if (error == null) {
            setHayError(false);
        } else {
            setHayError(true);
            this.setDialog(error);
        }
        updateState();
    }

    /**
     * An empty field in error gets the error icon but keeps black colors; red is applied only once
     * there is text.
     */
    private void updateState() {
        if (this.hayError) {
            this.icon.setImageDrawable(errorIcon);
            if (!getText().equals("")) {
                setErrorColors();
            }
        } else {
            this.icon.setImageDrawable(okIcon);
            resetColors();
        }
    }

    /**
     * Each error replaces the icon listener. The listener checks hayError when tapped, so after a
     * later pass an old message is not shown. The dialog title is getTag().toString(), so the view
     * needs a tag.
     */
    private void setDialog(final CharSequence error) {
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hayError) {
                    InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstanceWithTitle(getTag().toString(), error.toString());
                    infoDialogFragment.show(host.getSupportFragmentManager(), "INFO_VALIDACIO_DIALEG");
                }
            }
        });
    }

    /**
     * Changes only the flag; the icon and colors update only through setError.
     */
    public void setHayError(boolean hayError) {
        this.hayError = hayError;
    }

    /**
     * Nothing is revalidated here; the new index takes effect at the next validate.
     */
    public void setPosSpinnerAsociado(int posSpinner) {
        this.spinnerIndex = posSpinner;

    }


    public void setText(CharSequence text) {
        // This fires the text watcher, so the new text is validated before hideClearIcon runs.
        editText.setText(text);
        editText.hideClearIcon();

    }

    private class EmailValidator {

        private final Pattern emailPattern;

        public EmailValidator() {
            emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        }

        public boolean matches(String email) {
            Matcher matcher = emailPattern.matcher(email);
            return matcher.matches();
        }
    }
}
