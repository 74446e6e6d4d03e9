import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
* The forest screen. Its blocks image is a grid of tiles.
**/
public class Battlefield extends Scene {

	public static boolean constantsReady;
	public static int tileWidth;
	public static int tileHeight;
	public static boolean autoPlay;//the blocks image's other layout

	//column, row and frames of sprites 0-3 tiles, 4 ice, 5 fire, 6, 7 charcoal, 8, 9 plant, 10 wind
	private static final int[] cells={0,0,1, 1,0,1, 2,0,1, 3,0,1, 0,2,1, 1,2,1, 2,2,1, 1,3,1, 0,3,1, 2,3,2, 3,2,3};

	public static void initConstants() {
		tileWidth=16;
		tileHeight=16;
		constantsReady=true;
	}

	public static Image loadBlocksImage() throws IOException {
		return GameCanvas.createImage("forest_blocks.png");
	}

	public Battlefield(GameMidlet game) {
		if(!constantsReady) initConstants();
		try {
			Image image=loadBlocksImage();
			sprites=new Sprite[11];
			for(int i=0;i<11;i++) {
				// Entry i is cells[3i..3i+2], giving column, row and frame count. Wind is 3,2,3,
				// so it gets three 16x16 frames from 48,32, each held 16 ticks; 127 loops means
				// for ever.
				sprites[i]=new Sprite(image,cells[i*3]*tileWidth,cells[i*3+1]*tileHeight,tileWidth,tileHeight,cells[i*3+2],16,127);
				// Flag 2 is what lets Sprite.tick step through the frames.
				sprites[i].setFlags(2);
			}
		} catch(IOException e) {
			// Without the image, sprites stays unset, and the pieces are still shown below.
			e.printStackTrace();
		}
		showPieces(game,new String[]{"<blocks>","<ice>","<fire>","<charcoal>","<plant>","<wind>"});
	}
}
