import javax.microedition.lcdui.Graphics;

/**
* A thing on the stage: a sprite whose centre is at position, in its parent's coordinates,
* with the listener that owns it, its controllers and its blink.
**/
public class Piece {

	public int[] position=new int[2];
	public Sprite sprite;
	public Listener owner;
	/**
	 * [2] is the id.
	 */
	public short[] attributes=new short[3];//[2]: id
	public int zOrder;
	public int visibility=1;//0: deaf to touch
	public Controller motion;
	public Controller effect;
	Block parent;
	private int offsetX;
	private int offsetY;
	private boolean hidden;
	private int flags;
	private int active;//ticks a blink phase lasts, 0: no blink
	private int blinkTicks;
	private int activeTicks;//ticks the blink has left, 0: until setActive(0)
	private byte activeAction;//what the owner hears when the blink runs out

	public Piece(Sprite s) {
		sprite=s;
	}

	public final void setOffsetX(int x) {
		offsetX=x;
	}

	public final void setOffsetY(int y) {
		offsetY=y;
	}

	/**
	* 0: position is the top centre of the sprite
	**/
	public final void setAnchor(int anchor) {
		// A sprite's top is -h/2, so a 24 px high sprite gets offsetY 12. This needs a sprite.
		if(anchor==0) offsetY=-sprite.getBounds()[1];
	}

	public final void hide() {
		hidden=true;
	}

	public final void show() {
		hidden=false;
	}

	public final void setFlag(int flag,boolean on) {
		flags=on?flags|flag:flags&~flag;
	}

	public final boolean hasFlag(int flag) {
		return (flags&flag)!=0;
	}

	/**
	* n != 0 blinks the piece, n ticks shown and n hidden
	**/
	public final void setActive(int n) {
		// This clears activeTicks, so call setState after setActive, not before.
		active=n;
		blinkTicks=0;
		activeTicks=0;
	}

	/**
	* the blink lasts ticks, then the owner hears onItemAction(piece, action)
	**/
	public final void setState(int ticks,byte action) {
		activeTicks=ticks;
		activeAction=action;
	}

	public final void attachMotion(Controller c) {
		motion=c;
	}

	public final void attachController(Controller c) {
		effect=c;
	}

	public int[] getBounds() {
		int[] b=sprite!=null?sprite.getBounds():new int[4];
		// Without a sprite it is an empty rectangle at the position plus the offsets.
		return new int[]{b[0]+position[0]+offsetX,b[1]+position[1]+offsetY,b[2],b[3]};
	}

	public final int getRight() {
		int[] b=getBounds();
		return b[0]+b[2];
	}

	public final int getBottom() {
		int[] b=getBounds();
		return b[1]+b[3];
	}

	public final void setX(int x) {
		// Moves the piece so its left edge is at x: a left edge of 10 and an x of 30 add 20.
		position[0]+=x-getBounds()[0];
	}

	public final void setY(int y) {
		position[1]+=y-getBounds()[1];
	}

	public final void setRight(int x) {
		position[0]+=x-getRight();
	}

	public final void setBottom(int y) {
		position[1]+=y-getBottom();
	}

	final boolean isDrawn() {
		// With active 8, blinkTicks 0..7 are shown and 8..15 hidden.
		return !hidden&&(active==0||blinkTicks/active%2==0);
	}

	/**
	* draws the piece, its parent's origin at x,y
	**/
	public void paint(int x,int y,Graphics g) {
		if(sprite!=null&&isDrawn()) sprite.draw(g,x+position[0]+offsetX,y+position[1]+offsetY);
	}

	/**
	* one tick: controllers, sprite frames and blink; the owner hears when the piece moved
	**/
	void tick() {
		// Saved before the controllers run, so onDrag fires only if something moved the piece.
		int x=position[0];
		int y=position[1];
		if(motion!=null) motion.update();
		if(effect!=null) effect.update();
		if(sprite!=null) sprite.tick();
		if(active!=0) {
			blinkTicks++;
			// activeTicks 0 blinks until stopped, and the owner is told only once.
			if(activeTicks>0&&--activeTicks==0) {
				// The blink is cleared before the owner hears, so the owner may start a new one.
				setActive(0);
				if(owner!=null) owner.onItemAction(this,activeAction);
			}
		}
		if(owner!=null&&(x!=position[0]||y!=position[1])) owner.onDrag(this);
	}

	public void dispose() {
		// The piece leaves its parent first; the controllers are then dropped.
		if(parent!=null) parent.remove(this);
		motion=null;
		effect=null;
	}
}
