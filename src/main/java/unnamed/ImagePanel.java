/*
 * Element that loads one image from a resource path when constructed and draws it into its bounds
 * through Bootstrap.drawImageRegion, using stored source and destination offsets. paint and
 * drawRegion produce the same output, and both do nothing when the image could not be loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

/**
 * 显示一张图片的元素，图片在构造时加载一次。
 * 
 */
public final class ImagePanel extends Element implements RegionPainter {

    /** 所获取的图象对象 */
    private Image image;

    /**
     * 绘制时使用的源区域偏移。
     */
    private int srcX, srcY;

    /**
     * 绘制时使用的目标区域偏移。
     */
    private int dstX, dstY;

    public ImagePanel(Rect bounds, String path) {
        this(null, bounds, path);
    }

    /**
     * theName is not used, because the element is always created with a null name. An exception
     * while loading leaves image null, which the drawing methods treat as nothing to draw.
     */
    private ImagePanel(String theName, Rect bounds, String path) {
        super(null, bounds);

        if (path != null && path.length() > 0) {
            try {
                this.image = Image.createImage(path);
            } catch (Exception e) {
                // 静默处理异常
            }
        }
    }

    /**
     * Title: setBorder
     * 
     * Description: 忽略参数，将源和目标偏移设为固定值。
     * 
     * @param srcX
     * @param srcY
     * @param dstX
     * @param dstY
     */
    public final void setBorder(int srcX, int srcY, int dstX, int dstY) {
        // The arguments are ignored: both offset pairs become 0 and 5. Until this is called, all
        // four offsets stay 0.
        this.srcX = 0;
        this.srcY = 5;

        this.dstX = 0;
        this.dstY = 5;
    }

    /**
     * Title: paint
     * 
     * Description: 在bounds区域内绘制图像。
     * 
     * @param graphics
     */
    public final void paint(Graphics graphics) {
        if (this.image == null) {
            return;
        }

        // Passes the right and bottom edges of bounds, not its width and height.
        Bootstrap.drawImageRegion(graphics, image, srcX, srcY, dstX, dstY,
            this.bounds.x, this.bounds.y, this.bounds.getRight(), this.bounds
                    .getBottom());
    }

    /**
     * Title: drawRegion
     * 
     * Description: 与paint相同，忽略区域参数，在bounds区域内绘制图像。
     * 
     * @param graphics
     *            - 目标区域的上下文
     */
    public final void drawRegion(
            Graphics graphics, int originX, int originY, int width, int height) {
        if (this.image == null) {
            return;
        }
        Bootstrap.drawImageRegion(graphics, image, srcX, srcY, dstX, dstY,
            this.bounds.x, this.bounds.y, this.bounds.getRight(), this.bounds
                    .getBottom());
    }

}
