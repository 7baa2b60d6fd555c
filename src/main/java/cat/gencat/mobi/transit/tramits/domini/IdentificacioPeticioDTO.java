/*
 * Holds the string fields of one identification request on top of the shared request data
 * inherited from AbsPeticioGlobalDTO. Callers fill it through setters that each return the same
 * instance, so values can be set in one chained expression, and read them back through plain
 * getters. No method validates, trims or converts a value; every field starts as an empty string
 * and keeps whatever a setter last stored, including null.
 */
package cat.gencat.mobi.transit.tramits.domini;

/**
 * Declares no constructor, so the implicit no-argument one runs the superclass constructor and
 * then the field initialisers below, leaving every field here equal to "" until it is set.
 */
public class IdentificacioPeticioDTO extends AbsPeticioGlobalDTO{
	
	/**
	 * The fields have no access modifier, so any class in this package can read or assign them
	 * directly and skip the setters. The two usu fields sit apart from the ide groups but are
	 * handled the same way.
	 */
	String usuMail = "";
	String usuMobil = "";
	/**
	 * The ideCon fields are independent strings. Nothing links ideConCodiTipDocIdent,
	 * ideConDocIdent and ideConDocIdentCodiPais, so a caller must set them consistently.
	 */
	String ideConNom="";
	String ideConCognom1="";
	String ideConCognom2="";
	String ideConRaoSocial="";
	String ideConCodiTipDocIdent="";
	String ideConDocIdent="";
	String ideConDocIdentCodiPais="";
	/**
	 * The ideConAdr group stores every part as text, including the Codi fields, so a value such as
	 * "08001" keeps its leading zero exactly as passed.
	 */
	String ideConAdrCodiTipVia="";
	String ideConAdrNom="";
	String ideConAdrNum="";
	String ideConAdrEscala="";
	String ideConAdrPis="";
	String ideConAdrPorta="";
	String ideConAdrCP="";
	String ideConAdrCodiProv="";
	String ideConAdrCodiMun="";
	String ideConAdrCodiPais="";
	/**
	 * Five numbered slots, each spread over three fields with the same number: ideDocN, ideDocNExt
	 * and ideDocNNom. The class does not tie them together, so calling setIdeDoc2 alone leaves
	 * ideDoc2Ext and ideDoc2Nom as "". A slot whose three fields are all "" looks the same as one
	 * that was never touched.
	 */
	String ideDoc1="";
	String ideDoc2="";
	String ideDoc3="";
	String ideDoc4="";
	String ideDoc5="";
	String ideDoc1Ext="";
	String ideDoc2Ext="";
	String ideDoc3Ext="";
	String ideDoc4Ext="";
	String ideDoc5Ext="";
	String ideDoc1Nom="";
	String ideDoc2Nom="";
	String ideDoc3Nom="";
	String ideDoc4Nom="";
	String ideDoc5Nom="";

	/**
	 * The getters are listed alphabetically rather than in field order and only return the stored
	 * reference. They never substitute "" for a null that a setter stored.
	 */
	public String getIdeConAdrCP() {
		return ideConAdrCP;
	}
	public String getIdeConAdrCodiMun() {
		return ideConAdrCodiMun;
	}
	public String getIdeConAdrCodiPais() {
		return ideConAdrCodiPais;
	}
	public String getIdeConAdrCodiProv() {
		return ideConAdrCodiProv;
	}
	public String getIdeConAdrCodiTipVia() {
		return ideConAdrCodiTipVia;
	}
	public String getIdeConAdrEscala() {
		return ideConAdrEscala;
	}
	public String getIdeConAdrNom() {
		return ideConAdrNom;
	}
	public String getIdeConAdrNum() {
		return ideConAdrNum;
	}
	public String getIdeConAdrPis() {
		return ideConAdrPis;
	}

	public String getIdeConAdrPorta() {
		return ideConAdrPorta;
	}
	public String getIdeConCodiTipDocIdent() {
		return ideConCodiTipDocIdent;
	}
	public String getIdeConCognom1() {
		return ideConCognom1;
	}
	public String getIdeConCognom2() {
		return ideConCognom2;
	}
	public String getIdeConDocIdent() {
		return ideConDocIdent;
	}
	public String getIdeConDocIdentCodiPais() {
		return ideConDocIdentCodiPais;
	}
	public String getIdeConNom() {
		return ideConNom;
	}
	public String getIdeConRaoSocial() {
		return ideConRaoSocial;
	}
	public String getIdeDoc1() {
		return ideDoc1;
	}
	public String getIdeDoc1Ext() {
		return ideDoc1Ext;
	}
	public String getIdeDoc1Nom() {
		return ideDoc1Nom;
	}
	public String getIdeDoc2() {
		return ideDoc2;
	}
	public String getIdeDoc2Ext() {
		return ideDoc2Ext;
	}
	public String getIdeDoc2Nom() {
		return ideDoc2Nom;
	}
	public String getIdeDoc3() {
		return ideDoc3;
	}
	public String getIdeDoc3Ext() {
		return ideDoc3Ext;
	}
	public String getIdeDoc3Nom() {
		return ideDoc3Nom;
	}
	public String getIdeDoc4() {
		return ideDoc4;
	}
	public String getIdeDoc4Ext() {
		return ideDoc4Ext;
	}
	public String getIdeDoc4Nom() {
		return ideDoc4Nom;
	}
	public String getIdeDoc5() {
		return ideDoc5;
	}
	public String getIdeDoc5Ext() {
		return ideDoc5Ext;
	}
	public String getIdeDoc5Nom() {
		return ideDoc5Nom;
	}
	public String getUsuMail() {
		return usuMail;
	}
	public String getUsuMobil() {
		return usuMobil;
	}
	/**
	 * Each setter assigns the value and returns this, so new
	 * IdentificacioPeticioDTO().setIdeConNom("A").setIdeConCognom1("B") yields one object with
	 * both fields set. A null argument is stored as is and replaces the "" default.
	 */
	public IdentificacioPeticioDTO setIdeConAdrCP(String ideConAdrCP) {
		this.ideConAdrCP = ideConAdrCP;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrCodiMun(String ideConAdrCodiMun) {
		this.ideConAdrCodiMun = ideConAdrCodiMun;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrCodiPais(String ideConAdrCodiPais) {
		this.ideConAdrCodiPais = ideConAdrCodiPais;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrCodiProv(String ideConAdrCodiProv) {
		this.ideConAdrCodiProv = ideConAdrCodiProv;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrCodiTipVia(String ideConAdrCodiTipVia) {
		this.ideConAdrCodiTipVia = ideConAdrCodiTipVia;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrEscala(String ideConAdrEscala) {
		this.ideConAdrEscala = ideConAdrEscala;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrNom(String ideConAdrNom) {
		this.ideConAdrNom = ideConAdrNom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrNum(String ideConAdrNum) {
		this.ideConAdrNum = ideConAdrNum;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrPis(String ideConAdrPis) {
		this.ideConAdrPis = ideConAdrPis;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConAdrPorta(String ideConAdrPorta) {
		this.ideConAdrPorta = ideConAdrPorta;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConCodiTipDocIdent(String ideConCodiTipDocIdent) {
		this.ideConCodiTipDocIdent = ideConCodiTipDocIdent;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConCognom1(String ideConCognom1) {
		this.ideConCognom1 = ideConCognom1;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConCognom2(String ideConCognom2) {
		this.ideConCognom2 = ideConCognom2;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConDocIdent(String ideConDocIdent) {
		this.ideConDocIdent = ideConDocIdent;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConDocIdentCodiPais(String ideConDocIdentCodiPais) {
		this.ideConDocIdentCodiPais = ideConDocIdentCodiPais;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConNom(String ideConNom) {
		this.ideConNom = ideConNom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeConRaoSocial(String ideConRaoSocial) {
		this.ideConRaoSocial = ideConRaoSocial;
		return this;
	}
	/**
	 * The document slot setters follow the same pattern. To fill slot 1 completely, call
	 * setIdeDoc1, setIdeDoc1Ext and setIdeDoc1Nom in any order, since none of them reads another
	 * field.
	 */
	public IdentificacioPeticioDTO setIdeDoc1(String ideDoc1) {
		this.ideDoc1 = ideDoc1;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc1Ext(String ideDoc1Ext) {
		this.ideDoc1Ext = ideDoc1Ext;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc1Nom(String ideDoc1Nom) {
		this.ideDoc1Nom = ideDoc1Nom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc2(String ideDoc2) {
		this.ideDoc2 = ideDoc2;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc2Ext(String ideDoc2Ext) {
		this.ideDoc2Ext = ideDoc2Ext;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc2Nom(String ideDoc2Nom) {
		this.ideDoc2Nom = ideDoc2Nom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc3(String ideDoc3) {
		this.ideDoc3 = ideDoc3;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc3Ext(String ideDoc3Ext) {
		this.ideDoc3Ext = ideDoc3Ext;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc3Nom(String ideDoc3Nom) {
		this.ideDoc3Nom = ideDoc3Nom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc4(String ideDoc4) {
		this.ideDoc4 = ideDoc4;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc4Ext(String ideDoc4Ext) {
		this.ideDoc4Ext = ideDoc4Ext;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc4Nom(String ideDoc4Nom) {
		this.ideDoc4Nom = ideDoc4Nom;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc5(String ideDoc5) {
		this.ideDoc5 = ideDoc5;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc5Ext(String ideDoc5Ext) {
		this.ideDoc5Ext = ideDoc5Ext;
		return this;
	}
	public IdentificacioPeticioDTO setIdeDoc5Nom(String ideDoc5Nom) {
		this.ideDoc5Nom = ideDoc5Nom;
		return this;
	}
	/**
	 * The usu setters are independent of the ide fields. For example, setUsuMail(null) leaves
	 * getUsuMail returning null.
	 */
	public IdentificacioPeticioDTO setUsuMail(String usuMail) {
		this.usuMail = usuMail;
		return this;
	}
	public IdentificacioPeticioDTO setUsuMobil(String usuMobil) {
		this.usuMobil = usuMobil;
		return this;
	}
	
}
