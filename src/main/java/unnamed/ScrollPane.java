/*
 * Scrolls a vertical list of items that are held in an inner docked panel. Every added item is
 * docked to the top, whatever mode is given, so items stack from the top down. UP and DOWN move
 * the focus with wrap-around, scroll the focused item into view and pass the key on to it.
 * layoutItems records the top of each item, padding included.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import start.core.Rect;

public final class ScrollPane extends ScrollView {

    private int[] itemTops;
    private LayoutPanel inner;

    public ScrollPane(String string, Rect rView) {
        super(string, rView);
        itemTops = new int[0];
    }

    /**
     * inner exists only after onEnter, so adding items before then fails.
     */
    public final void onEnter() {
        super.onEnter();
        inner = new LayoutPanel("container", new Rect(0, 0, bounds.width, bounds.height), (byte) 1);
        scrolled = inner;
    }
    // override->widget, add item(not like linear layout)

    public final Widget getSelected() {
        return inner.getSelected();
    }

    public final void addItem(Element element, byte mode) {
        inner.addItem(element, (byte) 2);
    }

    /**
     * The select flag is ignored and the new widget is always selected.
     */
    public final void addItemAndSelect(Widget widget, byte mode, boolean select) {
        inner.addItemAndSelect(widget, (byte) 2, true);
    }

    /**
     * Needs a selected child in inner. An item that starts at the top offset is widened to y 0,
     * and one that ends at the bottom offset is extended by that offset, so scrolling also shows
     * the panel's margin.
     */
    private void scrollToFocus() {
        // get current item
        Element child = inner.getSelected();
        Rect rect = child.getBounds();
        Padding ipad = child.getPadding();
        // local bounds
        int x = rect.x - ipad.top;
        int y = rect.y - ipad.left;
        int w = rect.width + ipad.top + ipad.bottom;
        int h = rect.height + ipad.left + ipad.right;
        if (x == inner.getOffsetX()) {
            x = 0;
        } else if (x + w == inner.getBounds().width - inner.getOffsetX()){
            w += inner.getOffsetX();
        }
        if (y == inner.getOffsetY()) {
            y = 0;
        } else if (y + h == inner.getBounds().height - inner.getOffsetY()){
            h += inner.getOffsetY();
        }
        scrollIntoView(x, y, w, h);
    }

    public final void layoutItems() {
        super.layoutItems();
        Element childs[] = inner.children;
        int i = childs.length;
        itemTops = new int[i];
        for (i--; i >= 0; --i) {
            Element child = childs[i];
            // Vertical padding sits in padding.left, so this is the top of the item including its
            // padding.
            itemTops[i] = child.getBounds().y - child.getPadding().left;
        }
    }

    /**
     * Index 0 wraps to the last item on UP, so with 3 items and 0 selected, aux starts at 2.
     * Non-Widget items are skipped, and the loop stops on coming back to the start. Without a
     * selection, UP and DOWN are consumed and nothing changes.
     */
    public final Widget keyDown(int keyCode, int action) {
        if (!enabled) {
            return null;
        }
        Element childs[] = inner.children;
        int end = childs.length, aux = -1, selectedIndex = inner.getSelectedIndex();
        // UP moves the focus up and DOWN down, wrapping around the list.
        if (action == Canvas.UP) {
            if (selectedIndex < 0) {
                return this;
            }
            aux = selectedIndex == 0 ? end - 1 : selectedIndex - 1;
            while (aux != selectedIndex) {
                if (childs[aux] instanceof Widget) {
                    selectIndex(aux);
                    scrollToFocus();
                    Widget child = ((Widget) childs[aux]).keyDown(keyCode, action);
                    return (child != null) ? child : this;
                }
                aux = aux == 0 ? end - 1 : aux - 1;
            }
            return this;
        }
        if (action == Canvas.DOWN) {
            if (selectedIndex < 0) {
                return this;
            }
            aux = selectedIndex == end - 1 ? 0 : selectedIndex + 1;
            while (aux != selectedIndex) {
                if (childs[aux] instanceof Widget) {
                    selectIndex(aux);
                    scrollToFocus();
                    Widget child = ((Widget) (childs[aux])).keyDown(keyCode, action);
                    return (child != null) ? child : this;
                }
                aux = aux == end - 1 ? 0 : aux + 1;
            }
            return this;
        }
        return super.keyDown(keyCode, action);
    }
}
