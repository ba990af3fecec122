/*
 * Shows a text label centred in the item, with an optional image cut into left and right halves
 * drawn on either side of the text. The label is created on entry, and it is centred again each
 * time its text changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import start.core.Font;
import start.core.Point;
import start.core.Rect;

public final class ImageLabel extends ActionItem {

    private Image icon;
    private TextElement label;

    public ImageLabel(String text, Rect bounds) {
        super(text, bounds, (byte) 3);
    }

    /**
     * initialize item
     * 
     */
    public final void onEnter() {
        initLabel(GameApp.fontLarge);
    }

    public final void initLabel(Font font) {
        this.label =  new TextElement("label", new Rect(0, 0, bounds.width, bounds.height), font);
        this.addItem(this.label, (byte) 11);
    }

    /**
     * Requires initLabel (normally run from onEnter) to have run first, because label is null
     * until then. Subtraction binds tighter than the shift, so x is (width - w) / 2: with a width
     * of 100 and text 40 wide, the label sits at x 30.
     */
    public final void setText(String label) {
        this.label.setText(label, Graphics.HCENTER | Graphics.VCENTER);
        int w = this.label.getTextWidth();
        this.label.setBounds(bounds.width - w >> 1, 0, w, bounds.height);
    }

    /**
     * If loading fails, the previous icon is kept (null if none was ever loaded), and paint then
     * draws the text alone.
     */
    public final void loadIcon(String path) {
        try {
            this.icon = Image.createImage(path);
        } catch (Exception e) {
            // nothing must be done
        }
    }

    public final boolean setBounds(int x, int y, int w, int h) {
        return super.setBounds(x, y, w, h);
    }

    /**
     * Each icon half is centred at half the label width plus half the item height from the centre.
     * With a label 40 wide and a height of 20, the halves sit 30 px left and right of the centre.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        if(icon != null) {
            // left and right halves of the icon around the label
            Point c = bounds.getCenter();
            int x1 = label.getBounds().width >> 1;
            int w1 = icon.getWidth() >> 1;
            int h1 = bounds.height >> 1;
            g.drawRegion(icon, 0, 0, w1, icon.getHeight(), Sprite.TRANS_NONE, c.x - x1 - h1, c.y, Graphics.HCENTER | Graphics.VCENTER);
            g.drawRegion(icon, w1, 0, w1, icon.getHeight(), Sprite.TRANS_NONE, c.x + x1 + h1, c.y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }   
}
