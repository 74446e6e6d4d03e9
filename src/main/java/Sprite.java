import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* What a piece draws: image frames centred on the point given, or the rectangle of an Effect2
* at its own offsets from that point.
**/
public class Sprite {

	private Image[] frames;
	private Effect2 shape;
	int frame;
	private boolean hidden;
	private int flags;//2: animate
	private int mode;//1: back and forth
	private int delay=4;//ticks a frame
	private int loops=127;//runs through the frames, 127: for ever
	private int ticks;
	private int step=1;

	public Sprite() {
		frames=new Image[0];
	}

	public Sprite(Image image) {
		frames=new Image[]{image};
	}

	public Sprite(ImageSource source) {
		this(source.image);
	}

	public Sprite(Effect2 shape) {
		this();
		this.shape=shape;
	}

	/**
	* count frames of w x h side by side from x,y
	**/
	public Sprite(Image image,int x,int y,int w,int h,int count) {
		frames=new Image[count];
		// Each frame is copied out of the strip and must lie inside the image, or MIDP throws
		// IllegalArgumentException.
		for(int i=0;i<count;i++) frames[i]=Image.createImage(image,x+w*i,y,w,h,0);
	}

	public Sprite(Image image,int x,int y,int w,int h,int count,int delay,int loops) {
		this(image,x,y,w,h,count);
		this.delay=delay;
		this.loops=loops;
	}

	/**
	* a sprite of its own that shares the frames
	**/
	public final Sprite copy() {
		Sprite s=new Sprite(shape);
		// The frames are shared, but the tick count and step start fresh.
		s.frames=frames;
		s.frame=frame;
		s.hidden=hidden;
		s.flags=flags;
		s.mode=mode;
		s.delay=delay;
		s.loops=loops;
		return s;
	}

	public final void hide() {
		hidden=true;
	}

	public final void show() {
		hidden=false;
	}

	public final Image getFrame(int i) {
		return frames[i];
	}

	public final Image[] getFrames() {
		return frames;
	}

	public final void setFrame(int i) {
		frame=i;
	}

	public final void setFlags(int f) {
		flags=f;
	}

	public final void setMode(int m) {
		mode=m;
	}

	public final void clear() {
		frames=new Image[0];
	}

	public final int[] getBounds() {
		// The region itself is returned, so changes to it reach the shape.
		if(shape!=null) return shape.region;
		if(frames.length==0) return new int[4];
		int w=frames[0].getWidth();
		int h=frames[0].getHeight();
		// Centred on the point: a 24 px frame spans -12..11.
		return new int[]{-w/2,-h/2,w,h};
	}

	public final void draw(Graphics g,int x,int y) {
		if(hidden) return;
		if(shape!=null) shape.draw(g,x,y);
		else if(frame<frames.length) {
			Image image=frames[frame];
			g.drawImage(image,x-image.getWidth()/2,y-image.getHeight()/2,Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	* animation: the next frame every delay ticks
	**/
	final void tick() {
		// A frame changes only with flag 2, two or more frames, and delay ticks passed.
		if((flags&2)==0||frames.length<2||++ticks<delay) return;
		ticks=0;
		int next=frame+step;
		if(next<0||next>=frames.length) {//end of a run
			// A finite loop count stops the animation on the last frame of the last run.
			if(loops!=127&&--loops<=0) {
				flags&=~2;
				return;
			}
			// Back and forth: three frames play 0,1,2,1,0,1...
			if(mode==1) step=-step;
			// Otherwise the animation restarts at frame 0.
			next=mode==1?frame+step:0;
		}
		frame=next;
	}
}
