import javax.microedition.lcdui.Image;

/**
* An image that a sprite draws whole.
**/
public class ImageSource {

	public static boolean interpolate;//smooth scaling wanted; nothing here is scaled
	final Image image;

	/**
	 * A sprite built from this takes the image as its only frame.
	 */
	public ImageSource(Image image) {
		this.image=image;
	}
}
