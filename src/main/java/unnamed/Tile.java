/*
 * Base for grid tiles, holding an image, an optional frame sequence and a colour.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Tile extends Figure {
	protected Image image;
	protected byte[] frames;
	protected byte color;
}
