import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* A bitmap font: a .gfnt resource is a PNG strip of the 95 ASCII glyphs 32..126 in equal cells.
**/
public class Difficulty {

	private Image glyphs;
	int width;//of a cell
	int height;

	public Difficulty(String resource) throws IOException {
		glyphs=Image.createImage(resource);
		// Cell width is the strip width over 95, and any leftover pixels are ignored: a 760 px
		// strip gives 8 px cells.
		width=glyphs.getWidth()/95;
		height=glyphs.getHeight();
	}

	/**
	* draws the text with its top left at x,y
	**/
	final void draw(Graphics g,String text,int x,int y) {
		for(int i=0;i<text.length();i++) {
			// Characters outside 32..126 are not drawn, but they still take a cell of space.
			int c=text.charAt(i)-32;
			if(c>=0&&c<95) g.drawRegion(glyphs,c*width,0,width,height,0,x+i*width,y,Graphics.TOP|Graphics.LEFT);
		}
	}
}
