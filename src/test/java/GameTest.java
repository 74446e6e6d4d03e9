import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The jobs of the program, started the way the phone starts it.
**/
public class GameTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void startShowsTheMenuWithOneItemAScreen() {
		ScrollMenu menu=Phone.menu();
		assertNotNull(menu);
		assertEquals(0,menu.getSelectedId());
		Phone.key(Canvas.DOWN);
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(1,menu.getSelectedId());
		Phone.key(Canvas.DOWN);
		Phone.waitFor(() -> Phone.idle(menu));
		assertEquals(0,menu.getSelectedId());
	}
}
