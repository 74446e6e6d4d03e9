import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
* Starts the game once in MicroEmulator without a display, and runs test steps on its event thread.
**/
class Phone {

	interface Condition {
		boolean holds();
	}

	static GameMidlet game;

	/**
	 * Synchronized with a null check, so the emulator is started only once for all test classes.
	 */
	static synchronized GameMidlet start() {
		if(game==null) {
			Headless.main(new String[]{"--usesystemclassloader","Start"});
			// The tests need the menu on the stage and still before they start.
			waitFor(() -> GameCanvas.midlet!=null&&menu()!=null&&idle(menu()));
			game=(GameMidlet)GameCanvas.midlet;
		}
		return game;
	}

	/**
	* runs the step on the event thread, between ticks, and waits for it
	**/
	static void run(Runnable step) {
		// This one-slot array lets the lambda hand back its result and also serves as the monitor.
		Object[] done={null};
		Display.getDisplay(GameCanvas.getMIDlet()).callSerially(() -> {
			// The result starts as the step itself, so a normal finish still leaves a non-null
			// value.
			Object result=step;
			try {
				step.run();
			} catch(Throwable e) {
				result=e;
			}
			synchronized(done) {
				done[0]=result;
				done.notify();
			}
		});
		synchronized(done) {
			long end=System.currentTimeMillis()+5000;
			while(done[0]==null&&System.currentTimeMillis()<end) {
				try {
					// The 100 ms wait rechecks the 5 s deadline, and the loop condition covers a
					// notify that came before the wait.
					done.wait(100);
				} catch(InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// This rethrows on the test thread so that JUnit sees assertion failures.
		if(done[0] instanceof Error) throw (Error)done[0];
		if(done[0] instanceof RuntimeException) throw (RuntimeException)done[0];
	}

	static void waitFor(Condition condition) {
		long end=System.currentTimeMillis()+10000;
		while(!condition.holds()) {
			if(System.currentTimeMillis()>end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch(InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static ScrollMenu menu() {
		Piece[] pieces=((GameMidlet)GameCanvas.midlet).stage.items();
		for(int i=0;i<pieces.length;i++) if(pieces[i] instanceof ScrollMenu) return (ScrollMenu)pieces[i];
		return null;
	}

	/**
	* no controller of the menu or its items is moving
	**/
	static boolean idle(ScrollMenu menu) {
		if(!settled(menu)) return false;
		Piece[] items=((Block)menu.items()[0]).items();
		for(int i=0;i<items.length;i++) if(!settled(items[i])) return false;
		return true;
	}

	private static boolean settled(Piece piece) {
		// A controller counts as still once its state is 90800, the same value a settled spring
		// reports as property 2.
		return (piece.motion==null||piece.motion.state==90800)&&(piece.effect==null||piece.effect.state==90800);
	}

	static void key(int gameAction) {
		run(() -> game.keyPressed(game.getKeyCode(gameAction)));
	}

	static void tap(int x,int y) {
		run(() -> {
			game.pointerPressed(x,y);
			game.pointerReleased(x,y);
		});
	}

	/**
	* presses at x,y, drags by dy in small steps and releases
	**/
	static void swipe(int x,int y,int dy) {
		run(() -> game.pointerPressed(x,y));
		// Drags go in 2-pixel steps, so a dy of 1 sends no drag event.
		for(int d=2;d<=Math.abs(dy);d+=2) {
			int to=y+(dy<0?-d:d);
			run(() -> game.pointerDragged(x,to));
		}
		run(() -> game.pointerReleased(x,y+dy));
	}

	/**
	* opens the menu item with that id and waits for its screen
	**/
	static Scene open(int id) {
		toMenu();
		// There is only one DOWN press, so the id must be the selected item or the next one down.
		if(menu().getSelectedId()!=id) {
			key(javax.microedition.lcdui.Canvas.DOWN);
			waitFor(() -> idle(menu()));
		}
		key(javax.microedition.lcdui.Canvas.FIRE);
		waitFor(() -> game.activeScreen!=null);
		return game.activeScreen;
	}

	/**
	* back on the menu, and it is still
	**/
	static ScrollMenu toMenu() {
		// LEFT is sent only when a screen is open.
		if(game.activeScreen!=null) key(javax.microedition.lcdui.Canvas.LEFT);
		waitFor(() -> game.activeScreen==null&&menu()!=null&&idle(menu()));
		return menu();
	}
}
