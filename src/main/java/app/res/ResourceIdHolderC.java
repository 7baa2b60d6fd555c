package app.res;

/**
 * Zero is never a valid Android resource id, so noValue means "no resource".
 */
public final class ResourceIdHolderC {
	// aapt resource value: 0
	public static final int noValue = 0;
	// aapt resource value: { 0x7f0400e1 }
	public static final int[] layoutIds = {
		 2130968801
	};
}
