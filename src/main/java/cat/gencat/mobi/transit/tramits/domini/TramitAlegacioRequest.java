package cat.gencat.mobi.transit.tramits.domini;

/**
 * Request body for tramitAlegacio, sent as its "json" part. It adds contact data, two free texts
 * and five document slots to the common fields.
 */
public class TramitAlegacioRequest
        extends AbsPeticioGlobalDTO
    {
        /**
         * All fields start as "", so values never set are still sent, as empty strings, rather
         * than left out. The fields have package access, so classes in this package can fill them
         * without the setters.
         */
        String usuMail = "";
        String usuMobil = "";
        String aleTxtExp = "";
        String aleTxtSol = "";
        /**
         * There are five document slots. Each one is split into aleDocN, aleDocNExt and
         * aleDocNNom. That is the same count as the file1 to file5 parts that tramitAlegacio sends
         * alongside this object.
         */
        String aleDoc1 = "";
        String aleDoc2 = "";
        String aleDoc3 = "";
        String aleDoc4 = "";
        String aleDoc5 = "";
        String aleDoc1Ext = "";
        String aleDoc2Ext = "";
        String aleDoc3Ext = "";
        String aleDoc4Ext = "";
        String aleDoc5Ext = "";
        String aleDoc1Nom = "";
        String aleDoc2Nom = "";
        String aleDoc3Nom = "";
        String aleDoc4Nom = "";
        String aleDoc5Nom = "";

        public TramitAlegacioRequest()
            {
            return;
            }

        /**
         * @return the aleDoc1
         */
        public String getAleDoc1()
            {
            return this.aleDoc1;
            }

        /**
         * @return the aleDoc1Ext
         */
        public String getAleDoc1Ext()
            {
            return this.aleDoc1Ext;
            }

        /**
         * @return the aleDoc1Nom
         */
        public String getAleDoc1Nom()
            {
            return this.aleDoc1Nom;
            }

        /**
         * @return the aleDoc2
         */
        public String getAleDoc2()
            {
            return this.aleDoc2;
            }

        /**
         * @return the aleDoc2Ext
         */
        public String getAleDoc2Ext()
            {
            return this.aleDoc2Ext;
            }

        /**
         * @return the aleDoc2Nom
         */
        public String getAleDoc2Nom()
            {
            return this.aleDoc2Nom;
            }

        /**
         * @return the aleDoc3
         */
        public String getAleDoc3()
            {
            return this.aleDoc3;
            }

        /**
         * @return the aleDoc3Ext
         */
        public String getAleDoc3Ext()
            {
            return this.aleDoc3Ext;
            }

        /**
         * @return the aleDoc3Nom
         */
        public String getAleDoc3Nom()
            {
            return this.aleDoc3Nom;
            }

        /**
         * @return the aleDoc4
         */
        public String getAleDoc4()
            {
            return this.aleDoc4;
            }

        /**
         * @return the aleDoc4Ext
         */
        public String getAleDoc4Ext()
            {
            return this.aleDoc4Ext;
            }

        /**
         * @return the aleDoc4Nom
         */
        public String getAleDoc4Nom()
            {
            return this.aleDoc4Nom;
            }

        /**
         * @return the aleDoc5
         */
        public String getAleDoc5()
            {
            return this.aleDoc5;
            }

        /**
         * @return the aleDoc5Ext
         */
        public String getAleDoc5Ext()
            {
            return this.aleDoc5Ext;
            }

        /**
         * @return the aleDoc5Nom
         */
        public String getAleDoc5Nom()
            {
            return this.aleDoc5Nom;
            }

        /**
         * @return the aleTxtExp
         */
        public String getAleTxtExp()
            {
            return this.aleTxtExp;
            }

        /**
         * @return the aleTxtSol
         */
        public String getAleTxtSol()
            {
            return this.aleTxtSol;
            }

        /**
         * @return the usuMail
         */
        public String getUsuMail()
            {
            return this.usuMail;
            }

        /**
         * @return the usuMobil
         */
        public String getUsuMobil()
            {
            return this.usuMobil;
            }

        /**
         * @param aleDoc1 the aleDoc1 to set
         */
        public void setAleDoc1(final String aleDoc1)
            {
            // These setters return void, unlike those inherited from AbsPeticioGlobalDTO, so they
            // cannot be chained. Passing null replaces the empty default, and the field may then
            // be left out by a serializer that skips nulls.
            this.aleDoc1 = aleDoc1;
            }

        /**
         * @param aleDoc1Ext the aleDoc1Ext to set
         */
        public void setAleDoc1Ext(final String aleDoc1Ext)
            {
            this.aleDoc1Ext = aleDoc1Ext;
            }

        /**
         * @param aleDoc1Nom the aleDoc1Nom to set
         */
        public void setAleDoc1Nom(final String aleDoc1Nom)
            {
            this.aleDoc1Nom = aleDoc1Nom;
            }

        /**
         * @param aleDoc2 the aleDoc2 to set
         */
        public void setAleDoc2(final String aleDoc2)
            {
            this.aleDoc2 = aleDoc2;
            }

        /**
         * @param aleDoc2Ext the aleDoc2Ext to set
         */
        public void setAleDoc2Ext(final String aleDoc2Ext)
            {
            this.aleDoc2Ext = aleDoc2Ext;
            }

        /**
         * @param aleDoc2Nom the aleDoc2Nom to set
         */
        public void setAleDoc2Nom(final String aleDoc2Nom)
            {
            this.aleDoc2Nom = aleDoc2Nom;
            }

        /**
         * @param aleDoc3 the aleDoc3 to set
         */
        public void setAleDoc3(final String aleDoc3)
            {
            this.aleDoc3 = aleDoc3;
            }

        /**
         * @param aleDoc3Ext the aleDoc3Ext to set
         */
        public void setAleDoc3Ext(final String aleDoc3Ext)
            {
            this.aleDoc3Ext = aleDoc3Ext;
            }

        /**
         * @param aleDoc3Nom the aleDoc3Nom to set
         */
        public void setAleDoc3Nom(final String aleDoc3Nom)
            {
            this.aleDoc3Nom = aleDoc3Nom;
            }

        /**
         * @param aleDoc4 the aleDoc4 to set
         */
        public void setAleDoc4(final String aleDoc4)
            {
            this.aleDoc4 = aleDoc4;
            }

        /**
         * @param aleDoc4Ext the aleDoc4Ext to set
         */
        public void setAleDoc4Ext(final String aleDoc4Ext)
            {
            this.aleDoc4Ext = aleDoc4Ext;
            }

        /**
         * @param aleDoc4Nom the aleDoc4Nom to set
         */
        public void setAleDoc4Nom(final String aleDoc4Nom)
            {
            this.aleDoc4Nom = aleDoc4Nom;
            }

        /**
         * @param aleDoc5 the aleDoc5 to set
         */
        public void setAleDoc5(final String aleDoc5)
            {
            this.aleDoc5 = aleDoc5;
            }

        /**
         * @param aleDoc5Ext the aleDoc5Ext to set
         */
        public void setAleDoc5Ext(final String aleDoc5Ext)
            {
            this.aleDoc5Ext = aleDoc5Ext;
            }

        /**
         * @param aleDoc5Nom the aleDoc5Nom to set
         */
        public void setAleDoc5Nom(final String aleDoc5Nom)
            {
            this.aleDoc5Nom = aleDoc5Nom;
            }

        /**
         * @param aleTxtExp the aleTxtExp to set
         */
        public void setAleTxtExp(final String aleTxtExp)
            {
            // Both texts are stored exactly as given. No length or content check happens in this
            // class.
            this.aleTxtExp = aleTxtExp;
            }

        /**
         * @param aleTxtSol the aleTxtSol to set
         */
        public void setAleTxtSol(final String aleTxtSol)
            {
            this.aleTxtSol = aleTxtSol;
            }

        /**
         * @param usuMail the usuMail to set
         */
        public void setUsuMail(final String usuMail)
            {
            this.usuMail = usuMail;
            }

        /**
         * @param usuMobil the usuMobil to set
         */
        public void setUsuMobil(final String usuMobil)
            {
            this.usuMobil = usuMobil;
            }
    }
