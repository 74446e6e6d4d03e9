/*
 * Drives the game the way a phone would, through the Phone helper: the game is started once, then
 * keys, taps, swipes and held presses go in, and each test waits until the menu is idle or a
 * screen is active before asserting. Every test shares the one game and the static settings volume
 * and startLevel. The records tests write those settings to the record store, so the tests that
 * change them put them back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The jobs of the program, started the way the phone starts it and driven through its canvas.
**/
public class GameTest {

	/**
	 * Shared by every test, so a screen one test leaves open is where the next begins; most tests
	 * first go to the menu or open a screen.
	 */
	static GameMidlet game;

	@BeforeClass
	public static void start() {
		game=Phone.start();
	}

	@Test
	public void startPutsTheSettingsInForce() {
		// The constructor keeps the largest of 12..72 whose tenfold fits the smaller side: with
		// 176, 12*10=120 fits and 18*10=180 does not, so the unit is 12.
		assertEquals(12,GameMidlet.screenSize);//176 x 220
		assertEquals(3,GameMidlet.marginX);
		// load passes the game volume to setVolume, which keeps a tenth of it, so 500 gives a
		// level of 50.
		assertEquals(GameMidlet.volume/10,((SoundPlayer)GameCanvas.audio).level);
		assertEquals(24,game.defaultFont());//MaxxiBold20px
	}

	@Test
	public void menuShowsTheBackgroundAndSlidesInWithOneItemAScreen() {
		ScrollMenu menu=Phone.toMenu();
		Piece background=game.stage.items()[0];
		assertArrayEquals(new int[]{0,0,176,60},background.getBounds());
		Piece bottomArrow=((Block)menu.items()[1]).items()[1];
		// The bottom arrow's edge, moved by the menu's position, must end at the height - unit
		// that openMenu passed to startSlide.
		assertEquals(GameCanvas.height-GameMidlet.unit,menu.position[1]+bottomArrow.getBottom());
		int first=menu.getSelectedId();
		Phone.key(Canvas.DOWN);
		Phone.waitFor(() -> Phone.idle(menu));
		// openMenu adds only ids 0 and 1, so 1-first is the other item and two moves come back to
		// the start.
		assertEquals(1-first,menu.getSelectedId());
		Phone.key(Canvas.DOWN);
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(first,menu.getSelectedId());
	}

	@Test
	public void menuKeysScrollWrapAndOpen() {
		ScrollMenu menu=Phone.toMenu();
		int first=menu.getSelectedId();
		// getGameAction turns keypad 8 and 2 into down and up when the platform gives no action,
		// so these two moves cancel out.
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM8));
		Phone.waitFor(() -> Phone.idle(menu));
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM2));
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(first,menu.getSelectedId());
		Phone.key(Canvas.UP);
		Phone.waitFor(() -> Phone.idle(menu));
		int chosen=menu.getSelectedId();
		assertEquals(1-first,chosen);
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM5));
		Phone.waitFor(() -> game.activeScreen!=null);
		assertEquals(chosen,game.screenType);
		assertTrue(game.activeScreen instanceof PuzzleScreen==(chosen==1));
	}

	@Test
	public void menuTouchMovesOpensAndRepeats() {
		ScrollMenu menu=Phone.toMenu();
		int x=menu.position[0];
		int top=menu.position[1];
		int[] list=((Block)menu.items()[0]).getContentBounds();
		int middle=top+list[1]+list[3]/2;
		int first=menu.getSelectedId();
		Phone.tap(x,top-10);//above the list
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(1-first,menu.getSelectedId());
		Phone.tap(x,top+list[3]+5);//below it
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(first,menu.getSelectedId());
		Phone.swipe(x,middle,30);
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(1-first,menu.getSelectedId());
		int[] changes={0};
		// The pointer stays pressed at one point for about 60 ticks with no drag, so any change of
		// selection comes from the held press repeating.
		Phone.run(() -> game.pointerPressed(x,top+list[3]+5));
		for(int i=0,id=menu.getSelectedId();i<60;i++,Phone.waitFor(() -> true)) {
			if(menu.getSelectedId()!=id) changes[0]++;
			id=menu.getSelectedId();
			try {
				Thread.sleep(25);
			} catch(InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		Phone.run(() -> game.pointerReleased(x,top+list[3]+5));
		assertTrue(changes[0]>=2);
		Phone.waitFor(() -> Phone.idle(menu));
		int chosen=menu.getSelectedId();
		Phone.tap(x,middle);
		Phone.waitFor(() -> game.activeScreen!=null);
		assertEquals(chosen,game.screenType);
	}

	@Test
	public void screensShowTheirPiecesAndKeepTheRecords() {
		GameMidlet.volume=300;
		Scene forest=Phone.open(0);
		assertTrue(forest instanceof Battlefield);
		GameMidlet.volume=0;
		GameMidlet.loadRecords();
		assertEquals(300,GameMidlet.volume);//updated as the screen started
		Piece[] pieces=forest.items();
		assertEquals(6,pieces.length);
		assertEquals(4,((Block)pieces[0]).items().length);
		assertEquals(16,pieces[1].sprite.getBounds()[2]);
		Sprite wind=pieces[5].sprite;
		int frame=wind.frame;
		// Waits for the animation: a sprite with flag 2 and more than one frame moves on once
		// every delay ticks.
		Phone.waitFor(() -> wind.frame!=frame);
		GameMidlet.volume=500;
	}

	@Test
	public void aKeyOnAScreenGoesBackAndTheOtherScreenBuildsItsOwnTiles() {
		Phone.open(0);
		Phone.key(Canvas.FIRE);
		ScrollMenu menu=Phone.toMenu();
		assertEquals(0,game.screenType);
		assertNull(game.activeScreen);
		// The key runs handleTouch, which unloads the screen and makes a new stage; showMenu and
		// openMenu then add the two pieces.
		assertEquals(2,game.stage.items().length);//background and menu
		Scene puzzle=Phone.open(1);
		assertEquals(24,puzzle.items()[2].sprite.getBounds()[2]);
		// Any press on a screen returns to the menu: the pieces showPieces adds answer through the
		// game's handleTouch, and a press that reaches no piece falls to handleTouch too.
		Phone.run(() -> game.pointerPressed(5,5));
		Phone.toMenu();
	}

	@Test
	public void recordsAreReadBackAtTheNextStart() {
		GameMidlet.volume=700;
		GameMidlet.startLevel=5;
		GameMidlet.updateRecords();
		GameMidlet.volume=0;
		GameMidlet.startLevel=0;
		GameMidlet.loadRecords();
		assertEquals(700,GameMidlet.volume);
		assertEquals(5,GameMidlet.startLevel);
		GameMidlet.volume=500;
		GameMidlet.startLevel=3;
		GameMidlet.updateRecords();
	}

	@Test
	public void soundGoesThroughTheMediaPlayerOrIsReported() {
		byte[] wav=game.loadSound("meteorz");
		assertEquals("RIFF",new String(wav,0,4));
		AudioPlayer audio=GameCanvas.audio;
		int taken=audio.readInto(wav,wav.length);//0 without a sound device
		audio.seek(0,100);
		// seek(0,100) asks for 100 ms; getPosition answers 0 when no player could be made.
		assertEquals(taken==0?0:100,audio.getPosition());
		audio.play();
		audio.setVolume(800);
		assertEquals(80,((SoundPlayer)audio).level);
		audio.setVolume(GameMidlet.volume);
		assertNull(game.loadSound("missing"));
		GameMidlet.playSound(null,0);
	}

	@Test
	public void loadSpriteBuildsFromScratchOrCopiesTheActiveScreen() {
		for(int type=0;type<2;type++) {
			Scene screen=Phone.open(type);
			Piece[] fromScratch={null};
			Piece[] copied={null,null};
			Phone.run(() -> {
				fromScratch[0]=screen.items()[3];//<charcoal>, built when the screen started
				game.unload();//the tiles go, the screen stays active
				copied[0]=game.loadSprite("<charcoal>");
				copied[1]=game.loadSprite("<blocks>");
			});
			if(type==0) assertSame(screen.sprites[7],copied[0].sprite);
			else assertSame(screen.sprites[5].getFrame(1),copied[0].sprite.getFrame(0));
			assertSame(screen.sprites[0].getFrames(),((Block)copied[1]).items()[0].sprite.getFrames());
			assertNotSame(fromScratch[0].sprite,copied[0].sprite);
			// A press sent straight to handleTouch returns to the menu, so the next pass opens its
			// screen from there.
			Phone.run(() -> game.handleTouch(null,0,0,408033));
		}
		Phone.toMenu();
	}

	@Test
	public void aMissingFontLeavesTheMenuWorking() {
		try {
			new Difficulty("/missing.gfnt");
			throw new AssertionError("no font, no exception");
		} catch(java.io.IOException e) {
			assertNotNull(e);
		}
		Phone.run(() -> {
			// A null font is allowed: Effects.draw returns before drawing when it has no font.
			ScrollMenu menu=new ScrollMenu(game,game.menuIcon,null);
			menu.addItem("no font",null,7);
			assertEquals(7,menu.getSelectedId());
		});
	}
}
