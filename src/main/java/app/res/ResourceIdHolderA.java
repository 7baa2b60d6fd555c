package app.res;

/**
 * Holds one build-time resource id; the value has to match the id in the app's resource table.
 */
public final class ResourceIdHolderA {
	// aapt resource value: 0x7f0400d8
	public static final int mctLayoutId = 2130968792;
}
