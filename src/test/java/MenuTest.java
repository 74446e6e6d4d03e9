/*
 * Checks ScrollMenu's alignment, text, selection, layout, cursor colours and image buffers on
 * menus built beside the game's own, with every step run on the game's event thread through
 * Phone.run. menu() builds a three-item menu with padding 4 and spacing 2. item() and text() find
 * an item's piece and scan its rendered cell for white pixels, so the layout checks measure where
 * text was really drawn. The last test reopens and leaves a screen so the game's own menu is
 * rebuilt.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* ScrollMenu's public calls, on menus that a caller builds in the running game.
**/
public class MenuTest {

	/**
	 * Set once before any test, from the single game that Phone starts.
	 */
	static GameMidlet game;

	@BeforeClass
	public static void start() {
		game=Phone.start();
	}

	static ScrollMenu menu(int alignment) {
		ScrollMenu menu=new ScrollMenu(game,game.menuIcon,game.textFont);
		menu.setAlignment(alignment);
		menu.setPadding(4);
		menu.setSpacing(2);
		menu.addItem("one",null,3);
		menu.addItem("two",new Sprite(),4,false,false);
		menu.addItem("eight",null,8);
		return menu;
	}

	static Piece item(ScrollMenu menu,int index) {
		// The first top-level piece is the Block that holds the item pieces.
		Piece[] pieces=((Block)menu.items()[0]).items();
		return pieces[index*2];//each item is followed by its icon piece
	}

	/**
	* left and right end of the white text in the item's cell
	**/
	static int[] text(Piece item) {
		Image cell=item.sprite.getFrame(0);
		int w=cell.getWidth();
		int[] row=new int[w];
		// A cell with no white pixel returns {w,-1}, a left end past the right end.
		int[] ends={w,-1};
		for(int y=0;y<cell.getHeight();y++) {
			cell.getRGB(row,0,w,0,y,w,1);
			for(int x=0;x<w;x++) {
				// The alpha byte is masked off so that only the colour is compared.
				if((row[x]&0xFFFFFF)==0xFFFFFF) {
					ends[0]=Math.min(ends[0],x);
					ends[1]=Math.max(ends[1],x);
				}
			}
		}
		return ends;
	}

	@Test
	public void aCallerStylesFillsAndSelects() {
		Phone.run(() -> {
			assertTrue(ScrollMenu.isInitialized());
			ScrollMenu left=menu(0);
			// The tolerance of 3 allows for the glyph edges of the font.
			assertEquals(4,text(item(left,0))[0],3);//at the padding
			ScrollMenu right=menu(1);
			// The right end should sit near 120 minus the padding of 4, which is 116.
			assertEquals(120-4,text(item(right,0))[1],3);
			ScrollMenu centred=menu(2);
			int[] ends=text(item(centred,0));
			// Centred text has its ends at equal distances from the middle, e.g. 40 and 80.
			assertEquals(120,ends[0]+ends[1],3);
			int before=text(item(right,2))[0];
			right.setItemText(0,null,"eighteen");
			assertTrue(text(item(right,2))[0]<before);
			right.setTextOffset(10);
			assertEquals(3,right.getSelectedId());
			right.focusActionItem(0);
			assertEquals(4,right.getSelectedId());
			right.setVisibleCount(1);
			// The y value works out as 63-20=43. The width is 120 and the height is 40.
			assertArrayEquals(new int[]{-60,(3*42)/2-20,120,40},((Block)right.items()[0]).getContentBounds());
			right.setFlags(0);
			right.handleKey(game.getKeyCode(Canvas.DOWN));
			// With flags at 0, DOWN moves the selection from id 4 straight to id 8.
			assertEquals(8,right.getSelectedId());
			assertNull(item(right,2).motion);//no scroll animation
			right.setBackColor(new int[]{255,0,0});
			right.setBorderColor(new int[]{0,255,0});
			// Pieces 3 and 4 are drawn once their colours are set.
			assertTrue(right.items()[3].isDrawn());
			assertTrue(right.items()[4].isDrawn());
		});
	}

	@Test
	public void nullColoursHideTheCursorsAndUnknownIdsChangeNothing() {
		Phone.run(() -> {
			ScrollMenu menu=new ScrollMenu(game,game.menuIcon,game.textFont);
			menu.addItem("one",null,3);
			menu.addItem("two",null,5);
			menu.setBackColor(null);
			menu.setBorderColor(null);
			assertFalse(menu.items()[3].isDrawn());
			assertFalse(menu.items()[4].isDrawn());
			menu.focusActionItem(0);//no item has id 4
			assertEquals(3,menu.getSelectedId());
			menu.addItem("big",null,70000);//ids are kept as shorts
			// 70000 stored as a short is 70000-65536=4464.
			assertEquals((short)70000,item(menu,2).attributes[2]);
		});
	}

	@Test
	public void buffersAreSharedDroppedAndMadeAgain() {
		Phone.run(() -> {
			ScrollMenu menu=menu(1);
			Image shared=item(menu,0).sprite.getFrame(0);
			// Two menus built the same way draw on the same frame image.
			assertTrue(shared==item(menu(1),0).sprite.getFrame(0));
			menu.clear();
			menu.preallocateImages(3);
			menu.addItem("again",null,9);
			Piece[] pieces=((Block)menu.items()[0]).items();
			Image fresh=pieces[pieces.length-2].sprite.getFrame(0);
			assertFalse(shared==fresh);
			int[] pixel=new int[1];
			fresh.getRGB(pixel,0,1,60,1,1,1);
			assertEquals(0x18305c,pixel[0]&0xFFFFFF);//the one-frame icon is drawn under the selected item
			// The only item left after clear() is the selected one.
			assertEquals(9,menu.getSelectedId());
			game.stage.add(menu);
			menu.dispose();
			assertFalse(menu.parent==game.stage);
		});
		Phone.open(0);//the game's menu gets buffers of its own again
		// This waits until the menu is still again, so later tests start from it.
		Phone.toMenu();
	}
}
