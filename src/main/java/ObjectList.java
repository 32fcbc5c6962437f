/*
 * Another implementation of vector
 */

public final class ObjectList {

	/**
	 * Slots 0 to size-1 hold the elements; the slots after them are unused.
	 */
	private Object[] items;

	private int size;

	/**
	 * A positive value is a fixed capacity increment; zero or less means the capacity doubles.
	 */
	private int growth;

	public ObjectList(int initialCapacity, int growth) {
		super();
		if (initialCapacity < 0)
			throw new IllegalArgumentException(
					("Illegal Capacity: " + initialCapacity));
		items = new Object[initialCapacity];

		this.growth = growth;

	}

	public ObjectList(int initialCapacity) {
		this(initialCapacity, 0);

	}

	public ObjectList() {
		this(10);
	}

	/**
	 * With capacity 10 and growth 0 the new capacity is 20, and with growth 3 it is 13. If
	 * capacity is 0, doubling gives 0, so the requested minimum of 1 is used instead.
	 */
	private void ensureCapacity(int requestMinCapacity) {

		int oldCapacity = items.length;
		if (requestMinCapacity > oldCapacity) {
			Object oldData[] = null;
			int newCapacity = (growth > 0) ? oldCapacity + growth
					: (oldCapacity * 2);
			if (newCapacity < requestMinCapacity) {
				newCapacity = requestMinCapacity;
			}
			items = copyArray(items, newCapacity);
		}
	}

	public final boolean contains(Object obj) {
		return indexOf(obj, 0) >= 0;
	}

	/**
	 * Searches from index up to size. A null target is matched by identity and any other target by
	 * equals; the result is -1 when nothing matches.
	 */
	public final int indexOf(Object obj, int index) {
		if (obj == null) {
			for (int i = index; i < size; i++)
				if (items[i] == null)
					return i;
		} else {
			for (int i = index; i < size; i++)
				if (obj.equals(items[i]))
					return i;
		}
		return -1;
	}

	public final void add(Object obj) {
		// Capacity is ensured before storing, so size always stays within items.length.
		ensureCapacity(size + 1);
		items[size++] = obj;
	}

	private static Object[] copyArray(Object[] arr, int newLength) {

		Object[] retVal = new Object[newLength];
		// Only the shorter length is copied, so a smaller newLength drops the tail.
		System.arraycopy(arr, 0, retVal, 0, Math.min(arr.length, newLength));
		return retVal;
	}

}
