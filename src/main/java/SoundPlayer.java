import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
* The AudioPlayer of the game: one WAV sound at a time through javax.microedition.media.
* Without a sound device it reports that and stays silent.
**/
public final class SoundPlayer implements AudioPlayer {

	private Player player;
	int level=100;//0..100

	/**
	* takes the WAV bytes to play; answers how many it took
	**/
	public final int readInto(byte[] buffer,int length) {
		// Only one sound at a time: the previous player is closed first.
		if(player!=null) player.close();
		player=null;
		try {
			player=Manager.createPlayer(new ByteArrayInputStream(buffer,0,length),"audio/x-wav");
			player.realize();
			// level is 0..100 while setVolume takes 0..1000, hence the *10.
			setVolume(level*10);
			return length;
		} catch(Exception e) {
			System.out.println("no sound: "+e);
			return 0;
		}
	}

	/**
	* moves to (high << 16) | low milliseconds
	**/
	public final void seek(int high,int low) {
		if(player==null) return;
		try {
			// Media time is in microseconds.
			player.setMediaTime(((long)(high<<16|low))*1000);
		} catch(MediaException e) {
			System.out.println("no sound: "+e);
		}
	}

	public final void play() {
		if(player==null) return;
		try {
			player.start();
		} catch(MediaException e) {
			System.out.println("no sound: "+e);
		}
	}

	public final void paint(Canvas g) {
		g.repaint();
	}

	/**
	* milliseconds played
	**/
	public final int getPosition() {
		// Microseconds back to milliseconds.
		return player==null?0:(int)(player.getMediaTime()/1000);
	}

	/**
	* volume runs to 1000
	**/
	public final void setVolume(int volume) {
		// 800 gives a level of 80.
		level=volume/10;
		if(player==null) return;
		VolumeControl control=(VolumeControl)player.getControl("VolumeControl");
		if(control!=null) control.setLevel(level);
	}
}
