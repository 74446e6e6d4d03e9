/**
* What a piece tells its owner.
**/
public interface Listener {
	public void onItemAction(Piece source,int action);
	public boolean onPointerEvent(Piece source,int action,int x,int y);
	public boolean onDrag(Piece source);
	/**
	 * Controller.signal answers true for an ownerless piece, otherwise this answer.
	 */
	public boolean onDragEnd(Piece source,int axis,int event);
}
