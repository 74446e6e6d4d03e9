/**
* Moves its piece by a speed (property 3, whole pixels a tick) that grows by an acceleration
* (property 10220222, fixed, a tick) until the limit ahead of it; with end mode 9 it settles
* there and signals 9.
**/
public final class Effect extends Controller {

	private int speed;//fixed
	private int acceleration;//fixed

	public Effect(Piece owner,int axis) {
		super(owner,axis);
	}

	public final boolean setProperty(int prop,int value) {
		switch(prop) {
			case 3:
				// Speed is given in whole pixels and kept as fixed: 2 becomes 8192. Acceleration
				// is taken as fixed as it is.
				speed=GameCanvas.toFixed(value);
				return true;
			case 10220222:
				acceleration=value;
				return true;
		}
		return super.setProperty(prop,value);
	}

	public final int getProperty(int prop) {
		if(prop==3) return GameCanvas.toInt(speed);
		return super.getProperty(prop);
	}

	public final void update() {
		if(state==90800) return;
		speed+=acceleration;
		int[] position=owner.position;
		int i=axis-15;
		// toInt floors, so a speed of -0.5 px (-2048) moves one pixel a tick.
		int next=position[i]+GameCanvas.toInt(speed);
		int limit=speed>0?maxLimit:minLimit;
		if(speed>0?next>=limit:next<=limit) {//the limit is reached: stop there
			position[i]=limit;
			// With any other end mode the controller keeps running and is clamped to the limit
			// each tick.
			if(getProperty(4)==9) {
				state=90800;
				signal(9);
			}
			return;
		}
		position[i]=next;
	}

	/**
	* stops and takes the controller off its piece
	**/
	public final void finish() {
		state=90800;
		if(owner.motion==this) owner.motion=null;
		if(owner.effect==this) owner.effect=null;
	}
}
