/**
 * Wraps a two-dimensional int array, keeping the given reference as the table.
 */
public final class IntTable {

	public int[][] data;  //整数表

	public IntTable(int[][] data) {
		this.data = data;
	}

}
