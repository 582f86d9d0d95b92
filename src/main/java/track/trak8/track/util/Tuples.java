/*
 * Holds two values, left and right, which are fixed once constructed.
 */
package track.trak8.track.util;

public class Tuples<L, R> {

	private final L left;
	private final R right;

	public Tuples(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}
}
