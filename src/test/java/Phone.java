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

	static synchronized GameMidlet start() {
		if(game==null) {
			Headless.main(new String[]{"--usesystemclassloader","Start"});
			waitFor(() -> GameCanvas.midlet!=null&&menu()!=null&&idle(menu()));
			game=(GameMidlet)GameCanvas.midlet;
		}
		return game;
	}

	/**
	* runs the step on the event thread, between ticks, and waits for it
	**/
	static void run(Runnable step) {
		Runnable[] done={null};
		Display.getDisplay(GameCanvas.getMIDlet()).callSerially(() -> {
			try {
				step.run();
			} finally {
				synchronized(done) {
					done[0]=step;
					done.notify();
				}
			}
		});
		synchronized(done) {
			long end=System.currentTimeMillis()+5000;
			while(done[0]==null&&System.currentTimeMillis()<end) {
				try {
					done.wait(100);
				} catch(InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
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
		return (piece.motion==null||piece.motion.state==90800)&&(piece.effect==null||piece.effect.state==90800);
	}

	static void key(int gameAction) {
		run(() -> game.keyPressed(game.getKeyCode(gameAction)));
	}
}
