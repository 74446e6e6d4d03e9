import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* The frame of the game: settings, the loading splash, the menu of screens, the loop and the input.
* The game (GameScreen) gives the screens, the menu background, the fonts, the icons and the music.
**/
public abstract class GameMidlet extends GameCanvas implements Listener, Runnable {

	public static int startLevel;
	public static boolean gameRoot;
	public static int volume;
	public static int gameMode;
	public static boolean modeFlag;
	public static int[] splashBackground;
	public static int[] splashForeground;
	public static boolean showLoading;
	public static boolean testLoading;
	public static boolean testMode;
	public static int screenSize;
	public static int marginX;
	public static int marginY;
	public static String splashImage;
	public static int unit=8;

	public Block stage=new Block();
	public Scene activeScreen;
	public int screenType;
	public Sprite menuIcon;
	public Sprite[] menuIcons;
	public Difficulty textFont;
	public Sprite[] arrowSprites;//up, left, down, right
	private ScrollMenu menu;
	private Display display;
	private Image splash;
	private boolean loading=true;

	/**
	* w, h: -1 for the full screen
	**/
	public GameMidlet(MIDlet app,int w,int h) {
		display=Display.getDisplay(app);
		// Full screen mode goes on before getWidth and getHeight so they report the full screen.
		if(w==-1) setFullScreenMode(true);
		width=w==-1?getWidth():w;
		height=h==-1?getHeight():h;
		// unit is the largest size at most a tenth of the shorter side, and never below 8: 176x220
		// gives 12, since 180 > 176.
		int[] sizes={8,12,18,24,36,48,72};
		for(int i=1;i<sizes.length;i++) {
			if(sizes[i]*10<=Math.min(width,height)) unit=sizes[i];
		}
		screenSize=unit;
	}

	public abstract Scene createScreen(int screenId);
	public abstract void showMenu();
	public abstract void clearMenuBackground();
	public abstract String getPuzzleName(int puzzle);
	public abstract void playMusic();
	public abstract void loadMenuIcons();
	public abstract void loadFont();

	/**
	* shows the canvas and starts the loop thread: the loading, then a tick every 40 ms
	**/
	public final void start() {
		display.setCurrent(this);
		// Loading runs on this thread. Every tick is handed to the event thread, so the stage
		// changes only there.
		new Thread() {
			public void run() {
				load();
				while(true) {
					display.callSerially(GameMidlet.this);
					try {
						// Together with the tick's own work this gives at most 25 ticks a second.
						Thread.sleep(40);
					} catch(InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	private void load() {
		try {
			// Without a splash image, paint draws only the background colour.
			splash=createImage(splashImage);
		} catch(IOException e) {
			e.printStackTrace();
		}
		// Shows the splash now, before the slow loads below.
		refresh();
		loadRecords();
		// This comes after loadRecords so the stored volume is the one applied.
		audio.setVolume(volume);
		loadFont();
		loadMenuIcons();
		arrowSprites=new Sprite[4];
		try {
			Image arrows=createImage("arrows.png");
			int size=arrows.getHeight();
			// Square cells as wide as the strip is high, four across: up, left, down, right.
			for(int i=0;i<4;i++) arrowSprites[i]=new Sprite(arrows,size*i,0,size,size,1);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	* one tick, on the event thread
	**/
	public final void run() {
		// The first tick comes only after load() has returned, so the splash stays until
		// everything has loaded.
		if(loading) {
			loading=false;
			showMenu();
			openMenu();
		}
		stage.tick();
		if(menu!=null) menu.handleHeldKeys();
		repaint();
	}

	private void openMenu() {
		menu=new ScrollMenu(this,menuIcon,textFont);
		for(int i=0;i<2;i++) menu.addItem(getPuzzleName(i),menuIcons[i],i);
		// Centred across the screen; startSlide sets the height.
		menu.position[0]=width/2;
		stage.add(menu);
		menu.requestOpen(2);
		menu.startSlide(2,height-unit);
	}

	protected void paint(Graphics g) {
		// Reset every frame, because Block.paint narrows and restores it from here.
		clipBounds[0]=0;
		clipBounds[1]=0;
		clipBounds[2]=width;
		clipBounds[3]=height;
		g.setClip(0,0,width,height);
		if(loading) {
			// With showLoading off, nothing is painted until loading ends.
			if(!showLoading) return;
			g.setColor(splashBackground[0],splashBackground[1],splashBackground[2]);
			g.fillRect(0,0,width,height);
			if(splash!=null) g.drawImage(splash,width/2,height/2,Graphics.HCENTER|Graphics.VCENTER);
			return;
		}
		g.setColor(0);
		g.fillRect(0,0,width,height);
		stage.paint(0,0,g);
	}

	/**
	* keeps volume and startLevel in the record store
	**/
	public static void updateRecords() {
		try {
			RecordStore store=RecordStore.openRecordStore("settings",true);
			// The record is volume high byte, volume low byte, then startLevel. Volume fits
			// 0..65535 and startLevel -128..127: 700 and 5 give 2,188,5.
			byte[] data={(byte)(volume>>8),(byte)volume,(byte)startLevel};
			// The first record added to a new store has id 1.
			if(store.getNumRecords()==0) store.addRecord(data,0,data.length);
			else store.setRecord(1,data,0,data.length);
			store.closeRecordStore();
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}

	static void loadRecords() {
		try {
			RecordStore store=RecordStore.openRecordStore("settings",true);
			// With no record, the current values stay.
			if(store.getNumRecords()>0) {
				byte[] data=store.getRecord(1);
				volume=(data[0]&0xFF)<<8|data[1]&0xFF;
				// The byte is sign-extended.
				startLevel=data[2];
			}
			store.closeRecordStore();
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		activeScreen=null;
		// A fresh, empty stage, which showMenu then fills.
		stage=new Block();
	}

	public void unload() {
		if(activeScreen!=null) activeScreen.dispose();
	}

	/**
	* a piece of the image resource of that name
	**/
	public Piece loadSprite(String name) {
		try {
			return new Piece(new Sprite(createImage(name)));
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	* a key or a tap on a screen; a press leaves the screen for the menu
	**/
	public boolean handleTouch(Piece source,int keyCode,int repeatCount,int eventType) {
		// Only a press (408033) leaves the screen; moves and releases answer false.
		if(eventType!=408033) return false;
		// The screen is disposed before the stage is replaced and the menu built.
		unload();
		reset();
		showMenu();
		openMenu();
		return true;
	}

	/**
	* the bytes of the resource /name.wav, or null
	**/
	public byte[] loadSound(String name) {
		InputStream in=getClass().getResourceAsStream("/"+name+".wav");
		if(in==null) {
			System.out.println("no sound: "+name);
			return null;
		}
		try {
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] buffer=new byte[4096];
			// Reads until end of stream.
			for(int n;(n=in.read(buffer))>0;) out.write(buffer,0,n);
			in.close();
			return out.toByteArray();
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	* plays the sound from start milliseconds
	**/
	public static void playSound(byte[] sound,int start) {
		if(sound==null) return;
		audio.readInto(sound,sound.length);
		// start is split into 16-bit halves that seek joins back: 70000 ms gives 1 and 4464.
		audio.seek(start>>>16,start&0xFFFF);
		audio.play();
	}

	/**
	* height of the text font
	**/
	public final int defaultFont() {
		// Falls back to the height of the MIDP default font when no bitmap font is loaded.
		return textFont!=null?textFont.height:Font.getDefaultFont().getHeight();
	}

	/**
	* as if the key of that game action were pressed
	**/
	public final void sendKey(int gameAction) {
		keyPressed(getKeyCode(gameAction));
	}

	/**
	* 2, 8 and 5 are up, down and fire too, on a phone whose keypad has no game actions
	**/
	public int getGameAction(int keyCode) {
		int action=super.getGameAction(keyCode);
		// The platform's own mapping wins.
		if(action!=0) return action;
		switch(keyCode) {
			case KEY_NUM2:
				return UP;
			case KEY_NUM8:
				return DOWN;
			case KEY_NUM5:
				return FIRE;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		// On a screen, any key returns to the menu.
		if(activeScreen!=null) handleTouch(null,keyCode,0,408033);
		else if(menu!=null) menu.handleKey(keyCode);
	}

	protected void pointerPressed(int x,int y) {
		pointer(408033,x,y);
	}

	protected void pointerReleased(int x,int y) {
		pointer(408031,x,y);
	}

	protected void pointerDragged(int x,int y) {
		pointer(408032,x,y);
	}

	private void pointer(int action,int x,int y) {
		// A pointer no piece claimed goes to the screen handler, where only a press leaves.
		if(!stage.onPointer(action,x,y)&&activeScreen!=null) handleTouch(null,0,0,action);
	}

	/**
	* a menu item was chosen: its screen starts on a new stage
	**/
	public void onItemAction(Piece source,int id) {
		clearMenuBackground();
		menu=null;
		// A new stage drops the menu and its background, so the screen stands alone.
		stage=new Block();
		screenType=id;
		activeScreen=createScreen(id);
		stage.add(activeScreen);
	}

	public boolean onPointerEvent(Piece source,int action,int x,int y) {
		return handleTouch(source,0,0,action);
	}

	public boolean onDrag(Piece source) {
		return true;
	}

	public boolean onDragEnd(Piece source,int axis,int event) {
		return true;
	}
}
