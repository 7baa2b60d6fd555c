/*
 * Copies the inherited QR and app fields of a request into an Android Bundle and back, so the
 * request can travel between components as extras. getBundle and setBundle use the same eight
 * fully qualified keys; if a key changes on only one side, setBundle treats that value as absent.
 * The class adds no fields of its own.
 */
package cat.gencat.mobi.transit.tramits.domini;

import android.os.Bundle;

public class PeticioLoginConsultaDTO extends AbsPeticioGlobalDTO{
	
	public PeticioLoginConsultaDTO() {
		super();
	}
	
	/**
	 * Builds a fresh Bundle on each call. A getter that returns null is still stored under its
	 * key, as a null string.
	 */
	public Bundle getBundle(){
		
		Bundle b = new Bundle();
		
		// QR fields go in first, then app fields. The order has no effect, because Bundle looks
		// values up by key.
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_CONTRASENYA", getAppQRContrasenya());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_EXP", getAppQRExp());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_IDENTIFICADOR", getAppQRIdentificador());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_SER_TER", getAppQRSerTer());
		
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_IDIOMA", getAppIdioma());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_SESSION_TOKEN", getAppSessionToken());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_TOKEN", getAppToken());
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_VERSIO", getAppVersio());
		
		return b;
	}
	
	/**
	 * The bundle must be non-null, or the first getString throws NullPointerException. For each
	 * key, a missing entry or a null value keeps the current field. So applying a bundle that
	 * holds only the EXTRA_APP_IDIOMA key changes only the Idioma field, and a round trip through
	 * getBundle never turns a set value into null.
	 */
	public void setBundle(Bundle bundle) {
		
		String appContrasenya = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_CONTRASENYA");
		this.setAppQRContrasenya( appContrasenya==null ? this.getAppQRContrasenya() : appContrasenya);
		
		String appExp = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_EXP");
		this.setAppQRExp( appExp==null ? this.getAppQRExp() : appExp);
		
		String appIdentificador = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_IDENTIFICADOR");
		this.setAppQRIdentificador( appIdentificador==null ? this.getAppQRIdentificador() : appIdentificador);
		
		String appQRSerTer = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_QR_SER_TER");
		this.setAppQRSerTer( appQRSerTer==null ? this.getAppQRSerTer() : appQRSerTer);
		
		String appIdioma = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_IDIOMA");
		this.setAppIdioma( appIdioma==null ? this.getAppIdioma() : appIdioma);
		
		String appSessionToken = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_SESSION_TOKEN");
		this.setAppSessionToken( appSessionToken==null ? this.getAppSessionToken() : appSessionToken);
		
		String appToken = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_TOKEN");
		this.setAppToken( appToken==null ? this.getAppToken() : appToken);
		
		String appVersio = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsPeticioGlobalDTO.EXTRA_APP_VERSIO");
		this.setAppVersio( appVersio==null ? this.getAppVersio() : appVersio);
		
	}
	
	@Override
	public String toString() {
		return "PeticioLoginConsultaDTO [getAppQRSerTer()=" + getAppQRSerTer()
				+ ", getAppQRExp()=" + getAppQRExp()
				+ ", getAppQRIdentificador()=" + getAppQRIdentificador()
				+ ", getAppQRContrasenya()=" + getAppQRContrasenya()
				+ ", getAppIdioma()=" + getAppIdioma() + ", getAppVersio()="
				+ getAppVersio() + ", getAppSessionToken()="
				+ getAppSessionToken() + ", getAppToken()=" + getAppToken()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
}
