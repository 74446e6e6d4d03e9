//circle motion controller
public final class OrbitMotion extends Controller {
	private int angle=0;//arc moved in degrees
	private int speed=0;//in degrees
	private int radius;//radius of the arcs
	private int	center;//center of the circle
	private int lastValue=Integer.MAX_VALUE;//last location
	private int currentValue;//current location
	private int delta=0;//last step of the motion
	private int threshold;//center position in pixels
	static {
		// The sine tables must exist before any instance computes a position.
		GameCanvas.initTables();
	}
	/**
	 * horizontal moving direction only
	 **/
	public OrbitMotion(Piece s, int type) {
		// Starts on axis 15, which is the x position. update writes y for any other axis.
		super (s,15);
		angle=0;//first step
		// center and angle are fixed point, while threshold is in pixels.
		center=GameCanvas.toFixed(owner.position[0]);
		threshold=owner.position[0];
		// With radius 0 the piece stays on the center until a radius is set.
		radius=0;//0 circle
		recompute();
	}

	public final boolean setProperty(int prop, int value) {
		switch(prop) {
			case 3:
				// Property 3 takes whole degrees, while 10220220 takes the raw fixed value.
				speed=GameCanvas.toFixed(value);
				return true;
			// 703031 takes the center in pixels and 1022023 takes it in fixed point. Both update
			// the limits and the position.
			case 703031:
				threshold=value;
				center=GameCanvas.toFixed(value);
				minLimit=GameCanvas.toInt(center-radius);
				maxLimit=GameCanvas.toInt(center+radius);
				recompute();
				return true;
			case 10220220:
				speed=value;
				return true;
			case 1022021: //set angle
				// The angle is reduced modulo 360 before conversion, so it stays within (-360,
				// 360).
				angle=GameCanvas.toFixed(value%360);
				recompute();
				return true;
			case 1022022:
				radius=value;
				minLimit=GameCanvas.toInt(center-radius);
				maxLimit=GameCanvas.toInt(center+radius);
				recompute();
				return true;
			case 1022023://center of the circle
				center=value;
				threshold=GameCanvas.toInt(value);
				minLimit=GameCanvas.toInt(center-radius);
				maxLimit=GameCanvas.toInt(center+radius);
				recompute();
				return true;
		}
		return super.setProperty(prop,value);
	}
	
	public final int getProperty(int prop) {
		switch(prop) {
			case 3:
				return GameCanvas.toInt(speed);
			case 703031:
				return GameCanvas.toInt(center);
			case 1022022:
				return radius;
			case 1022023:
				return center;
			case 1022021:
				return GameCanvas.toInt(angle);
			case 1411021:
				return currentValue;
		}
		return super.getProperty(prop);
	}

	/**
	 * - set the new position of the sprite each time it changes
	 **/
	public final void update() {
		int n;
		n=GameCanvas.wrapAngle(angle);
		n=GameCanvas.sin(n);
		n=GameCanvas.mul(radius,n);
		n+=center;//add back the center displacement
		currentValue=n;//record the new position
		int position=GameCanvas.round(currentValue);
		// The angle advances after the position is taken, so each update shows the angle reached
		// by the previous one.
		angle+=speed;//increase angle with the speed
		// Turn and crossing events are sent only when nothing else has moved the piece since the
		// last update.
		if(owner.owner!=null&&(axis==15&&lastValue==owner.position[0]||axis==16&&lastValue==owner.position[1])) {//sync the motion
				if(delta<0&&position-lastValue>=0) {//it was falling, so turns upward
					// If the owner returns false, update stops before writing the position, but
					// the angle has already advanced.
					if(!owner.owner.onDragEnd(owner,axis,1)) return;
				}
				else if(delta>0&&(position-lastValue<=0)) {//rising, then turns downward
					if(!owner.owner.onDragEnd(owner,axis,0)) return;
				}
				else if((lastValue<threshold&&position>=threshold)||(lastValue>threshold&&position<=threshold)) {//crossing the center line
					if(!owner.owner.onDragEnd(owner,axis,703031)) return;
				}
		}
		delta=position-lastValue;//keep the last direction taken: so we know if it was falling
		if(axis==15) owner.position[0]=position;
		else owner.position[1]=position;
		lastValue=position;//record last position
	}
	
	private final void recompute() {
		int n;
		n=GameCanvas.wrapAngle(angle);
		n=GameCanvas.sin(n);
		n=GameCanvas.mul(radius,n);
		n+=center;//add back the center displacement			
		currentValue=n;
		n=GameCanvas.round(n);
		if(axis==15)
			owner.position[0]=n;
		else
			owner.position[1]=n;
		//recompute all initial values
		lastValue=n;
		// A zero delta keeps the next update from reporting a turn.
		delta=0;
	}
}
