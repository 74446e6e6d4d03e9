import javax.microedition.lcdui.Graphics;

/**
* A rectangle for a sprite to draw: filled, or an outline.
**/
public class Effect2 {

	public int[] region;//x,y,width,height from the point the sprite is drawn at
	public boolean filled=true;
	private int color=0xFFFFFF;

	public Effect2(int x,int y,int w,int h) {
		region=new int[]{x,y,w,h};
	}

	public final void setColor(int[] rgb) {
		// Each component must be 0..255: {255,128,0} gives 0xFF8000.
		color=rgb[0]<<16|rgb[1]<<8|rgb[2];
	}

	public final void setBounds(int x,int y,int w,int h) {
		region[0]=x;
		region[1]=y;
		region[2]=w;
		region[3]=h;
	}

	final void draw(Graphics g,int x,int y) {
		g.setColor(color);
		// In MIDP an outline covers one pixel more in width and height than a fill.
		if(filled) g.fillRect(x+region[0],y+region[1],region[2],region[3]);
		else g.drawRect(x+region[0],y+region[1],region[2],region[3]);
	}
}
