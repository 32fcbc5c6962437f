/*
 * String-keyed store of mixed values backed by a Hashtable. Ints are boxed as Integer and int
 * arrays are wrapped in IntArray, and the typed getters unwrap them by casting, so each getter
 * must match how its key was stored. For a missing key, getInt and getIntArray fail on the null,
 * while getObject returns null.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public final class NamedData {

	private Hashtable table = new Hashtable();

	public int count;

	public final int[] getIntArray(String name) {
		return ((IntArray) table.get(name)).values;
	}

	public final int getInt(String name) {
		return ((Integer) table.get(name)).intValue();
	}

	public final Object getObject(String name) {
		return table.get(name);
	}

	public final Enumeration keys() {
		return table.keys();
	}

	public final void put(String key, Object obj) {
		table.put(key, obj);
	}

	public final void putIntArray(String name, int[] data) {
		table.put(name, new IntArray(data));
	}

	public final void putInt(String key, int num) {
		table.put(key, new Integer(num));
	}

	public final String toString() {
		return table.toString();
	}

	public final void clear() {
		table.clear();
	}
}
