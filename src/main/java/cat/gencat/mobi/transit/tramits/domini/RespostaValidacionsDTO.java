/*
 * Uses the same Bundle mapping as RespostaResultatDTO and adds the boValidacions string array
 * under a third key.
 */
package cat.gencat.mobi.transit.tramits.domini;

import android.os.Bundle;

public class RespostaValidacionsDTO extends AbsRespostaGlobalDTO{
	
	public Bundle getBundle(){
		
		Bundle b = new Bundle();
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT", boDescResult);
		b.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT", boResult);
		b.putStringArray("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS", boValidacions);
		return b;
	}
	
	/**
	 * The two string keys match those used by RespostaResultatDTO, so a bundle built by that class
	 * can be applied here. Both strings are copied, and because the validations key is absent,
	 * boValidacions keeps its current value.
	 */
	public void setBundle(Bundle bundle) {
		
		String resultat = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT");
		String retorn = bundle.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_RESULT");
		String[] validacions = bundle.getStringArray("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS");
		
		this.setBoDescResult( resultat==null ? this.boDescResult : resultat);
		this.setBoResult( retorn==null ? this.boResult : retorn);
		this.setBoValidacions( validacions==null ? this.boValidacions : validacions);
	}
}
