/*
 * Lays out, paints and routes input for a list of child elements, in one of three modes: docked,
 * flow or overlay. The mode used for each child comes from the state given when it was added.
 * Focus is one selected child widget, tracked by index. Key events go to that child, and pointer
 * events go to the topmost child under the point, in coordinates local to the panel. Painting
 * clips to the panel and moves the origin to its corner, so child bounds are relative to the
 * panel. Any call to setBounds or setOffset runs the layout again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public class LayoutPanel extends Widget implements RegionPainter {

	/**
	 * 1 is docked, 2 is flow, 3 is overlay; for any other value layout() moves nothing.
	 */
	private int layout;
	// currently selected

	private int selectedIndex;
	/**
	 * elements
	 */
	protected Element[] children;

	/**
	 * layout offset
	 */
	private byte offsetX;
	/**
	 * Both offsets are bytes, so setOffset wraps any value outside -128..127.
	 */
	private byte offsetY;

	public LayoutPanel(String name, Rect rect, byte mode) {
		super(name, rect);
		layout = mode;
		selectedIndex = -1;
		children = new Element[0];
		offsetX = 0;
		offsetY = 0;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The current child is deactivated before the new index is checked. If the index is rejected
	 * (out of range, not a Widget, or disabled), selectedIndex keeps its old value and false is
	 * returned.
	 */
	public final boolean selectIndex(int index) {
		if (selectedIndex >= 0) {
			((Widget) children[selectedIndex]).setActive(false);
		}
		Element e;
		if (index >= 0 && index <= children.length - 1
				&& (e = children[index]) instanceof Widget && ((Widget) e).enabled) {
			((Widget) e).setActive(true);
			selectedIndex = index;
			return true;
		}
		return false;
	}

	public final Widget getSelected() {
		return (selectedIndex >= 0) ? (Widget) children[selectedIndex] : null;
	}


	/**
	 * Passes the new state down to the selected child, so focus follows the panel into the nested
	 * child.
	 */
	public final void setActive(boolean b) {
		active = b;
		if (selectedIndex >= 0 && children[selectedIndex] instanceof Widget) {
			((Widget) children[selectedIndex]).setActive(b);
		}
	}

	public final byte getOffsetX() {
		return offsetX;
	}

	public final byte getOffsetY() {
		return offsetY;
	}

	public final void setOffset(int x, int y) {
		offsetX = (byte) x;
		offsetY = (byte) y;
		layout();
	}

	/**
	 * The child's state becomes its placement code for layout(). The array is copied each time it
	 * grows by one, and layout is not run again, so positions change only on the next layout() or
	 * setBounds.
	 */
	public final void addItem(Element element, byte mode) {
		element.setState(mode);
		int n = this.children.length;
		Element temp[] = new Element[n + 1];
		if (n > 0) {
			System.arraycopy(this.children, 0, temp, 0, n);
		}

		temp[n] = element;
		this.children = temp;
	}

	/**
	 * If the new widget is disabled, selectIndex rejects it and no selection change happens.
	 */
	public final void addItemAndSelect(Widget widget, byte mode, boolean select) {
		addItem(widget, mode);
		if (select) {
			selectIndex(children.length - 1);
		}
	}

	/**
	 * Children are placed in array order, so in docked mode earlier children claim the edges
	 * first.
	 */
	public final void layout() {
		// xs, ys, xe and ye bound the area that is still free. In this mode pit.top and pit.bottom
		// pad the horizontal sides and pit.left and pit.right pad the vertical ones. Take a 100x80
		// panel with no offsets or padding: a left item 20 wide gets (0,0,20,80), and then a fill
		// item gets (20,0,80,80).
		if (layout == 1) {
			// docked layout: items take space from the remaining area
			// xStart, yStart - xEnd, yEnd
			int xs = offsetX;
			int ys = offsetY;
			int xe = bounds.width - offsetX;
			int ye = bounds.height - offsetY;

			Element item;
			Rect rit;
			Padding pit;
			int state;
			for (int i = 0, n = children.length; i < n; i++) {
				item = children[i];
				state = item.getState();
				rit = item.getBounds();
				pit = item.getPadding();

				if (state == 4) {
					// dock at the left edge
					item.setBounds(xs + pit.top, ys + pit.left, rit.width, ye - pit.right - (ys + pit.left));
					xs += pit.top +rit.width + pit.bottom;
				} else if (state == 5) {
					// dock at the right edge
					item.setBounds(xe - pit.bottom - rit.width, ys + pit.left, rit.width, ye - pit.right - (ys + pit.left));
					xe -= pit.top + rit.width + pit.bottom;
				} else if (state == 2) {
					// dock at the top edge
					item.setBounds(xs + pit.top, ys + pit.left, xe - pit.bottom - (xs + pit.top), rit.height);
					ys += pit.left + rit.height + pit.right;
				} else if (state == 3) {
					// dock at the bottom edge
					item.setBounds(xs + pit.top, ye - pit.right - rit.height, xe - pit.bottom - (xs + pit.top), rit.height);
					ye -= pit.left + rit.height + pit.right;
				} else if (state == 6) {
					// fill the remaining area
					item.setBounds(xs + pit.top, ys + pit.left, xe - pit.bottom - (xs + pit.top), ye - pit.right - (ys + pit.left));
				}
			}

			// grow the container when the items do not fit
			if (xs > bounds.width) {
				// These tests are chained with else, so at most one dimension grows on each call.
				bounds.width = xs + offsetX;
			} else if (ys > bounds.height) {
				bounds.height = ys + offsetY;
			} else if (xe < 0) {
				bounds.width = bounds.width - xe + offsetX;
			} else if (ye < 0) {
				bounds.height = bounds.height - ye + offsetY;
			}
		} else if (layout == 2) {
			// flow layout: items in rows, wrapping at the right edge
			int xs = offsetX;
			int ys = offsetY;
			int xe = bounds.width - offsetX;
			int ye = bounds.height - offsetY;

			Element item;
			Rect rit;
			Padding pit;
			int maxHeight = 0;

			for (int i = 0, n = children.length; i < n; i++) {
				item = children[i];
				rit = item.getBounds();
				pit = item.getPadding();

				if (xs + rit.width + pit.top + pit.bottom > xe) {
					// new line
					xs = offsetX;
					ys += maxHeight;
					maxHeight = 0;
				}
				rit.setPosition(xs + pit.top, ys + pit.left);
				xs += rit.width + pit.top + pit.bottom;
				if (maxHeight < rit.height + pit.left + pit.right) {
					maxHeight = rit.height + pit.left + pit.right;
				}
			}

			if (xs == 0 && ys > ye) {
				bounds.height = ys + offsetY;
			} else if (ys + maxHeight > ye) {
				// Grows the height so that the last row, whose height is still held in maxHeight,
				// fits inside the panel.
				bounds.height = ys + maxHeight + offsetY;
			}
		} else if(layout == 3) {
		    // overlay layout: each item anchored inside the whole area
		    byte xs = offsetX;
		    byte ys = offsetY;
		    int xe = bounds.width - offsetX;
		    int ye = bounds.height - offsetY;
		    
		    Element item;
		    Rect rit;
		    for (int i = children.length - 1; i >= 0 ; i--) {
                item = children[i];
                rit = item.getBounds();
                
                if(item.getState() == 7) {
		            // top left
		            rit.setPosition(xs, ys);
		        } else if(item.getState() == 8) {
                    // top center
                    rit.setPosition((xs + xe - rit.width) >> 1, ys);
                } else if(item.getState() == 9) {
                    // top right
                    rit.setPosition(xe - rit.width, ys);
                } else if(item.getState() == 10) {
                    // middle left
                    rit.setPosition(xs, (ys +  ye - rit.height) >> 1);
                } else if(item.getState() == 11) {
                    // center
                    rit.setPosition((xs + xe - rit.width) >> 1, (ys + ye - rit.height) >> 1);
                } else if(item.getState() == 12) {
                    // middle right
                    rit.setPosition(xe - rit.width, (ys + ye - rit.height) >> 1);
                } else if(item.getState() == 13) {
                    // bottom left
                    rit.setPosition(xs, ye - rit.height);
                } else if(item.getState() == 14) {
                    // bottom center
                    rit.setPosition((xs + xe - rit.width) >> 1, ye - rit.height);
                } else if(item.getState() == 15) {
                    // bottom right
                    rit.setPosition(xe - rit.width, ye - rit.height);
                }
            }
		}
	}

	/**
	 * Any resize lays the children out again, and the result is always true.
	 */
	public boolean setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		layout();
		return true;
	}

	/**
	 * A disabled panel returns null. Otherwise this is returned whenever the selected child (if
	 * any) does not handle the key, so the panel counts as the receiver.
	 */
	public Widget keyDown(int keyCode, int action) {
		if (!enabled) {
			return null;
		}

		Widget c = null;
		if (selectedIndex >= 0) {
			c = ((Widget) children[selectedIndex]).keyDown(keyCode, action);
		}
		return c != null ? c : this;
	}

	public final Widget keyUp(int keyCode, int action) {
		if (!enabled) {
			return null;
		}

		Widget c = null;
		if (selectedIndex >= 0) {
			c = ((Widget) children[selectedIndex]).keyUp(keyCode, action);
		}
		return c != null ? c : this;
	}

	/**
	 * The point is turned into panel-local coordinates before the hit test, to match the child
	 * bounds. If the child under the point returns null (for example because it is disabled), the
	 * call returns null rather than this.
	 */
	public Widget pointerPress(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			x -= bounds.x;
			y -= bounds.y;
			Element c;
			if ((c = childAt(x, y)) != null && c instanceof Widget) {
				c = ((Widget) c).pointerPress(x, y);
			} else {
				c = this;
			}
			return (Widget) c;
		}
		return null;
	}

	public Widget pointerDrag(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			x -= bounds.x;
			y -= bounds.y;
			Element c;
			if ((c = childAt(x, y)) != null && c instanceof Widget) {
				c = ((Widget) c).pointerDrag(x, y);
			} else {
				c = this;
			}
			return (Widget) c;
		}
		return null;
	}

	public Widget pointerRelease(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			x -= bounds.x;
			y -= bounds.y;
			Element c;
			if ((c = childAt(x, y)) != null && c instanceof Widget) {
				c = ((Widget) c).pointerRelease(x, y);
			} else {
				c = this;
			}
			return (Widget) c;
		}
		return null;
	}

	/**
	 * When the child reports itself as the target, it becomes the selection: its index is found by
	 * identity, the old selection is deactivated and the child is activated.
	 */
	public Widget pointerSelect(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			x -= bounds.x;
			y -= bounds.y;
			Element c;
			if ((c = childAt(x, y)) != null && c instanceof Widget) {
			    // dispatch
			    Widget child = ((Widget) c).pointerSelect(x, y);
    			if (child == c) {
    				// update index
    				Widget child2 = child;
    				Element childs[] = children;
    				for (int i = childs.length - 1; i >= 0; --i) {
    					if (child2 == childs[i]) {
    						if (selectedIndex >= 0) {
    			                ((Widget) children[selectedIndex]).setActive(false);
    			            }
    			            child2.setActive(true);
    			            selectedIndex = i;
    						break;
    					}
    				}
    			}
    			c = child;
			} else {
				c = this;
			}
			return (Widget) c;
		}
		return null;
	}

	/**
	 * Searches from the last child added, which is painted last, so the child on top wins where
	 * children overlap.
	 */
	private Element childAt(int x, int y) {
		Element e;
		for (int i = children.length - 1; i >= 0; --i) {
			if ((e = children[i]).getBounds().contains(x, y)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The clip is saved, narrowed to the panel and then restored, so nothing a child draws reaches
	 * outside the panel. Children outside the panel are skipped.
	 */
	public void paint(Graphics g) {
	    paintContent(g);
	    int clipx = g.getClipX();
	    int clipy = g.getClipY();
	    int clipw = g.getClipWidth();
	    int cliph = g.getClipHeight();
	    g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
	    g.translate(bounds.x, bounds.y);

	    Rect clip = new Rect(0, 0, bounds.width, bounds.height);
	    for (int i = 0, n = children.length; i < n; i++) {
	        Element control = children[i];
	        if (control != null && control.visible && clip.intersects(control.getBounds())) {
	            control.paint(g);
	        }
	    }
	    g.translate(-bounds.x, -bounds.y);
	    g.setClip(clipx, clipy, clipw, cliph);
	}

	/**
	 * Paints only the children that overlap the region x,y,w,h, which is given in the parent's
	 * coordinates. It sets no clip of its own, and a hidden panel draws nothing.
	 */
	public final void drawRegion(Graphics g, int x, int y, int w, int h) {
	    if (!visible) {
            return;
        } 
	    super.paintContent(g);
        g.translate(bounds.x, bounds.y);
        // The region, from the parent's coordinates into the panel's.
        Rect clip = new Rect(x - bounds.x, y - bounds.y, w, h);
        for (int i = 0, n = children.length; i < n; i++) {
            Element control = children[i];
            if (control != null && control.visible && clip.intersects(control.getBounds())) {
                control.paint(g);
            }
        }
        g.translate(-bounds.x, -bounds.y);
	}

	/**
	 * Only Widget children receive refresh; plain elements are skipped.
	 */
	public void refresh() {
		Element c;
		if (children != null) {
			for (int i = 0, n = children.length; i < n; i++) {
				if ((c = children[i]) instanceof Widget) {
					((Widget) c).refresh();
				}
			}
		}
	}
}
