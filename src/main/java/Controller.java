/**
* Moves its piece along one axis (15 x, 16 y), a tick at a time.
* Properties: 0 maxLimit, 1 minLimit, 2 state, 4 end mode.
**/
public abstract class Controller {

	public Piece owner;
	public int axis;
	/**
	 * While settled, Effect.update does nothing.
	 */
	public int state=90801;//90801 running, 90800 settled
	public int minLimit=Integer.MIN_VALUE;
	public int maxLimit=Integer.MAX_VALUE;
	private int endMode;

	public Controller(Piece owner,int axis) {
		this.owner=owner;
		this.axis=axis;
	}

	/**
	 * endMode is not reset and carries over to the new owner.
	 */
	public void initialize(Piece owner,int axis) {
		this.owner=owner;
		this.axis=axis;
		state=90801;
		minLimit=Integer.MIN_VALUE;
		maxLimit=Integer.MAX_VALUE;
	}

	public boolean setProperty(int prop,int value) {
		switch(prop) {
			case 0:
				maxLimit=value;
				return true;
			case 1:
				minLimit=value;
				return true;
			case 2:
				state=value;
				return true;
			case 4:
				endMode=value;
				return true;
		}
		// Unknown properties answer false, so subclasses can pass their own to this method.
		return false;
	}

	public int getProperty(int prop) {
		switch(prop) {
			case 0:
				return maxLimit;
			case 1:
				return minLimit;
			case 2:
				return state;
			case 4:
				return endMode;
		}
		return 0;
	}

	/**
	* tells the listener of the piece; a false answer stops the update there
	**/
	public final boolean signal(int event) {
		// A piece without a listener counts as true.
		return owner.owner==null||owner.owner.onDragEnd(owner,axis,event);
	}

	public abstract void update();
}
