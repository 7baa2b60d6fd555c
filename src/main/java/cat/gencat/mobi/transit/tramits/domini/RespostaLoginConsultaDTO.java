/*
 * Holds the login response as flat strings and converts it to and from an Android Bundle, so the
 * whole response can be passed between components as extras. Each value lives in a package-private
 * String field that starts as the empty string and is reached through plain getters and setters.
 * getBundle copies the inherited result, permission and validation values, the fields declared
 * here and the inherited QR and app values into a new Bundle under fixed keys. setBundle reads the
 * same keys back and overwrites a value only when its key yields non-null, so a Bundle from
 * getBundle on one instance copies every non-null field declared here onto another.
 */
package cat.gencat.mobi.transit.tramits.domini;

import android.os.Bundle;

/**
 * Dades de la resposta del tràmit de Login.
 *
 */
public class RespostaLoginConsultaDTO extends AbsRespostaGlobalDTO {

	/**
	 * Every key is the fully qualified class name, a dot, then the constant's own name, so this
	 * one is the class name followed by .EXTRA_BO_CONS_EXP_DC. That prefix keeps these keys apart
	 * from extras written by other classes into the same Bundle. There is one key for each field
	 * declared below, 44 in all. getBundle and setBundle both use the constants, so renaming one
	 * changes both sides together, but a Bundle already stored under the old text would then no
	 * longer be read.
	 */
	public static final java.lang.String EXTRA_BO_CONS_EXP_DC = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_DC";
	public static final java.lang.String EXTRA_BO_CONS_EXP_FASE = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_FASE";
	public static final java.lang.String EXTRA_BO_CONS_EXP_IDIOMA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_IDIOMA";
	public static final java.lang.String EXTRA_BO_CONS_EXP_NUM = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_NUM";
	public static final java.lang.String EXTRA_BO_CONS_EXP_PAGAT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_PAGAT";
	public static final java.lang.String EXTRA_BO_CONS_EXP_ST = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_ST";
	/**
	 * The constants are listed alphabetically, while the fields, getBundle and setBundle follow a
	 * grouped order; the two orders need not match, because each value is written and read by its
	 * key, not by position.
	 */
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_CODI_MUN = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_CODI_MUN";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_CODI_PAIS = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_CODI_PAIS";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_CODI_PROV = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_CODI_PROV";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_CODI_TIP_VIA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_CODI_TIP_VIA";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_COMPLETA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_COMPLETA";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_CP = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_CP";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_ESC = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_ESC";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_MUN = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_MUN";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_NOM = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_NOM";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_NUM = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_NUM";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_PAIS = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_PAIS";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_PIS = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_PIS";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_PORTA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_PORTA";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_PROV = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_PROV";
	public static final java.lang.String EXTRA_BO_CONS_INF_ADR_TIP_VIA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_TIP_VIA";
	public static final java.lang.String EXTRA_BO_CONS_INF_CODI_PAIS_DOC_IDENT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_CODI_PAIS_DOC_IDENT";
	public static final java.lang.String EXTRA_BO_CONS_INF_CODI_TIP_DOC_IDENT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_CODI_TIP_DOC_IDENT";
	public static final java.lang.String EXTRA_BO_CONS_INF_COGNOM_1 = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_COGNOM_1";
	public static final java.lang.String EXTRA_BO_CONS_INF_COGNOM_2 = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_COGNOM_2";
	public static final java.lang.String EXTRA_BO_CONS_INF_DOC_IDENT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_DOC_IDENT";
	public static final java.lang.String EXTRA_BO_CONS_INF_NOM = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_NOM";
	public static final java.lang.String EXTRA_BO_CONS_INF_RAO_SOCIAL = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_RAO_SOCIAL";
	public static final java.lang.String EXTRA_BO_CONS_INF_TIP_DOC_IDENT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_TIP_DOC_IDENT";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_DATA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_DATA";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_FET = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_FET";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_HORA = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_HORA";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_IMP_NOM = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_IMP_NOM";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_MATRIC = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_MATRIC";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_PRECEPTE = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_PRECEPTE";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_PUNTS = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_PUNTS";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_QUAL = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_QUAL";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_SENT_POBL = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_SENT_POBL";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_ULT_ENV_NOT = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_ULT_ENV_NOT";
	public static final java.lang.String EXTRA_BO_CONS_MULTA_VIA_KM_CAR = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_VIA_KM_CAR";
	public static final java.lang.String EXTRA_BO_CONS_PAG_DATA_MAX = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_PAG_DATA_MAX";
	public static final java.lang.String EXTRA_BO_CONS_PAG_IMPORT_PAGAR = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_PAG_IMPORT_PAGAR";
	public static final java.lang.String EXTRA_BO_CONS_PAG_URL = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_PAG_URL";
	/**
	 * EXTRA_BO_USU_MAIL is the only key here without the CONS part; its field sits between the Exp
	 * and Inf groups, and getBundle and setBundle handle it in that same place.
	 */
	public static final java.lang.String EXTRA_BO_USU_MAIL = "cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_USU_MAIL";
	/**
	 * The fields have no access modifier, so classes in the same package can read and assign them
	 * without the setters. Each starts as the empty string rather than null, so getBundle on a
	 * fresh instance writes empty strings, and setBundle keeps that empty string for any key the
	 * incoming Bundle lacks.
	 */
	String boConsExpST = "";
	String boConsExpNum = "";
	String boConsExpDC = "";
	String boConsExpFase = "";
	String boConsExpPagat = "";
	String boConsExpIdioma = "";
	String boUsuMail = "";
	/**
	 * Some Inf values come in pairs, such as boConsInfTipDocIdent beside boConsInfCodiTipDocIdent;
	 * the class stores each string on its own and never derives one from the other.
	 */
	String boConsInfRaoSocial = "";
	String boConsInfNom = "";
	String boConsInfCognom1 = "";
	String boConsInfCognom2 = "";
	String boConsInfTipDocIdent = "";
	String boConsInfCodiTipDocIdent = "";
	String boConsInfDocIdent = "";
	String boConsInfCodiPaisDocIdent = "";
	/**
	 * boConsInfAdrCompleta is stored separately from the Adr parts that follow; nothing in this
	 * class builds it from them or checks that they agree.
	 */
	String boConsInfAdrCompleta = "";
	String boConsInfAdrTipVia = "";
	String boConsInfAdrCodiTipVia = "";
	String boConsInfAdrNom = "";
	String boConsInfAdrNum = "";
	String boConsInfAdrEsc = "";
	String boConsInfAdrPis = "";
	String boConsInfAdrPorta = "";
	String boConsInfAdrCP = "";
	String boConsInfAdrProv = "";
	String boConsInfAdrCodiProv = "";
	String boConsInfAdrMun = "";
	String boConsInfAdrCodiMun = "";
	String boConsInfAdrPais = "";
	String boConsInfAdrCodiPais = "";
	/**
	 * All Multa values, including boConsMultaData and boConsMultaPunts, are kept as raw strings;
	 * no parsing or checking happens here, so any text passes through getBundle and setBundle
	 * unchanged, and only getBoConsMultaHora alters what a caller sees.
	 */
	String boConsMultaData = "";
	String boConsMultaHora = "";
	String boConsMultaViaKmCar = "";
	String boConsMultaSentPobl = "";
	String boConsMultaMatric = "";
	String boConsMultaPrecepte = "";
	String boConsMultaQual = "";
	String boConsMultaFet = "";
	String boConsMultaPunts = "";
	String boConsMultaUltEnvNot = "";
	String boConsMultaImpNom = "";
	/**
	 * The Pag values are plain strings as well; boConsPagImportPagar is not converted to a number
	 * and boConsPagUrl is not checked, so formatting and use are left to whoever reads them.
	 */
	String boConsPagUrl = "";
	String boConsPagDataMax = "";
	String boConsPagImportPagar = "";

	/**
	 * Like the other simple getters, returns the field as stored: the empty string until a setter,
	 * setBundle or a direct assignment changes it, or null if a caller stored null.
	 */
	public String getBoConsExpDC() {
		return boConsExpDC;
	}

	public String getBoConsExpFase() {
		return boConsExpFase;
	}

	public String getBoConsExpIdioma() {
		return boConsExpIdioma;
	}

	public String getBoConsExpNum() {
		return boConsExpNum;
	}

	public String getBoConsExpPagat() {
		return boConsExpPagat;
	}

	public String getBoConsExpST() {
		return boConsExpST;
	}

	public String getBoConsInfAdrCP() {
		return boConsInfAdrCP;
	}

	public String getBoConsInfAdrCodiMun() {
		return boConsInfAdrCodiMun;
	}

	public String getBoConsInfAdrCodiPais() {
		return boConsInfAdrCodiPais;
	}

	public String getBoConsInfAdrCodiProv() {
		return boConsInfAdrCodiProv;
	}

	public String getBoConsInfAdrCodiTipVia() {
		return boConsInfAdrCodiTipVia;
	}

	/**
	 * Returns the combined value exactly as stored; it is not rebuilt from boConsInfAdrNom,
	 * boConsInfAdrNum or the other Adr parts, so after a partial update it can differ from them.
	 */
	public String getBoConsInfAdrCompleta() {
		return boConsInfAdrCompleta;
	}

	public String getBoConsInfAdrEsc() {
		return boConsInfAdrEsc;
	}

	public String getBoConsInfAdrMun() {
		return boConsInfAdrMun;
	}

	public String getBoConsInfAdrNom() {
		return boConsInfAdrNom;
	}

	public String getBoConsInfAdrNum() {
		return boConsInfAdrNum;
	}

	public String getBoConsInfAdrPais() {
		return boConsInfAdrPais;
	}

	public String getBoConsInfAdrPis() {
		return boConsInfAdrPis;
	}

	public String getBoConsInfAdrPorta() {
		return boConsInfAdrPorta;
	}

	public String getBoConsInfAdrProv() {
		return boConsInfAdrProv;
	}

	public String getBoConsInfAdrTipVia() {
		return boConsInfAdrTipVia;
	}

	public String getBoConsInfCodiPaisDocIdent() {
		return boConsInfCodiPaisDocIdent;
	}

	public String getBoConsInfCodiTipDocIdent() {
		return boConsInfCodiTipDocIdent;
	}

	public String getBoConsInfCognom1() {
		return boConsInfCognom1;
	}

	public String getBoConsInfCognom2() {
		return boConsInfCognom2;
	}

	public String getBoConsInfDocIdent() {
		return boConsInfDocIdent;
	}

	public String getBoConsInfNom() {
		return boConsInfNom;
	}

	public String getBoConsInfRaoSocial() {
		return boConsInfRaoSocial;
	}

	public String getBoConsInfTipDocIdent() {
		return boConsInfTipDocIdent;
	}

	/**
	 * Returns the date text as stored; unlike getBoConsMultaHora beside it, no length check or
	 * shortening is applied.
	 */
	public String getBoConsMultaData() {
		return boConsMultaData;
	}

	public String getBoConsMultaFet() {
		return boConsMultaFet;
	}

	/**
	 * Returns only the first five characters of the stored time, so "10:35:00" gives "10:35". The
	 * empty default, any shorter string and a null are returned as stored.
	 * getBundle writes the full field directly, not this shortened result.
	 */
	public String getBoConsMultaHora() {
		// The length test also keeps substring safe: a four-character value such as "9:05" would
		// make substring(0, 5) throw StringIndexOutOfBoundsException, so it is returned whole,
		// while a value of exactly five characters such as "10:35" comes back unchanged through
		// substring.
		return boConsMultaHora == null || boConsMultaHora.length() < 5 ? boConsMultaHora : boConsMultaHora.substring(0, 5);
	}

	public String getBoConsMultaImpNom() {
		return boConsMultaImpNom;
	}

	public String getBoConsMultaMatric() {
		return boConsMultaMatric;
	}

	public String getBoConsMultaPrecepte() {
		return boConsMultaPrecepte;
	}

	public String getBoConsMultaPunts() {
		return boConsMultaPunts;
	}

	public String getBoConsMultaQual() {
		return boConsMultaQual;
	}

	public String getBoConsMultaSentPobl() {
		return boConsMultaSentPobl;
	}

	public String getBoConsMultaUltEnvNot() {
		return boConsMultaUltEnvNot;
	}

	public String getBoConsMultaViaKmCar() {
		return boConsMultaViaKmCar;
	}

	public String getBoConsPagDataMax() {
		return boConsPagDataMax;
	}

	public String getBoConsPagImportPagar() {
		return boConsPagImportPagar;
	}

	/**
	 * Returns the stored text with no check, so an empty string means either that no value arrived
	 * or that the value was empty.
	 */
	public String getBoConsPagUrl() {
		return boConsPagUrl;
	}

	public String getBoUsuMail() {
		return boUsuMail;
	}

	/**
	 * Builds a new Bundle on each call, so replacing a field afterwards does not change a Bundle
	 * already returned. The inherited values are written under literal keys that name
	 * AbsRespostaGlobalDTO and AbsPeticioGlobalDTO rather than this class, and setBundle repeats
	 * those literals, so any change to one key text has to be made in both methods or the value
	 * stops coming back.
	 */
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		// The session token is written first here, but setBundle reads it at the start and applies
		// it only after the validations; this does not matter because each value is found by key,
		// not by position.
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_SESSION_TOKEN", boSessionToken);
		// The key text says VERSION_BO while the field is boVersioBO; setBundle reads the same
		// text, which is what lets this value make the round trip.
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VERSION_BO", boVersioBO);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_MIN_VERSION_APP", boMinVersioApp);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT", boResult);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_RESULT", boCodiResult);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT", boDescResult);
		// The Permis values come in three parallel sets, plain, Codi and Desc, each with LOG_CON,
		// IDE, ALE and PAG keys, twelve entries in all; setBundle reads all twelve back with
		// identical key strings.
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_LOG_CON", boPermisLogCon);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_IDE", boPermisIde);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_ALE", boPermisAle);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_PAG", boPermisPag);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_LOG_CON", boCodiPermisLogCon);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_IDE", boCodiPermisIde);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_ALE", boCodiPermisAle);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_PAG", boCodiPermisPag);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_LOG_CON", boDescPermisLogCon);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_IDE", boDescPermisIde);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_ALE", boDescPermisAle);
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_PAG", boDescPermisPag);
		// The validations are the only array in the Bundle; a null array is stored as null, and
		// setBundle then keeps the receiving object's current array instead of clearing it.
		bundle.putStringArray("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS", boValidacions);

		// From here the keys are this class's own constants, written in the grouped order of the
		// field declarations: Exp, then boUsuMail, then Inf, Adr, Multa and Pag.
		bundle.putString(EXTRA_BO_CONS_EXP_ST, boConsExpST);
		bundle.putString(EXTRA_BO_CONS_EXP_NUM, boConsExpNum);
		bundle.putString(EXTRA_BO_CONS_EXP_DC, boConsExpDC);
		bundle.putString(EXTRA_BO_CONS_EXP_FASE, boConsExpFase);
		bundle.putString(EXTRA_BO_CONS_EXP_PAGAT, boConsExpPagat);
		bundle.putString(EXTRA_BO_CONS_EXP_IDIOMA, boConsExpIdioma);

		bundle.putString(EXTRA_BO_USU_MAIL, boUsuMail);

		bundle.putString(EXTRA_BO_CONS_INF_RAO_SOCIAL, boConsInfRaoSocial);
		bundle.putString(EXTRA_BO_CONS_INF_NOM, boConsInfNom);
		bundle.putString(EXTRA_BO_CONS_INF_COGNOM_1, boConsInfCognom1);
		bundle.putString(EXTRA_BO_CONS_INF_COGNOM_2, boConsInfCognom2);
		bundle.putString(EXTRA_BO_CONS_INF_TIP_DOC_IDENT, boConsInfTipDocIdent);
		bundle.putString(EXTRA_BO_CONS_INF_CODI_TIP_DOC_IDENT, boConsInfCodiTipDocIdent);
		bundle.putString(EXTRA_BO_CONS_INF_DOC_IDENT, boConsInfDocIdent);
		bundle.putString(EXTRA_BO_CONS_INF_CODI_PAIS_DOC_IDENT, boConsInfCodiPaisDocIdent);

		bundle.putString(EXTRA_BO_CONS_INF_ADR_COMPLETA, boConsInfAdrCompleta);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_TIP_VIA, boConsInfAdrTipVia);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_CODI_TIP_VIA, boConsInfAdrCodiTipVia);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_NOM, boConsInfAdrNom);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_NUM, boConsInfAdrNum);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_ESC, boConsInfAdrEsc);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_PIS, boConsInfAdrPis);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_PORTA, boConsInfAdrPorta);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_CP, boConsInfAdrCP);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_PROV, boConsInfAdrProv);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_CODI_PROV, boConsInfAdrCodiProv);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_MUN, boConsInfAdrMun);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_CODI_MUN, boConsInfAdrCodiMun);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_PAIS, boConsInfAdrPais);
		bundle.putString(EXTRA_BO_CONS_INF_ADR_CODI_PAIS, boConsInfAdrCodiPais);

		bundle.putString(EXTRA_BO_CONS_MULTA_DATA, boConsMultaData);
		// Worked case: with "10:35:00" stored, the Bundle carries "10:35:00", setBundle on another
		// instance stores "10:35:00", and only getBoConsMultaHora there gives "10:35".
		bundle.putString(EXTRA_BO_CONS_MULTA_HORA, boConsMultaHora);
		bundle.putString(EXTRA_BO_CONS_MULTA_VIA_KM_CAR, boConsMultaViaKmCar);
		bundle.putString(EXTRA_BO_CONS_MULTA_SENT_POBL, boConsMultaSentPobl);
		bundle.putString(EXTRA_BO_CONS_MULTA_MATRIC, boConsMultaMatric);
		bundle.putString(EXTRA_BO_CONS_MULTA_PRECEPTE, boConsMultaPrecepte);
		bundle.putString(EXTRA_BO_CONS_MULTA_QUAL, boConsMultaQual);
		bundle.putString(EXTRA_BO_CONS_MULTA_FET, boConsMultaFet);
		bundle.putString(EXTRA_BO_CONS_MULTA_PUNTS, boConsMultaPunts);
		bundle.putString(EXTRA_BO_CONS_MULTA_ULT_ENV_NOT, boConsMultaUltEnvNot);
		bundle.putString(EXTRA_BO_CONS_MULTA_IMP_NOM, boConsMultaImpNom);

		// The three Pag values close this class's own section; adding a new field here also needs
		// its constant, a matching read in setBundle, and a getter and setter.
		bundle.putString(EXTRA_BO_CONS_PAG_URL, boConsPagUrl);
		bundle.putString(EXTRA_BO_CONS_PAG_DATA_MAX, boConsPagDataMax);
		bundle.putString(EXTRA_BO_CONS_PAG_IMPORT_PAGAR, boConsPagImportPagar);

		// Dades de l'aplicació
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_CONTRASENYA", getAppQRContrasenya());
		// These values come from inherited getters and go under keys that name
		// AbsPeticioGlobalDTO, so a Bundle from this method carries the QR and app values
		// alongside the response; setBundle restores them through the matching inherited setters.
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_EXP", getAppQRExp());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_IDENTIFICADOR", getAppQRIdentificador());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_SER_TER", getAppQRSerTer());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_IDIOMA", getAppIdioma());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_SESSION_TOKEN", getAppSessionToken());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_TOKEN", getAppToken());
		bundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_VERSIO", getAppVersio());
		// The caller owns the returned Bundle; this object keeps no reference to it.
		return bundle;
	}

	/**
	 * Like every setter here, stores the argument as given, null and empty strings included, with
	 * no trimming or checking; the value reaches the Bundle unchanged on the next getBundle call.
	 */
	public void setBoConsExpDC(String boConsExpDC) {
		this.boConsExpDC = boConsExpDC;
	}

	public void setBoConsExpFase(String boConsExpFase) {
		this.boConsExpFase = boConsExpFase;
	}

	public void setBoConsExpIdioma(String boConsExpIdioma) {
		this.boConsExpIdioma = boConsExpIdioma;
	}

	public void setBoConsExpNum(String boConsExpNum) {
		this.boConsExpNum = boConsExpNum;
	}

	public void setBoConsExpPagat(String boConsExpPagat) {
		this.boConsExpPagat = boConsExpPagat;
	}

	public void setBoConsExpST(String boConsExpST) {
		this.boConsExpST = boConsExpST;
	}

	public void setBoConsInfAdrCP(String boConsInfAdrCP) {
		this.boConsInfAdrCP = boConsInfAdrCP;
	}

	public void setBoConsInfAdrCodiMun(String boConsInfAdrCodiMun) {
		this.boConsInfAdrCodiMun = boConsInfAdrCodiMun;
	}

	public void setBoConsInfAdrCodiPais(String boConsInfAdrCodiPais) {
		this.boConsInfAdrCodiPais = boConsInfAdrCodiPais;
	}

	public void setBoConsInfAdrCodiProv(String boConsInfAdrCodiProv) {
		this.boConsInfAdrCodiProv = boConsInfAdrCodiProv;
	}

	public void setBoConsInfAdrCodiTipVia(String boConsInfAdrCodiTipVia) {
		this.boConsInfAdrCodiTipVia = boConsInfAdrCodiTipVia;
	}

	public void setBoConsInfAdrCompleta(String boConsInfAdrCompleta) {
		this.boConsInfAdrCompleta = boConsInfAdrCompleta;
	}

	public void setBoConsInfAdrEsc(String boConsInfAdrEsc) {
		this.boConsInfAdrEsc = boConsInfAdrEsc;
	}

	public void setBoConsInfAdrMun(String boConsInfAdrMun) {
		this.boConsInfAdrMun = boConsInfAdrMun;
	}

	public void setBoConsInfAdrNom(String boConsInfAdrNom) {
		this.boConsInfAdrNom = boConsInfAdrNom;
	}

	public void setBoConsInfAdrNum(String boConsInfAdrNum) {
		this.boConsInfAdrNum = boConsInfAdrNum;
	}

	public void setBoConsInfAdrPais(String boConsInfAdrPais) {
		this.boConsInfAdrPais = boConsInfAdrPais;
	}

	public void setBoConsInfAdrPis(String boConsInfAdrPis) {
		this.boConsInfAdrPis = boConsInfAdrPis;
	}

	public void setBoConsInfAdrPorta(String boConsInfAdrPorta) {
		this.boConsInfAdrPorta = boConsInfAdrPorta;
	}

	public void setBoConsInfAdrProv(String boConsInfAdrProv) {
		this.boConsInfAdrProv = boConsInfAdrProv;
	}

	public void setBoConsInfAdrTipVia(String boConsInfAdrTipVia) {
		this.boConsInfAdrTipVia = boConsInfAdrTipVia;
	}

	public void setBoConsInfCodiPaisDocIdent(String boConsInfCodiPaisDocIdent) {
		this.boConsInfCodiPaisDocIdent = boConsInfCodiPaisDocIdent;
	}

	public void setBoConsInfCodiTipDocIdent(String boConsInfCodiTipDocIdent) {
		this.boConsInfCodiTipDocIdent = boConsInfCodiTipDocIdent;
	}

	public void setBoConsInfCognom1(String boConsInfCognom1) {
		this.boConsInfCognom1 = boConsInfCognom1;
	}

	public void setBoConsInfCognom2(String boConsInfCognom2) {
		this.boConsInfCognom2 = boConsInfCognom2;
	}

	public void setBoConsInfDocIdent(String boConsInfDocIdent) {
		this.boConsInfDocIdent = boConsInfDocIdent;
	}

	public void setBoConsInfNom(String boConsInfNom) {
		this.boConsInfNom = boConsInfNom;
	}

	public void setBoConsInfRaoSocial(String boConsInfRaoSocial) {
		this.boConsInfRaoSocial = boConsInfRaoSocial;
	}

	public void setBoConsInfTipDocIdent(String boConsInfTipDocIdent) {
		this.boConsInfTipDocIdent = boConsInfTipDocIdent;
	}

	public void setBoConsMultaData(String boConsMultaData) {
		this.boConsMultaData = boConsMultaData;
	}

	public void setBoConsMultaFet(String boConsMultaFet) {
		this.boConsMultaFet = boConsMultaFet;
	}

	/**
	 * Stores the full string; shortening happens only in getBoConsMultaHora, so "10:35:00" is kept
	 * whole here and in getBundle.
	 */
	public void setBoConsMultaHora(String boConsMultaHora) {
		this.boConsMultaHora = boConsMultaHora;
	}

	public void setBoConsMultaImpNom(String boConsMultaImpNom) {
		this.boConsMultaImpNom = boConsMultaImpNom;
	}

	public void setBoConsMultaMatric(String boConsMultaMatric) {
		this.boConsMultaMatric = boConsMultaMatric;
	}

	public void setBoConsMultaPrecepte(String boConsMultaPrecepte) {
		this.boConsMultaPrecepte = boConsMultaPrecepte;
	}

	public void setBoConsMultaPunts(String boConsMultaPunts) {
		this.boConsMultaPunts = boConsMultaPunts;
	}

	public void setBoConsMultaQual(String boConsMultaQual) {
		this.boConsMultaQual = boConsMultaQual;
	}

	public void setBoConsMultaSentPobl(String boConsMultaSentPobl) {
		this.boConsMultaSentPobl = boConsMultaSentPobl;
	}

	public void setBoConsMultaUltEnvNot(String boConsMultaUltEnvNot) {
		this.boConsMultaUltEnvNot = boConsMultaUltEnvNot;
	}

	public void setBoConsMultaViaKmCar(String boConsMultaViaKmCar) {
		this.boConsMultaViaKmCar = boConsMultaViaKmCar;
	}

	public void setBoConsPagDataMax(String boConsPagDataMax) {
		this.boConsPagDataMax = boConsPagDataMax;
	}

	public void setBoConsPagImportPagar(String boConsPagImportPagar) {
		this.boConsPagImportPagar = boConsPagImportPagar;
	}

	public void setBoConsPagUrl(String boConsPagUrl) {
		this.boConsPagUrl = boConsPagUrl;
	}

	public void setBoUsuMail(String boUsuMail) {
		this.boUsuMail = boUsuMail;
	}

	/**
	 * Fills this object from a Bundle using the same keys that getBundle writes. For each key a
	 * null from the Bundle, which is what getString returns for an absent key, leaves the current
	 * value in place, so a partial Bundle updates only the values it carries. An empty string does
	 * overwrite, because only null counts as missing. A null argument fails at the first getString
	 * call with a NullPointerException.
	 */
	public void setBundle(Bundle bundle) {
		// The session token is read into bundearg here but applied only after the validations
		// further down; the other inherited strings go through bundearg2 and are applied as soon
		// as each is read.
		String bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_SESSION_TOKEN");
		String bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT");

		// Worked case: if boResult currently holds "X" and the Bundle has no result key, getString
		// returns null and setBoResult receives "X" again, so the value is unchanged; if the key
		// holds "" then "" replaces "X".
		setBoResult(bundearg2 == null ? boResult : bundearg2);

		// bundearg2 is reused for each inherited value, and every read is followed by its own
		// setter call before the next read overwrites the variable, so each read-then-set pair
		// must stay together if the steps are reordered.
		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_RESULT");

		setBoCodiResult(bundearg2 == null ? boCodiResult : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT");

		setBoDescResult(bundearg2 == null ? boDescResult : bundearg2);

		// Same key text as getBundle writes, VERSION_BO for the field boVersioBO.
		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VERSION_BO");
		setBoVersioBO(bundearg2 == null ? boVersioBO : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_MIN_VERSION_APP");

		setBoMinVersioApp(bundearg2 == null ? boMinVersioApp : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_LOG_CON");
		setBoPermisLogCon(bundearg2 == null ? boPermisLogCon : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_IDE");
		setBoPermisIde(bundearg2 == null ? boPermisIde : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_ALE");
		setBoPermisAle(bundearg2 == null ? boPermisAle : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_PERMIS_PAG");
		setBoPermisPag(bundearg2 == null ? boPermisPag : bundearg2);

		// The Codi and Desc permission values are restored on their own, apart from the plain
		// Permis values; a Bundle can carry some of the twelve without the rest, and each missing
		// one keeps its current value.
		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_LOG_CON");
		setBoCodiPermisLogCon(bundearg2 == null ? boCodiPermisLogCon : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_IDE");
		setBoCodiPermisIde(bundearg2 == null ? boCodiPermisIde : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_ALE");
		setBoCodiPermisAle(bundearg2 == null ? boCodiPermisAle : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_CODI_PERMIS_PAG");
		setBoCodiPermisPag(bundearg2 == null ? boCodiPermisPag : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_LOG_CON");
		setBoDescPermisLogCon(bundearg2 == null ? boDescPermisLogCon : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_IDE");
		setBoDescPermisIde(bundearg2 == null ? boDescPermisIde : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_ALE");
		setBoDescPermisAle(bundearg2 == null ? boDescPermisAle : bundearg2);

		bundearg2 = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_PERMIS_PAG");
		setBoDescPermisPag(bundearg2 == null ? boDescPermisPag : bundearg2);

		// getStringArray returns null for an absent key, and the check below keeps the current
		// array in that case; a present but empty array does replace it.
		String[] validacions = bundle.getStringArray("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS");

		// The token read at the very start is applied here; this call has to stay before the next
		// reassignment of bundearg, otherwise it would receive the Exp ST value instead of the
		// token.
		setBoSessionToken(bundearg == null ? boSessionToken : bundearg);
		setBoValidacions(validacions == null ? boValidacions : validacions);

		// From here bundearg is reused for every field declared in this class, in the same order
		// that getBundle writes them; each read-then-set pair must stay adjacent for the same
		// reason as above.
		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_ST);
		setBoConsExpST(bundearg == null ? boConsExpST : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_NUM);
		setBoConsExpNum(bundearg == null ? boConsExpNum : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_DC);
		setBoConsExpDC(bundearg == null ? boConsExpDC : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_FASE);
		setBoConsExpFase(bundearg == null ? boConsExpFase : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_PAGAT);
		setBoConsExpPagat(bundearg == null ? boConsExpPagat : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_EXP_IDIOMA);
		setBoConsExpIdioma(bundearg == null ? boConsExpIdioma : bundearg);

		// boUsuMail is restored between the Exp and Inf groups, matching its place in getBundle.
		bundearg = bundle.getString(EXTRA_BO_USU_MAIL);
		setBoUsuMail(bundearg == null ? boUsuMail : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_RAO_SOCIAL);
		setBoConsInfRaoSocial(bundearg == null ? boConsInfRaoSocial : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_NOM);
		setBoConsInfNom(bundearg == null ? boConsInfNom : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_COGNOM_1);
		setBoConsInfCognom1(bundearg == null ? boConsInfCognom1 : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_COGNOM_2);
		setBoConsInfCognom2(bundearg == null ? boConsInfCognom2 : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_TIP_DOC_IDENT);
		setBoConsInfTipDocIdent(bundearg == null ? boConsInfTipDocIdent : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_CODI_TIP_DOC_IDENT);
		setBoConsInfCodiTipDocIdent(bundearg == null ? boConsInfCodiTipDocIdent : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_DOC_IDENT);
		setBoConsInfDocIdent(bundearg == null ? boConsInfDocIdent : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_CODI_PAIS_DOC_IDENT);
		setBoConsInfCodiPaisDocIdent(bundearg == null ? boConsInfCodiPaisDocIdent : bundearg);

		// The combined value and the separate Adr parts are restored independently, so a Bundle
		// with only some of them leaves the rest as they were, and the combined value can then
		// disagree with the parts.
		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_COMPLETA);
		setBoConsInfAdrCompleta(bundearg == null ? boConsInfAdrCompleta : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_TIP_VIA);
		setBoConsInfAdrTipVia(bundearg == null ? boConsInfAdrTipVia : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_CODI_TIP_VIA);
		setBoConsInfAdrCodiTipVia(bundearg == null ? boConsInfAdrCodiTipVia : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_NOM);
		setBoConsInfAdrNom(bundearg == null ? boConsInfAdrNom : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_NUM);
		setBoConsInfAdrNum(bundearg == null ? boConsInfAdrNum : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_ESC);
		setBoConsInfAdrEsc(bundearg == null ? boConsInfAdrEsc : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_PIS);
		setBoConsInfAdrPis(bundearg == null ? boConsInfAdrPis : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_PORTA);
		setBoConsInfAdrPorta(bundearg == null ? boConsInfAdrPorta : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_CP);
		setBoConsInfAdrCP(bundearg == null ? boConsInfAdrCP : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_PROV);
		setBoConsInfAdrProv(bundearg == null ? boConsInfAdrProv : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_CODI_PROV);
		setBoConsInfAdrCodiProv(bundearg == null ? boConsInfAdrCodiProv : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_MUN);
		setBoConsInfAdrMun(bundearg == null ? boConsInfAdrMun : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_CODI_MUN);
		setBoConsInfAdrCodiMun(bundearg == null ? boConsInfAdrCodiMun : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_PAIS);
		setBoConsInfAdrPais(bundearg == null ? boConsInfAdrPais : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_INF_ADR_CODI_PAIS);
		setBoConsInfAdrCodiPais(bundearg == null ? boConsInfAdrCodiPais : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_DATA);
		setBoConsMultaData(bundearg == null ? boConsMultaData : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_HORA);
		// The full text goes into the field through the setter, so a Bundle value of "10:35:00" is
		// kept whole and becomes "10:35" only when getBoConsMultaHora is called.
		setBoConsMultaHora(bundearg == null ? boConsMultaHora : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_VIA_KM_CAR);
		setBoConsMultaViaKmCar(bundearg == null ? boConsMultaViaKmCar : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_SENT_POBL);
		setBoConsMultaSentPobl(bundearg == null ? boConsMultaSentPobl : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_MATRIC);
		setBoConsMultaMatric(bundearg == null ? boConsMultaMatric : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_PRECEPTE);
		setBoConsMultaPrecepte(bundearg == null ? boConsMultaPrecepte : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_QUAL);
		setBoConsMultaQual(bundearg == null ? boConsMultaQual : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_FET);
		setBoConsMultaFet(bundearg == null ? boConsMultaFet : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_PUNTS);
		setBoConsMultaPunts(bundearg == null ? boConsMultaPunts : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_ULT_ENV_NOT);
		setBoConsMultaUltEnvNot(bundearg == null ? boConsMultaUltEnvNot : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_MULTA_IMP_NOM);
		setBoConsMultaImpNom(bundearg == null ? boConsMultaImpNom : bundearg);

		// The Pag values are the last of this class's own fields to be restored; the same null
		// rule applies, so a Bundle without them keeps the current values.
		bundearg = bundle.getString(EXTRA_BO_CONS_PAG_URL);
		setBoConsPagUrl(bundearg == null ? boConsPagUrl : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_PAG_DATA_MAX);
		setBoConsPagDataMax(bundearg == null ? boConsPagDataMax : bundearg);

		bundearg = bundle.getString(EXTRA_BO_CONS_PAG_IMPORT_PAGAR);
		setBoConsPagImportPagar(bundearg == null ? boConsPagImportPagar : bundearg);

		// QR
		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_CONTRASENYA");
		// The QR and app values have no fields in this class; when a key is missing, the inherited
		// getter's result is passed back to the matching inherited setter instead of the field
		// being read directly.
		setAppQRContrasenya(bundearg == null ? getAppQRContrasenya() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_EXP");
		setAppQRExp(bundearg == null ? getAppQRExp() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_IDENTIFICADOR");
		setAppQRIdentificador(bundearg == null ? getAppQRIdentificador() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_SER_TER");
		setAppQRSerTer(bundearg == null ? getAppQRSerTer() : bundearg);

		// APP
		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_IDIOMA");
		// The app values follow the same pattern as the QR values, each read under an
		// AbsPeticioGlobalDTO key and kept when the Bundle lacks it.
		setAppIdioma(bundearg == null ? getAppIdioma() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_SESSION_TOKEN");
		setAppSessionToken(bundearg == null ? getAppSessionToken() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_TOKEN");
		setAppToken(bundearg == null ? getAppToken() : bundearg);

		bundearg = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_VERSIO");
		// This is the last value restored; a new key added to getBundle also needs a read here, or
		// it is written but never read back.
		setAppVersio(bundearg == null ? getAppVersio() : bundearg);
	}

}
