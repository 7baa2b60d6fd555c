/*
 * Carries the fields a back-end reply adds on top of the request fields it inherits: a result with
 * code and description, a session token, back-end and minimum app versions, a list of validation
 * messages, and for each of four permission groups a flag, code and description. The class also
 * names one string key per reply field and the exact result codes tied to the app, token, QR and
 * version fields. Every field but the validation array starts as an empty string, and the setters
 * here return void, unlike the chained setters of the parent.
 */
package cat.gencat.mobi.transit.tramits.domini;

public abstract class AbsRespostaGlobalDTO
        extends AbsPeticioGlobalDTO
    {
        /**
         * Keys follow the parent's pattern, the class's qualified name plus the constant's name,
         * one for each of the nineteen reply fields.
         */
        public static final String EXTRA_BO_SESSION_TOKEN = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_SESSION_TOKEN";
        public static final String EXTRA_BO_VALIDACIONS = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS";
        public static final String EXTRA_BO_VERSION_BO = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VERSION_BO";
        public static final String EXTRA_BO_MIN_VERSION_APP = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_MIN_VERSION_APP";
        public static final String EXTRA_BO_RESULT = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT";
        public static final String EXTRA_BO_CODI_RESULT = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_RESULT";
        public static final String EXTRA_BO_DESC_RESULT = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT";
        /**
         * The permission keys come in three sets of four, one for each suffix LogCon, Ide, Ale and
         * Pag, matching the flag, code and description fields below.
         */
        public static final String EXTRA_BO_PERMIS_LOG_CON = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_LOG_CON";
        public static final String EXTRA_BO_PERMIS_IDE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_IDE";
        public static final String EXTRA_BO_PERMIS_ALE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_ALE";
        public static final String EXTRA_BO_PERMIS_PAG = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_PAG";
        public static final String EXTRA_BO_CODI_PERMIS_LOG_CON = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_LOG_CON";
        public static final String EXTRA_BO_CODI_PERMIS_IDE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_IDE";
        public static final String EXTRA_BO_CODI_PERMIS_ALE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_ALE";
        public static final String EXTRA_BO_CODI_PERMIS_PAG = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_PAG";
        public static final String EXTRA_BO_DESC_PERMIS_LOG_CON = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_LOG_CON";
        public static final String EXTRA_BO_DESC_PERMIS_IDE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_IDE";
        public static final String EXTRA_BO_DESC_PERMIS_ALE = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_ALE";
        public static final String EXTRA_BO_DESC_PERMIS_PAG = "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_PAG";
        /*
         * Errors en back
         */
        // Errors en session token
        public static final String BO_CODI_RESULT_ERROR_APPSESSIONTOKEN_OBL = "ERROR-APPSESSIONTOKEN-OBL";
        // Errors en appToken
        public static final String BO_CODI_RESULT_ERROR_APPTOKEN_OBL = "ERROR-APPTOKEN-OBL";
        // Errors en qr
        public static final String BO_CODI_RESULT_ERROR_APPQRSERTER_OBL = "ERROR-APPQRSERTER-OBL";
        /**
         * Codes are plain strings, so a match must be exact and case-sensitive; the QR group has
         * one code per QR field of the parent, four in all.
         */
        public static final String BO_CODI_RESULT_ERROR_APPQREXP_OBL = "ERROR-APPQREXP-OBL";
        public static final String BO_CODI_RESULT_ERROR_APPQRIDENTIFICADOR_OBL = "ERROR-APPQRIDENTIFICADOR-OBL";
        public static final String BO_CODI_RESULT_ERROR_APPQRCONTRASENYA_OBL = "ERROR-APPQRCONTRASENYA-OBL";
        // Errors en versió app
        public static final String BO_CODI_RESULT_ERROR_APPVERSIO_OBL = "ERROR-APPVERSIO-OBL";
        /**
         * The two app-version codes differ only in their last segment, so a test for one never
         * matches the other.
         */
        public static final String BO_CODI_RESULT_ERROR_APPVERSIO_ERR = "ERROR-APPVERSIO-ERR";
        /**
         * This code follows a different pattern from the others and does not start with "ERROR-",
         * so a test on that prefix alone will not catch it.
         */
        public static final String BO_CODI_QR_NO_EXISTEIX = "KO-PERMIS--PERM-KO-LOG-QR06";
        public static final String BO_CODI_RESULT_ERROR_APPSESSIONTOKEN_ERR = "ERROR-APPSESSIONTOKEN-ERR";
        /**
         * The value begins with the full text of the plain session-token error code, so a
         * startsWith test for that code would also match this one; equals tells them apart.
         */
        public static final String BO_CODI_RESULT_ERROR_APPSESSIONTOKEN_ERR_INCOMP = "ERROR-APPSESSIONTOKEN-ERR-INCOMP";
        /**
         * With the code above the constants, the session token has four codes, more than any other
         * field here.
         */
        public static final String BO_CODI_RESULT_ERROR_APPSESSIONTOKEN_CAD = "ERROR-APPSESSIONTOKEN-CAD";

        /**
         * The only reply field with no initial value, so it stays null until it is assigned, and a
         * caller must check for null before reading its length.
         */
        String[] boValidacions;
        /**
         * Fields are package-private, so classes in the same package can read or write them
         * without going through the accessors.
         */
        String boSessionToken = "";
        String boVersioBO = "";
        String boMinVersioApp = "";
        String boResult = "";
        String boCodiResult = "";
        String boDescResult = "";
        /**
         * Each of the four permission groups has three parallel fields, flag, code and
         * description, sharing one suffix; adding a group means a field, getter, setter and key
         * for each of the three.
         */
        String boPermisLogCon = "";
        String boPermisIde = "";
        String boPermisAle = "";
        String boPermisPag = "";
        String boCodiPermisLogCon = "";
        String boCodiPermisIde = "";
        String boCodiPermisAle = "";
        String boCodiPermisPag = "";
        String boDescPermisLogCon = "";
        String boDescPermisIde = "";
        String boDescPermisAle = "";
        String boDescPermisPag = "";

        public AbsRespostaGlobalDTO()
            {
            return;
            }

        /**
         * @return the boCodiPermisAle
         */
        public String getBoCodiPermisAle()
            {
            // Getters return the stored value directly; each starts as an empty string, so an
            // unset permission reads as empty rather than null.
            return this.boCodiPermisAle;
            }

        /**
         * @return the boCodiPermisIde
         */
        public String getBoCodiPermisIde()
            {
            return this.boCodiPermisIde;
            }

        /**
         * @return the boCodiPermisLogCon
         */
        public String getBoCodiPermisLogCon()
            {
            return this.boCodiPermisLogCon;
            }

        /**
         *
         * @return the boCodiPermisPag
         */
        public String getBoCodiPermisPag()
            {
            return this.boCodiPermisPag;
            }

        /**
         * @return the boCodiResult
         */
        public String getBoCodiResult()
            {
            // Returns the empty string when no code was stored, so calling equals on the result
            // doesn't throw unless a setter stored null.
            return this.boCodiResult;
            }

        /**
         * @return the boDescPermisAle
         */
        public String getBoDescPermisAle()
            {
            return this.boDescPermisAle;
            }

        /**
         * @return the boDescPermisIde
         */
        public String getBoDescPermisIde()
            {
            return this.boDescPermisIde;
            }

        /**
         * @return the boDescPermisLogCon
         */
        public String getBoDescPermisLogCon()
            {
            return this.boDescPermisLogCon;
            }

        /**
         *
         * @return the boDescPermisPag
         */
        public String getBoDescPermisPag()
            {
            return this.boDescPermisPag;
            }

        /**
         * @return the boDescResult
         */
        public String getBoDescResult()
            {
            return this.boDescResult;
            }

        /**
         * @return the boMinVersioApp
         */
        public String getBoMinVersioApp()
            {
            return this.boMinVersioApp;
            }

        /**
         * @return the boPermisAle
         */
        public String getBoPermisAle()
            {
            return this.boPermisAle;
            }

        /**
         * @return the boPermisIde
         */
        public String getBoPermisIde()
            {
            return this.boPermisIde;
            }

        /**
         * @return the boPermisLogCon
         */
        public String getBoPermisLogCon()
            {
            return this.boPermisLogCon;
            }

        /**
         * @return the boPermisPag
         */
        public String getBoPermisPag()
            {
            return this.boPermisPag;
            }

        /**
         * @return the boResult
         */
        public String getBoResult()
            {
            return this.boResult;
            }

        /**
         * @return the boSessionToken
         */
        public String getBoSessionToken()
            {
            // Returns the reply's own session token, kept apart from the inherited
            // getAppSessionToken value.
            return this.boSessionToken;
            }

        /**
         * @return the boValidacions
         */
        public String[] getBoValidacions()
            {
            // Returns the stored array itself, not a copy, so changes the caller makes to it show
            // up in this object.
            return this.boValidacions;
            }

        /**
         * @return the boVersioBO
         */
        public String getBoVersioBO()
            {
            return this.boVersioBO;
            }

        /**
         * @param boCodiPermisAle the boCodiPermisAle to set
         */
        public void setBoCodiPermisAle(final String boCodiPermisAle)
            {
            // Setters here return void, so they can't be chained the way the parent's setters can,
            // and they store null without complaint, replacing the empty default.
            this.boCodiPermisAle = boCodiPermisAle;
            }

        /**
         * @param boCodiPermisIde the boCodiPermisIde to set
         */
        public void setBoCodiPermisIde(final String boCodiPermisIde)
            {
            this.boCodiPermisIde = boCodiPermisIde;
            }

        /**
         * @param boCodiPermisLogCon the boCodiPermisLogCon to set
         */
        public void setBoCodiPermisLogCon(final String boCodiPermisLogCon)
            {
            this.boCodiPermisLogCon = boCodiPermisLogCon;
            }

        /**
         *
         * @param boCodiPermisPag the boCodiPermisPag to set
         */
        public void setBoCodiPermisPag(final String boCodiPermisPag)
            {
            this.boCodiPermisPag = boCodiPermisPag;
            }

        /**
         * @param boCodiResult the boCodiResult to set
         */
        public void setBoCodiResult(final String boCodiResult)
            {
            // Storing a new code doesn't touch boResult or boDescResult; the three result fields
            // are set independently and can disagree.
            this.boCodiResult = boCodiResult;
            }

        /**
         * @param boDescPermisAle the boDescPermisAle to set
         */
        public void setBoDescPermisAle(final String boDescPermisAle)
            {
            this.boDescPermisAle = boDescPermisAle;
            }

        /**
         * @param boDescPermisIde the boDescPermisIde to set
         */
        public void setBoDescPermisIde(final String boDescPermisIde)
            {
            this.boDescPermisIde = boDescPermisIde;
            }

        /**
         * @param boDescPermisLogCon the boDescPermisLogCon to set
         */
        public void setBoDescPermisLogCon(final String boDescPermisLogCon)
            {
            this.boDescPermisLogCon = boDescPermisLogCon;
            }

        /**
         *
         * @param boDescPermisPag the boDescPermisPag to set
         */
        public void setBoDescPermisPag(final String boDescPermisPag)
            {
            this.boDescPermisPag = boDescPermisPag;
            }

        /**
         * @param boDescResult the boDescResult to set
         */
        public void setBoDescResult(final String boDescResult)
            {
            this.boDescResult = boDescResult;
            }

        /**
         * @param boMinVersioApp the boMinVersioApp to set
         */
        public void setBoMinVersioApp(final String boMinVersioApp)
            {
            // Stored as text with no parsing or check; any comparison against the app's version is
            // left to the caller.
            this.boMinVersioApp = boMinVersioApp;
            }

        /**
         * @param boPermisAle the boPermisAle to set
         */
        public void setBoPermisAle(final String boPermisAle)
            {
            this.boPermisAle = boPermisAle;
            }

        /**
         * @param boPermisIde the boPermisIde to set
         */
        public void setBoPermisIde(final String boPermisIde)
            {
            this.boPermisIde = boPermisIde;
            }

        /**
         * @param boPermisLogCon the boPermisLogCon to set
         */
        public void setBoPermisLogCon(final String boPermisLogCon)
            {
            this.boPermisLogCon = boPermisLogCon;
            }

        /**
         *
         * @param boPermisPag the boPermisPag to set
         */
        public void setBoPermisPag(final String boPermisPag)
            {
            // Last of the permission-flag setters; the code and description for the same group are
            // set through their own setters.
            this.boPermisPag = boPermisPag;
            }

        /**
         * @param boResult the boResult to set
         */
        public void setBoResult(final String boResult)
            {
            this.boResult = boResult;
            }

        /**
         * @param boSessionToken the boSessionToken to set
         */
        public void setBoSessionToken(final String boSessionToken)
            {
            // Kept apart from the inherited appSessionToken; setting one doesn't change the other.
            this.boSessionToken = boSessionToken;
            }

        /**
         * @param boValidacions the boValidacions to set
         */
        public void setBoValidacions(final String[] boValidacions)
            {
            // Keeps the caller's array reference, so later changes to that array also change this
            // reply; passing null restores the initial state.
            this.boValidacions = boValidacions;
            }

        /**
         * @param boVersioBO the boVersioBO to set
         */
        public void setBoVersioBO(final String boVersioBO)
            {
            // Stored as text, separate from the inherited appVersio field.
            this.boVersioBO = boVersioBO;
            }
    }
