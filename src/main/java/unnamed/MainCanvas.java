/*
 * Full-screen game canvas that records pointer and key input as bit flags in the platform
 * callbacks. processEvents() replays that input to the current scene and then refreshes it. The
 * input callbacks and processEvents are synchronized on the canvas, so flags and coordinates are
 * read and cleared as one step. The running flag gates all of this processing; showNotify,
 * hideNotify, stop and setRunning switch it.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

import start.core.MidletBase;

/**
 * 提供游戏主循环的抽象定义
 * 
 */
public class MainCanvas extends GameCanvas {
    /** 视图标题 */
    public String title;

    /** 宿主之MIDlet实例 */
    protected MidletBase midlet;

    /** 当前视图的运行开关 */
    protected boolean running;

    /** 当前视图的“唯一”子视图 */
    protected Screen scene;

    /**
     * Bits for input seen since the last processEvents: 1 press, 2 drag, 4 release, 8 key down, 16
     * key up. Repeated events of one kind collapse into one bit, and only the latest coordinates
     * and key code are kept.
     */
    private byte pendingEvents;

    /** 触笔之当前坐标 */
    private int pointerX;
    private int pointerY;

    /** 触笔最近一次的按下坐标 */
    private int pressX;
    private int pressY;

    /** 最近按下或松开的键 */
    private int keyCode;

    /**
     * Title: 构造函数
     * 
     * @param midlet
     *            - 宿主MIDlet
     */
    public MainCanvas(MidletBase midlet) {
        super(false);
        this.setFullScreenMode(true);

        this.midlet = midlet;
        this.running = true;

        pendingEvents = 0;

        pointerX = 0;
        pointerY = 0;
        pressX = 0;
        pressY = 0;
        keyCode = 0;

        this.scene = null;
    }

    protected void showNotify() {
        running = true;
    }

    protected void hideNotify() {
        running = false;
    }

    /**
     * Title: stop
     * 
     * Description: 关闭运行开关，之后processEvents()不再处理事件。
     */
    public void stop() {
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized void processEvents() {

        if (false == running) {
            return;
        }

        if (this.pendingEvents != 0) {
            // The flags are copied and cleared before dispatch, so each batch is delivered once.
            byte _pending = this.pendingEvents;

            /* 清除 */
            this.pendingEvents = 0;

            // Key down and key up read the same keyCode field, so when both arrive in one batch
            // they report the last key seen.
            if ((_pending & 8) > 0) {
                int key = keyCode;
                if (scene != null && scene.active) {
                    scene.dispatchKeyDown(key, getGameAction(key));
                }
            }
            if ((_pending & 16) > 0) {
                int key = keyCode;
                if (scene != null && scene.active) {
                    scene.dispatchKeyUp(key, getGameAction(key));
                }
            }
            // Pointer events are dispatched in the order press, drag, release, each with the
            // latest pointer position rather than the position of that event.
            if ((_pending & 1) > 0) {
                int x = pointerX;
                int y = pointerY;
                if (scene != null && scene.active) {
                    scene.dispatchPress(x, y);
                }
            }

            if ((_pending & 2) > 0) {
                int x = pointerX;
                int y = pointerY;
                if (scene != null && scene.active) {
                    scene.dispatchDrag(x, y);
                }
            }
            if ((_pending & 4) > 0) {
                int x = pointerX;
                int y = pointerY;
                if (scene != null && scene.active) {
                    scene.dispatchRelease(x, y);
                }
                /*
                 * 滑动达到6个像素时不处理单击事件。
                 */
                x = pointerX - pressX;
                y = pointerY - pressY;

                // Select fires only when the release lies within 5 pixels of the press on both
                // axes. For example, a press at (100,100) and a release at (105,94) give dx 5 and
                // dy -6, so no select.
                if (-6 < x && x < 6) {
                    if (-6 < y && y < 6) {
                        x = pointerX;
                        y = pointerY;
                        if (scene != null && scene.active) {
                            scene.dispatchSelect(x, y);
                        }
                    }
                }
            }
        }

        // The scene is refreshed on every call while running, even with no input and even when the
        // scene is not active.
        if (scene != null) {
            // 运行视图更新逻辑
            scene.refresh();
        }
    }

    /**
     * The press position is stored as the start point for the select threshold in processEvents.
     */
    protected final synchronized void pointerPressed(int x, int y) {
        this.pendingEvents = (byte) (this.pendingEvents | 1);

        /* 记录按下的初始位置 */
        this.pressX = x;
        this.pressY = y;

        pointerX = x;
        pointerY = y;
    }

    protected final synchronized void pointerDragged(int x, int y) {
        this.pendingEvents = (byte) (this.pendingEvents | 2);
        this.pointerX = x;
        this.pointerY = y;
    }

    protected final synchronized void pointerReleased(int x, int y) {
        this.pendingEvents = (byte) (this.pendingEvents | 4);
        this.pointerX = x;
        this.pointerY = y;
    }

    protected final synchronized void keyPressed(int keyCode) {
        this.pendingEvents = (byte) (this.pendingEvents | 8);
        this.keyCode = keyCode;
    }

    protected final synchronized void keyReleased(int keyCode) {
        this.pendingEvents = (byte) (this.pendingEvents | 16);
        this.keyCode = keyCode;
    }

    protected void sizeChanged(int width, int height) {
        if (scene != null) {
            scene.setSize(width, height);
        }
    }

    /**
     * Title: openUrl
     * 
     * Description: 请求平台打开给定的url，成功发起请求时返回true。
     * 
     * @param url
     * @return
     */
    public final boolean openUrl(String url) {
        // Returns false for a null or empty url or when platformRequest throws; the return value
        // of platformRequest is not checked.
        boolean result = false;

        try {
            if (url != null && !url.equals("")) {
                this.midlet.platformRequest(url);
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }
}
