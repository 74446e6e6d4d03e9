/*
 * Configures the game's shared GameMidlet settings, then supplies sprites, screens, menu visuals,
 * music and fonts on request. The constructor sets static options, per-screen-size margins, the
 * default volume and a fallback font chosen by screen size. loadSprite routes by screenType to a
 * forest or puzzle builder; on first use each fills a cached tile set, either taken from the
 * active screen or cut from a tile image, then maps ids such as "<blocks>" or "<ice>" to pieces
 * and passes others to the superclass. reset sets screenType back to 0 and unload drops the cached
 * tiles so the next request rebuilds them.
 */
import javax.microedition.lcdui.Image;

public class GameScreen extends GameMidlet {

	/**
	 * Four base tiles shared by both builders; once non-null, neither builder rebuilds any tile
	 * until unload clears it.
	 */
	private Sprite[] tiles;
	private Sprite iceTile;
	private Sprite fireTile;
	private Sprite charcoalTile;
	private Sprite plantTile;
	private Sprite windTile;
	private Piece menuSprite;
	private Sprite menuBackground; 
	private Difficulty font;//fallback font
  
   
	
/**
* initialize the game;
*/
	
	public GameScreen() {
		super(GameCanvas.getMIDlet(),-1,-1); 


		GameMidlet.startLevel=3;
		GameMidlet.gameRoot=true;
		GameMidlet.volume=500;//default volume
		GameMidlet.gameMode=2;
		GameMidlet.modeFlag=false;
		GameMidlet.splashBackground=new int[]{20,33,76};//splash screen background color
		GameMidlet.splashForeground=new int[]{0,0,0};//splash screen foreground color
		GameMidlet.showLoading=true;//show loading splash screen
		GameMidlet.testLoading=false;
		
		 		
		GameMidlet.testMode=false;
		ImageSource.interpolate=true;
		
		

		// Sizes not listed keep the margins already in GameMidlet; every listed size sets marginY
		// to zero.
		switch (GameMidlet.screenSize) {
			case 8:
				GameMidlet.marginX=1;
				GameMidlet.marginY=0;
			break;
			case 12:
				GameMidlet.marginX=3;
				GameMidlet.marginY=0;
			break;
			case 18:
				GameMidlet.marginX=5;
				GameMidlet.marginY=0;
			break;
			case 24:
				GameMidlet.marginX=6;
				GameMidlet.marginY=0;
			break;
			case 36:
				GameMidlet.marginX=10;
				GameMidlet.marginY=0;
			break;
			case 48:
				GameMidlet.marginX=12;
				GameMidlet.marginY=0;
			break;
			case 72:
				GameMidlet.marginX=20;
				GameMidlet.marginY=0;
			break;
		}

         
		GameCanvas.audio.setVolume(GameMidlet.volume);//set default sound
		
		GameMidlet.splashImage="splash_2.jpg";//splash screen background
		
		if(font==null) {
			try {
				//fallback font
				String fontURL = "";
				if("".equals(fontURL)) {
					// Screen sizes 8 to 48 pick their own font; any other size, including 72, uses
					// the 52px font.
					switch (GameMidlet.screenSize) {
						case 8:
							fontURL="/ErnestReg10pxCaps.gfnt";
						break;
						case 12:
							fontURL="/04b038px.gfnt";
						break;
						case 18:
							fontURL="/TeachersPetBold8px.gfnt";
						break;
						case 24:
							fontURL="/MaxxiBold20px.gfnt";
						break;
						case 36:
							fontURL="/Gothic821_22px.gfnt";
						break;
						case 48:
							fontURL="/Gothic821_32px.gfnt";
						break;
						default:
							fontURL="/Gothic821_52px.gfnt";
					}
					font = new Difficulty(fontURL);
				}
				else {
					font = new Difficulty(fontURL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		
	}
	
	/**
	 * super.reset() runs first so its screenType is overwritten; loadSprite then uses the forest
	 * builder.
	 */
	public final void reset() {
		super.reset();
		super.screenType=0;
	}
	public final void unload() {
		super.unload();
		// Nulling tiles makes the next loadSprite call rebuild the tile set from scratch or from
		// the active screen.
		tiles=null;//ice,fire,charcoal blocks
		iceTile=null;
		fireTile=null;
		charcoalTile=null;
	}
	/**
	 * screenType 0 selects the forest builder and 1 the puzzle builder; any other value returns
	 * null.
	 */
	public final Piece loadSprite(String spriteId) {
		switch(super.screenType) {
			case 0:
				return buildForestSprite( spriteId);
			case 1:
				return buildPuzzleSprite( spriteId);
		}
		return null;
	}	
 
    private final Piece buildPuzzleSprite(String spriteId) {
          if(tiles==null) { //first load. build the different sprites
               Image tileImage;  
				// Reuses the active screen's sprite array itself, so tiles and the screen refer to
				// the same array; the cast throws ClassCastException if the active screen is not a
				// PuzzleScreen.
				if(super.activeScreen!=null) {//copy from an existing screen
					PuzzleScreen screen=(PuzzleScreen)super.activeScreen;
                    tiles=screen.sprites;
					iceTile=screen.sprites[4];
                    iceTile.hide();
                    fireTile=screen.sprites[5];
                    fireTile.hide();
                    charcoalTile=new Sprite(fireTile.getFrame(1));
				}
				else {//build from scratch
                    try{                          
						 if(!PuzzleScreen.initialized)  PuzzleScreen.initConstants();   
                    	 tileImage=PuzzleScreen.tileImage();
                         // Tiles sit side by side on row 0: with tileWidth 16, tiles 0-3 start at
                         // x 0, 16, 32 and 48, ice at 64 and fire at 80.
                         tiles=new Sprite[4];
                         for(int i=0;i<4;i++){
                              tiles[i]=
                              new Sprite(tileImage,PuzzleScreen.tileWidth*i,0,PuzzleScreen.tileWidth,PuzzleScreen.tileHeight,1); 
                         }
                         iceTile = new Sprite(tileImage,PuzzleScreen.tileWidth*4,0,PuzzleScreen.tileWidth,PuzzleScreen.tileHeight,1);
                         fireTile = new Sprite(tileImage,PuzzleScreen.tileWidth*5,0,PuzzleScreen.tileWidth,PuzzleScreen.tileHeight,1);
                         // Charcoal is cut at column 5, offset down by tileWidth below the fire
                         // tile.
                         charcoalTile = new Sprite(tileImage,PuzzleScreen.tileWidth*5,PuzzleScreen.tileWidth,PuzzleScreen.tileWidth,PuzzleScreen.tileHeight,1);                              
                    }
                    catch(Exception e) {
                         e.printStackTrace();     
                    }
				}
          }
          
          // Each id returns fresh Pieces; the four block pieces wrap copies of the cached tiles
          // and start hidden, with the first offset one tile left, the second at x 0, the third at
          // y 0 and the fourth one tile down.
          if(spriteId.equals("<blocks>")) {
               Block blocks=new Block();
               Piece sprite;
               
               sprite=new Piece(tiles[0].copy());
               sprite.sprite.hide();
               sprite.setOffsetX(0-PuzzleScreen.tileWidth);
               blocks.add(sprite);
               
               sprite=new Piece(tiles[1].copy());
               sprite.sprite.hide();
               sprite.setOffsetX(0);
               blocks.add(sprite);
              
               sprite=new Piece(tiles[2].copy());
               sprite.sprite.hide();
               sprite.setOffsetY(0);
               blocks.add(sprite);
              
               sprite=new Piece(tiles[3].copy());
               sprite.sprite.hide();
               sprite.setOffsetY(PuzzleScreen.tileWidth);
               blocks.add(sprite);
               return blocks;
          }
          // Unlike blocks, these Pieces wrap the cached sprite itself, so every ice Piece from
          // this builder shares one sprite.
          if(spriteId.equals("<ice>")) {
               return new Piece(iceTile);
          }         
          if(spriteId.equals("<fire>")) {
               return new Piece(fireTile);
          }         
          if(spriteId.equals("<charcoal>")) {
               return new Piece(charcoalTile);
          } 
          return super.loadSprite( spriteId);
    }

	private final Piece buildForestSprite(String spriteId) {
		 // Same lazy build as the puzzle builder, against Battlefield and with plant and wind
		 // tiles as well.
		 if(tiles==null) { //first load. build the different sprites
			  Image tileImage;  
				if(super.activeScreen!=null) {//copy from an existing screen
					  Battlefield screen=(Battlefield)super.activeScreen;
					  tiles=screen.sprites;
					  // Ice and plant take copies of the battlefield's sprites 4 and 9; fire (5),
					  // charcoal (7) and wind (10) are the battlefield's own sprite objects.
					  iceTile=screen.sprites[4].copy();
					  iceTile.hide();
					  fireTile=screen.sprites[5];
					  charcoalTile=screen.sprites[7];
					  plantTile=screen.sprites[9].copy();
					  plantTile.setFlags(2);
					  windTile=screen.sprites[10];
				}
				else {//build from scratch
					  try{               
						  if(!Battlefield.constantsReady)
						      Battlefield.initConstants();
						   int xdiff=Battlefield.tileWidth;//column width
						   int ydiff=Battlefield.tileHeight;//row height     
						   tileImage=Battlefield.loadBlocksImage();
						   // The two layouts place the special tiles at different cells of the
						   // image, given in columns of xdiff and rows of ydiff; here ice is
						   // column 5, row 2.
						   if(Battlefield.autoPlay) {
								 tiles=new Sprite[4];
								 for(int i=0;i<4;i++){
									  tiles[i]=
									  new Sprite(tileImage,xdiff*i,0,xdiff,ydiff,1); 
								 }						 
								 iceTile = new Sprite(tileImage,xdiff*5,ydiff*2,xdiff,ydiff,1);
								 fireTile = new Sprite(tileImage,0,ydiff*5,xdiff,ydiff,3);
								 fireTile.setFlags(2);
								 charcoalTile = new Sprite(tileImage,xdiff*3,ydiff*5,xdiff,ydiff,1);
								 plantTile =new Sprite(tileImage,xdiff*4,0,xdiff,ydiff,3,15,2);
								 plantTile.setMode(1);
								 plantTile.setFlags(2);

								 windTile=new Sprite(tileImage,0,ydiff*6,xdiff,ydiff,3);
						   }
						   else {
						 	 	 tiles=new Sprite[4];
						         for(int i=0;i<4;i++){
						              tiles[i]=
						              new Sprite(tileImage,xdiff*i,0,xdiff,ydiff,1); 
						         }
						         // In this layout ice is column 0 and fire column 1 of row 2, and
						         // charcoal column 1 of row 3.
						         iceTile = new Sprite(tileImage,0,ydiff*2,xdiff,ydiff,1);
						         fireTile = new Sprite(tileImage,xdiff,ydiff*2,xdiff,ydiff,1);

						         charcoalTile = new Sprite(tileImage,xdiff,ydiff*3,xdiff,ydiff,1);
								 plantTile=new Sprite(tileImage,xdiff*2,ydiff*3,xdiff,ydiff,2,16,127);
						         plantTile.setFlags(2);

								 windTile=new Sprite(tileImage,xdiff*3,ydiff*2,xdiff,ydiff,3,16,127);
								 windTile.setFlags(2);
						  }
					  }
					  catch(Exception e) {
						   e.printStackTrace();  
					  }
			     }
		   }
		  
		   if(spriteId.equals("<blocks>")) {
			    Block blocks=new Block();
			    Piece sprite;
			 
			    sprite=new Piece(tiles[0].copy());
			    sprite.sprite.hide();
			    sprite.setOffsetX(0-Battlefield.tileWidth);
			    blocks.add(sprite);
			 
			    sprite=new Piece(tiles[1].copy());
			    sprite.sprite.hide();
			    sprite.setOffsetX(0);
			    blocks.add(sprite);
			   
			    sprite=new Piece(tiles[2].copy());
			    sprite.sprite.hide();
			    sprite.setOffsetY(0);
			    blocks.add(sprite);
			   
			    sprite=new Piece(tiles[3].copy());
			    sprite.sprite.hide();
			    sprite.setOffsetY(Battlefield.tileWidth);
			    blocks.add(sprite);
			   		System.out.println("Returning Blocks");
				    return blocks;
		   }
		   if(spriteId.equals("<ice>")) {
			    return new Piece(iceTile);
		   }         
		   if(spriteId.equals("<fire>")) {
		        return new Piece(fireTile);
		   }         
		   if(spriteId.equals("<charcoal>")) {
		        return new Piece(charcoalTile);
		   }
		   if(spriteId.equals("<plant>")) {
		   		return new Piece(plantTile);
		   }
		   if(spriteId.equals("<wind>")) {
		   		return new Piece(windTile);
		   }
		   return super.loadSprite( spriteId);
	}
	/**
	 * Block.running is set and records and menu icons are refreshed before the screen is built;
	 * screenId 0 gives a Battlefield and any other value a PuzzleScreen.
	 */
	public final Scene createScreen(int screenId) {
		Block.running=true;
		GameMidlet.updateRecords();
		loadMenuIcons();
		switch(screenId) {
			case 0:	
				return new Battlefield(this);
			default:
				return new PuzzleScreen(this);
		}
	}
	public final void showMenu() {
		Block.running=false;
		try {//show the menu background
        	// Failure to load the image is printed and the menu shows no background, but music
        	// still starts because playMusic follows the try block.
        	Image img=GameCanvas.createImage("menubg.jpg");
			ImageSource src=new ImageSource(img);
            menuBackground=new Sprite(src);
			menuSprite=new Piece(menuBackground);
			//center the sprite
			menuSprite.position[0]=GameCanvas.width/2;
			menuSprite.setAnchor(0);
			menuSprite.zOrder=0;
			stage.add(menuSprite);
		} catch (Exception e) {
			e.printStackTrace();
        }
		playMusic();
	}
	/**
	 * Setting the field to null makes later calls do nothing until showMenu creates a new
	 * background.
	 */
	public final void clearMenuBackground() {
		if(menuBackground!=null) {
			menuBackground.clear();
			menuBackground=null;
		}
	}
	/**
	 * Puzzle 1 is named "Puzzled"; every other number, including 0 and negatives, maps to
	 * "Puzzled2".
	 */
	public final String getPuzzleName(int puzzle) {
		switch(puzzle) {
			case 1:
				return "Puzzled";
		}
		return "Puzzled2";
	}
	public final void playMusic() {
		GameCanvas.audio.play();
		GameMidlet.playSound(loadSound("meteorz"),0);
	}
	/**
	 * Initializes PuzzleScreen constants first because iconX, iconY and the icon size come from
	 * them.
	 */
	public final void loadMenuIcons() {
		if(!PuzzleScreen.initialized) PuzzleScreen.initConstants();
		Image tileImage=null;
		try {
				tileImage=PuzzleScreen.tileImage();
				Image img=GameCanvas.createImage("menu_icon.png");
                menuIcon=new Sprite(img);
		} catch (Exception e) {
			e.printStackTrace();
			// If the icon image cannot be created, an empty Sprite keeps menuIcon non-null.
			menuIcon=new Sprite();
		}
		// The four icons form a 2x2 grid: index 0 top-left, 2 top-right, 3 bottom-left, 1
		// bottom-right; with iconX 0 and iconWidth 16, index 2 starts at x 16.
		menuIcons=new Sprite[4];//menu icons cut from the tile image
		menuIcons[0]=new Sprite(tileImage,PuzzleScreen.iconX,PuzzleScreen.iconY,PuzzleScreen.iconWidth,PuzzleScreen.iconHeight,1);
		menuIcons[2]=new Sprite(tileImage,PuzzleScreen.iconX+PuzzleScreen.iconWidth,PuzzleScreen.iconY,PuzzleScreen.iconWidth,PuzzleScreen.iconHeight,1);
		menuIcons[3]=new Sprite(tileImage,PuzzleScreen.iconX,PuzzleScreen.iconY+PuzzleScreen.iconHeight,PuzzleScreen.iconWidth,PuzzleScreen.iconHeight,1);
		menuIcons[1]=new Sprite(tileImage,PuzzleScreen.iconX+PuzzleScreen.iconWidth,PuzzleScreen.iconY+PuzzleScreen.iconHeight,PuzzleScreen.iconWidth,PuzzleScreen.iconHeight,1);
		
	}
	
	/**
	 * Loads textFont from /MaxxiBold20px.gfnt; on failure the error is printed and textFont keeps
	 * its previous value.
	 */
	public final void loadFont() {
		try {
				String fontURL = "/MaxxiBold20px.gfnt";
				if("/MaxxiBold20px.gfnt".equals("")) {
					switch (GameMidlet.screenSize) {
						case 8:
							fontURL="/04b038px.gfnt";
						break;
						case 12:
							fontURL="/TeachersPetBold8px.gfnt";
						break;
						case 18:
							fontURL="/MaxxiBold20px.gfnt";
						break;
                        case 36:
                            fontURL="/Gothic821_32px.gfnt";
						break;
                        case 48:
                            fontURL="/Gothic821_52px.gfnt";
                        break;
                        case 72:
                            fontURL="/Gothic821_64px.gfnt";
                        break;
						default:
							fontURL="/Gothic821_22px.gfnt";
					}
					textFont = new Difficulty(fontURL);
				}
				else {
					textFont = new Difficulty(fontURL);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes every touch event unchanged to the superclass and returns its result.
	 */
	public final boolean handleTouch(Piece source, int keyCode, int repeatCount, int eventType) {
		return super.handleTouch(source,keyCode,repeatCount,eventType);
		
	}
		
}
