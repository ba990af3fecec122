package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

/**
 * Base view that keeps its area Rect by reference. The default paint draws nothing.
 */
public class View {

    /**
     * @Fields bounds : Rect - 宿主区域
     * 
     * 保存此视图对象的宿主实例，同时提供宽度、高度等布局数据。
     */
    protected Rect bounds;

    public View(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Title: paint
     * 
     * Description: 绘制视图，默认不做任何事
     * 
     * @param graphics
     */
    public void paint(Graphics graphics) {
    }
}
