package cat.gencat.mobi.transit.tramits.domini;

/**
 * Message that the payment page sends to the app through its JavaScript interface, read from
 * JSON: the event name and a text.
 */
public class MissatgeWebViewDTO {

	String event = "";
	String message = "";

	public String getEvent() {
		return event;
	}

	public String getMessage() {
		return message;
	}
}
