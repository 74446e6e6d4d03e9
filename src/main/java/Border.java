/**
* A text style. flags & 3: 0 x is the left edge, 1 the right edge, 2 the centre;
* 0x20: y is the bottom of the text, else its top.
**/
public class Border {

	final int flags;

	/**
	 * Flags 0x22 centre the text on x, with its bottom at y.
	 */
	public Border(int height,int spacing,int flags,int width) {
		this.flags=flags;
	}
}
