import javax.microedition.midlet.MIDlet;

/**
* The MIDlet that the phone starts.
**/
public class Start extends MIDlet {

	protected void startApp() {
		// Set before the game is built, so getMIDlet answers from the start.
		GameCanvas.app=this;
		new GameScreen().start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
