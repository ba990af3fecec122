package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Point;

/**
 * 基本图形元素<code>Figure</code>的定义。
 */
public class Figure {

    /**
     * @Fields position - 父坐标
     */
    public Point position;

    /**
     * Not read in this class. paint draws nothing here, so subclasses supply the drawing.
     */
    public int frame;

    public Figure() {
        // 无具体实现
    }

    /**
     * Title: paint
     * 
     * Description: 绘制图形元素，默认不做任何事。
     * 
     * @param graphics
     *            - 绘图接口
     */
    public void paint(Graphics graphics) {
        // 无具体实现
    }

}
