package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 定义了一种在固定区域绘制内容的方法
 * 
 */
public interface RegionPainter {

    /**
     * @param sysGraphics
     *            - 要在此区域进行绘制的上下文
     * @param x
     *            - 区域的x坐标
     * @param y
     *            - 区域的y坐标
     * @param width
     *            - 区域宽度
     * @param height
     *            - 区域高度
     */
    public void drawRegion(
            Graphics sysGraphics, int x, int y, int width, int height);

}
