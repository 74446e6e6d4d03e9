/*
 * Declares an audio player contract: buffered reads, seeking, playback, volume, position and
 * Canvas drawing.
 */
import javax.microedition.lcdui.Canvas;

public interface AudioPlayer {
	public int readInto(byte[] buffer, int length);
  	public void seek(int high,int low);
	public void play();
	public void paint(Canvas g);
	public int getPosition();
	public void setVolume(int volume);
}
