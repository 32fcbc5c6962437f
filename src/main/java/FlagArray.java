/**
 * Holds a boolean array by reference; the array is not copied.
 */
public final class FlagArray {

	public boolean[] flags;

	public FlagArray(boolean[] flags) {
		this.flags = flags;
	}

}
