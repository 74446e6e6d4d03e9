import javax.microedition.lcdui.Graphics;

/**
* A text drawn with a bitmap font in a style.
**/
public class Effects {

	public static int textScale=1;//glyphs are drawn at their own size
	private Difficulty font;
	private Border style;
	private String text;

	public Effects(Difficulty font,Border style,String text,Object unused) {
		this.font=font;
		this.style=style;
		this.text=text;
	}

	public final void setText(String text) {
		this.text=text;
	}

	public final void draw(Graphics g,int x,int y) {
		if(font==null) return;//no font was loaded
		// Every glyph is one cell wide, so 5 characters of 8 px are 40 px, and centring moves x
		// left by 20.
		int w=text.length()*font.width;
		switch(style.flags&3) {
			case 1:
				x-=w;
				break;
			case 2:
				x-=w/2;
				break;
		}
		// Bottom alignment lifts the text by one cell height.
		if((style.flags&0x20)!=0) y-=font.height;
		font.draw(g,text,x,y);
	}
}
