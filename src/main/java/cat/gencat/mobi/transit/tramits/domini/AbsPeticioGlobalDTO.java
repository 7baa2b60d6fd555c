/*
 * Holds the fields shared by every request DTO that extends it: app language, version, platform,
 * session and app tokens, and four QR values, each starting as an empty string except the
 * platform, which starts as "android". Setters store the value as given and return the same object
 * so calls can be chained. AbsRespostaGlobalDTO also extends this class, so reply objects carry
 * these fields too.
 */
package cat.gencat.mobi.transit.tramits.domini;

import annotations.AppField;

public abstract class AbsPeticioGlobalDTO
    {
        /**
         * Each key is the class's qualified name followed by the constant's own name, giving eight
         * keys, one for each app or QR field except the platform, which has none.
         */
        public static final String EXTRA_APP_SESSION_TOKEN = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_SESSION_TOKEN";
        public static final String EXTRA_APP_TOKEN = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_TOKEN";
        public static final String EXTRA_QR_SER_TER = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_SER_TER";
        public static final String EXTRA_QR_EXP = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_EXP";
        public static final String EXTRA_QR_IDENTIFICADOR = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_IDENTIFICADOR";
        public static final String EXTRA_QR_CONTRASENYA = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_CONTRASENYA";
        public static final String EXTRA_APP_IDIOMA = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_IDIOMA";
        public static final String EXTRA_APP_VERSIO = "cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_VERSIO";
        private String appQRSerTer = "";
        private String appQRExp = "";
        private String appQRIdentificador = "";
        private String appQRContrasenya = "";
        @AppField
        private String appIdioma = "";
        @AppField
        private String appVersio = "";
        @AppField
        private String appSessionToken = "";
        @AppField
        private String appToken = "";
        @AppField
        private String appPlataforma = "android";

        public AbsPeticioGlobalDTO()
            {
            return;
            }

        /**
         * @return the appPlataforma
         */
        public String getAppPlataforma()
            {
            return this.appPlataforma;
            }

        /**
         * @return the appSessionToken
         */
        public String getAppSessionToken()
            {
            return this.appSessionToken;
            }

        /**
         * @return the appToken
         */
        public String getAppToken()
            {
            return this.appToken;
            }

        /**
         * @return the appQRSerTer
         */
        public String getAppQRSerTer()
            {
            return this.appQRSerTer;
            }

        /**
         * @return the appQRExp
         */
        public String getAppQRExp()
            {
            return this.appQRExp;
            }

        /**
         * @return the appQRIdentificador
         */
        public String getAppQRIdentificador()
            {
            return this.appQRIdentificador;
            }

        /**
         * @return the appQRContrasenya
         */
        public String getAppQRContrasenya()
            {
            return this.appQRContrasenya;
            }

        public String getAppIdioma()
            {
            return this.appIdioma;
            }

        public String getAppVersio()
            {
            return this.appVersio;
            }

        public AbsPeticioGlobalDTO setAppPlataforma(final String appPlataforma)
            {
            // These setters return the base type, so in a chain on a subclass object, a call to a
            // setter declared only in the subclass needs a cast once one of these has been called.
            this.appPlataforma = appPlataforma;
            return this;
            }

        public AbsPeticioGlobalDTO setAppQRContrasenya(final String appQRContrasenya)
            {
            this.appQRContrasenya = appQRContrasenya;
            return this;
            }

        public AbsPeticioGlobalDTO setAppQRExp(final String appQRExp)
            {
            this.appQRExp = appQRExp;
            return this;
            }

        public AbsPeticioGlobalDTO setAppQRIdentificador(final String appQRIdentificador)
            {
            this.appQRIdentificador = appQRIdentificador;
            return this;
            }

        public AbsPeticioGlobalDTO setAppQRSerTer(final String appQRSerTer)
            {
            this.appQRSerTer = appQRSerTer;
            return this;
            }

        public AbsPeticioGlobalDTO setAppSessionToken(final String appSessionToken)
            {
            this.appSessionToken = appSessionToken;
            return this;
            }

        public AbsPeticioGlobalDTO setAppToken(final String appToken)
            {
            // No check is made: a null or empty token is stored as given, and the empty default
            // looks the same as never having set one.
            this.appToken = appToken;
            return this;
            }

        public AbsPeticioGlobalDTO setAppVersio(final String appVersio)
            {
            this.appVersio = appVersio;
            return this;
            }

        /**
         * @param appIdioma the appIdioma to set
         */
        public AbsPeticioGlobalDTO setAppIdioma(final String appIdioma)
            {
            // Like the other setters it overwrites any earlier value, so the last call made before
            // the request is used wins.
            this.appIdioma = appIdioma;
            return this;
            }
    }
