/*
 * Moves the inherited boDescResult and boResult fields to and from a Bundle, reading the parent's
 * fields directly rather than through getters.
 */
package cat.gencat.mobi.transit.tramits.domini;

import android.os.Bundle;

public class RespostaResultatDTO extends AbsRespostaGlobalDTO{
	
	public Bundle getBundle(){
		
		Bundle b = new Bundle();
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT", boDescResult);
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT", boResult);
		return b;
	}
	
	/**
	 * Reads both keys before setting either. A key missing from the bundle keeps the current field
	 * value.
	 */
	public void setBundle(Bundle bundle) {
		
		String resultat = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT");
		String retorn = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT");
		
		this.setBoDescResult( resultat==null ? this.boDescResult : resultat);
		this.setBoResult( retorn==null ? this.boResult : retorn);
	}
	
}
