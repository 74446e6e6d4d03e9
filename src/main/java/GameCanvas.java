import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
* The canvas under the game: screen size, sound, images and fixed point numbers
* (an int with 12 fraction bits).
**/
public abstract class GameCanvas extends Canvas {

	public static GameCanvas midlet;//the running game
	static MIDlet app;//the MIDlet that started it
	public static int width;
	public static int height;
	public static AudioPlayer audio=new SoundPlayer();
	public static final int[] clipBounds=new int[4];//clip in force while painting: x,y,width,height
	/**
	 * 4096 is 1.0, with 12 fraction bits.
	 */
	public static final int fixedOne=4096;
	public static final int gravity=fixedOne/2;//acceleration per tick
	private static int[] sines;//fixed sine of each whole degree

	protected GameCanvas() {
		midlet=this;
	}

	public static MIDlet getMIDlet() {
		return app;
	}

	public static int toFixed(int n) {
		return n<<12;
	}

	public static int toInt(int fixed) {
		// The arithmetic shift floors, so toInt(-1) is -1, not 0.
		return fixed>>12;
	}

	public static int round(int fixed) {
		// Halves round up: 6144 (1.5) gives 2.
		return (fixed+fixedOne/2)>>12;
	}

	public static int mul(int a,int b) {
		// The long product keeps 3.0*2.0 (12288*8192) from overflowing an int before the shift.
		return (int)(((long)a*b)>>12);
	}

	public static int div(int a,int b) {
		// A b of 0 throws ArithmeticException.
		return (int)(((long)a<<12)/b);
	}

	public static void initTables() {
		// The table is built only once.
		if(sines!=null) return;
		sines=new int[360];
		for(int i=0;i<360;i++) {
			// Rounded to nearest, so sin 30° is 2048.
			sines[i]=(int)Math.floor(Math.sin(Math.toRadians(i))*fixedOne+0.5);
		}
	}

	public static int sin(int degrees) {
		// degrees must be 0..359, for example from wrapAngle, and initTables must have run first.
		return sines[degrees];
	}

	/**
	* whole degrees 0..359 of a fixed angle
	**/
	public static int wrapAngle(int angle) {
		// Works for negative angles too: -90.0 gives (-90%360+360)%360 = 270.
		return (toInt(angle)%360+360)%360;
	}

	public static Image createImage(String name) throws IOException {
		// Names are taken from the root of the jar.
		return Image.createImage("/"+name);
	}

	public static Image createImage(int w,int h,int color) {
		Image image=Image.createImage(w,h);
		Graphics g=image.getGraphics();
		g.setColor(color);
		g.fillRect(0,0,w,h);
		return image;
	}

	public static boolean hitTest(int x,int y,int[] rect) {
		// The right and bottom edges are outside the rectangle.
		return x>=rect[0]&&y>=rect[1]&&x<rect[0]+rect[2]&&y<rect[1]+rect[3];
	}

	/**
	* repaints now
	**/
	public final void refresh() {
		repaint();
		// serviceRepaints waits until paint has run.
		serviceRepaints();
	}
}
