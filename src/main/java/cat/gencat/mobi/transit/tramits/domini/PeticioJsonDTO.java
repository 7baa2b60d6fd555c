/*
 * Carries a mail string and a json string along with the inherited request data. Both start as ""
 * and their setters return void.
 */
package cat.gencat.mobi.transit.tramits.domini;

import annotations.SecureIds;

public class PeticioJsonDTO extends AbsPeticioGlobalDTO{
	
	@SecureIds
	private String usuMail = "";
	
	private String json = "";

	public String getJson() {
		return json;
	}
	public String getUsuMail() {
		return usuMail;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public void setUsuMail(String usuMail) {
		this.usuMail = usuMail;
	}
	
}
