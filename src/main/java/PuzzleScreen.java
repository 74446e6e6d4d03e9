import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
* The puzzle screen. Its tile image holds the tiles side by side in the first row (4 blocks,
* ice, fire and the charcoal frame of the fire), the charcoal under the fire, and the 2x2 block
* of menu icons below.
**/
public class PuzzleScreen extends Scene {

	public static boolean initialized;
	public static int tileWidth;
	public static int tileHeight;
	public static int iconX;
	public static int iconY;
	public static int iconWidth;
	public static int iconHeight;

	public static void initConstants() {
		tileWidth=24;
		tileHeight=24;
		iconX=0;
		// Icons start two tile rows down, below the tile row and the charcoal row.
		iconY=tileHeight*2;
		iconWidth=32;
		iconHeight=32;
		initialized=true;
	}

	public static Image tileImage() throws IOException {
		return GameCanvas.createImage("puzzle_tiles.png");
	}

	public PuzzleScreen(GameMidlet game) {
		if(!initialized) initConstants();
		try {
			Image image=tileImage();
			sprites=new Sprite[6];
			for(int i=0;i<6;i++) {
				// Sprite 5 has two frames, x 120 and 144: the fire and its charcoal. Its animate
				// flag is not set.
				sprites[i]=new Sprite(image,tileWidth*i,0,tileWidth,tileHeight,i==5?2:1);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		showPieces(game,new String[]{"<blocks>","<ice>","<fire>","<charcoal>"});
	}
}
