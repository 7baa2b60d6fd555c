/*
 * Holds four payment strings together with the inherited request data. Unlike
 * IdentificacioPeticioDTO, its setters return void, so values must be set in separate statements
 * rather than chained.
 */
package cat.gencat.mobi.transit.tramits.domini;

public class PagamentTargetaDTO extends AbsPeticioGlobalDTO {
	
	String usuMail = "";
	String pagNumTargeta = "";
	String pagCvv = "";
	String pagDataCaducitat = "";

	public String getPagCvv() {
		return pagCvv;
	}
	public String getPagDataCaducitat() {
		return pagDataCaducitat;
	}
	/**
	 * The accessors use the spelling pagNumTarjeta while the field is pagNumTargeta, so both names
	 * refer to the same value.
	 */
	public String getPagNumTarjeta() {
		return pagNumTargeta;
	}
	public String getUsuMail() {
		return usuMail;
	}
	public void setPagCvv(String pagCvv) {
		this.pagCvv = pagCvv;
	}
	public void setPagDataCaducitat(String pagDataCaducitat) {
		this.pagDataCaducitat = pagDataCaducitat;
	}
	public void setPagNumTarjeta(String pagNumTargeta) {
		this.pagNumTargeta = pagNumTargeta;
	}
	public void setUsuMail(String usuMail) {
		this.usuMail = usuMail;
	}
}
