/**
 * Wraps an int array as an object, as NamedData.putIntArray stores it.
 */
public final class IntArray {  //整数数据

	public int values[];  //整数一维数组

	public IntArray(int[] values) {
		this.values = values;
	}

}
