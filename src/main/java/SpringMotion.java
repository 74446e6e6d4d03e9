/**
* Spring controller for the y position of a piece.
* The velocity grows with the acceleration until the target is passed; the spring then
* loses the damping, swings back and bounces around the target until the bounce limit is reached.
**/
public final class SpringMotion extends Controller {
	
	
	private int target;//target position of the spring
	private int velocity;
	private int maxSpeed;//velocity limiter
	private int limit;//number of bounces allowed, 127 for no limit
	private int position;//fixed point position of the spring
	private int lastPosition;//last position of the spring
	private int bounceCount;//number of bounces so far
	private int acceleration;
	private int damping;//velocity lost on each bounce
	private int impulse=0;//step used instead of the velocity when it is smaller
	
	/**
	* initializes a spring controller to the default values
	**/
	public SpringMotion(Piece s) {
		super (s,16);//Y motion only
		initialize(s,16);
		
		
	}
	
	
	
	public final void initialize(Piece s, int type) {
		super.initialize(s,type);//initialize the controller
		acceleration=GameCanvas.gravity;
		damping=409;
		maxSpeed=GameCanvas.toFixed(10);//set to max of 10 
		// Until a target is set, only a position at the int maximum counts as reaching it.
		target=Integer.MAX_VALUE;
		// A limit of 127 means there is no bounce limit.
		limit=127;
		lastPosition=Integer.MAX_VALUE;
		bounceCount=0;
		setProperty(3,0);//speed
		setProperty(2,90801);//state
		super.setProperty(0,GameCanvas.toInt(target));
		position=GameCanvas.toFixed(s.position[1]);//set spring to the current position
	}
	/***
	* moves the piece around the target
	**/
	public final void update() {

			if(state==90800) return;//settled
			//sync the position if the piece was moved
			if(owner.position[1]!=lastPosition) {
				// Reloads the fixed position when something else has moved the piece.
				position=GameCanvas.toFixed(owner.position[1]);
			}
			// Holds the fixed position before this step for the crossing math. It is set back to
			// pixels at the end for the move check.
			lastPosition=position;//sync last position
			int lastVelocity=velocity;//keep track of last velocity
			// A nonzero impulse no larger than the speed replaces the step, in the direction of
			// the velocity.
			if(impulse!=0&&Math.abs(impulse)<=Math.abs(velocity))
				position+=velocity>0?impulse:-impulse;
			else
				position+=velocity;

			if(position>=target&&velocity>0) {//target reached or surpassed
				
					
					if(bounceCount<limit||limit==127) {//bounce back
						int overshoot=position-target;
						int delta=target-lastPosition;
						int eta;//part of the step taken before the target was reached
						// Example: lastPosition 90, target 100 and lastVelocity 40 give eta =
						// 10/40 = 0.25. The speed gained over that quarter is added before
						// damping.
						if(lastVelocity!=0) 
							eta=GameCanvas.div(delta,lastVelocity);
						else
							eta=GameCanvas.fixedOne;
						velocity+=Math.abs(GameCanvas.mul(acceleration,eta));

						velocity-=damping;
						// A bounce too weak to overcome damping settles the piece on the target.
						if(velocity<=0 ) {//too slow to bounce back: settle on the target
							if(resetToTarget(target)) owner.position[1]=GameCanvas.round(position);
							return;
						}
						// After reversing, the acceleration for the whole step and for the
						// remaining 1-eta of it is added.
						velocity=-velocity;//negate velocity
						velocity+=acceleration;
						if(eta!=GameCanvas.fixedOne) {//rest of the step after the target
							velocity+=Math.abs(GameCanvas.mul(acceleration,GameCanvas.fixedOne-eta));
						}
						if(getProperty(2)!=90800) {
							//go back to the same overshoot position
							position=target-overshoot;
							// A refused signal ends the update before bounceCount grows or the
							// position is written.
							if(!signal(8))return;
						}
						bounceCount++;
						
					}
					else {//bounce limit reached
						// When property 4 is 9, the spring settles once the limit is reached.
						// Otherwise signal 10 is sent on every update.
						if(getProperty(4)==9) {
							if(!resetToTarget(target)) return;
						}
						else {
							if(!signal(10)) return;
						}
					}
			}
			else {//gather speed
				velocity+=acceleration;
				if(getProperty(4)==20) {
						// When property 4 is 20, the top of an upswing sends signal 20. If the
						// signal is accepted, the motion stops.
						if(lastVelocity<0&&velocity>=0) {
								if(signal(20)) {
									velocity=0;
									acceleration=0;
								}
						}
				}
			}
			// Keeps the speed within -maxSpeed..maxSpeed.
			if(velocity<=-maxSpeed) velocity=-maxSpeed;
			else if(velocity>maxSpeed) velocity=maxSpeed;
			owner.position[1]=GameCanvas.round(position);
			lastPosition=owner.position[1];//sync reference position
	}
	
	/**
	 * Returns the signal result. The bounce path writes the pixel position only when that result
	 * is true.
	 */
	private final boolean resetToTarget(int target) {
		velocity=0;//not going anywhere
		position=target;//take the same target position
		setProperty(2,90800);//state: settled
		return signal(9);
	}
	
	
	/**
	 * Property 3 returns whole units, and the other ids return the stored fields unconverted.
	 */
	public final int getProperty(int prop) {
		switch(prop) {
			case 3:
				return GameCanvas.toInt(velocity);
			case 10220220:
				return velocity;
			case 21100210:
				return acceleration;
			case 21100211:
				return damping;
			case 21100212:
				return maxSpeed;
			case 21100213:
				return target;
			case 21100214:
				return limit;
			case 21100216:
				return position;
		}
		return super.getProperty(prop);
	}
	
/**
* sets new property variable
**/
	public final boolean setProperty(int prop, int value) {
		switch(prop) {
			case 3:
				velocity=GameCanvas.toFixed(value);
				return true;
			case 10220220:
				velocity=value;
				return true;
			case 18101001:
				impulse=GameCanvas.toFixed(value);
				return true;
			case 21100210:
				acceleration=value;
				return true;
			case 21100211:
				damping=value;
				return true;
			case 21100212:
				// Stored as a magnitude so the clamp range is never inverted.
				maxSpeed=Math.abs(value);
				return true;
			case 21100213:
				target=value;
				// The pixel target is also passed on as base property 0.
				super.setProperty(0,GameCanvas.toInt(target));
				return true;
			case 21100214:
				limit=value;
				return true;
			case 21100216:
				position=value;
				return true;
			case 2://state
				// A restart clears the bounce count but keeps the velocity.
				if(value==90803) {//restart the spring
					state=90801;
					bounceCount=0;
					return true;
				}
				return super.setProperty(prop, value);
		}
		return super.setProperty(prop,value);
	}
}
