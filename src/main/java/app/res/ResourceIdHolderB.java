package app.res;

/**
 * Holds one build-time resource id; the value has to match the id in the app's resource table.
 */
public final class ResourceIdHolderB {
	// aapt resource value: 0x7f07005b
	public static final int mctDrawableId = 2131165275;
}
