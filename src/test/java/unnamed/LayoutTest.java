/*
 * Checks the layout code on elements built directly, with no running game, by reading back their
 * bounds. It covers Grid's mapping between cell indexes (row × 15 + column, 16 pixels a cell) and
 * pixels, the dock, flow and anchor layouts of LayoutPanel, and ScrollPane's focus moves and
 * scrolling. Each test builds its own panel and adds items with a layout code. It then calls
 * layout() or layoutItems() and compares positions through assertRect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import start.core.Point;
import start.core.Rect;

/**
 * The cell arithmetic of the board's grid, the three layouts of LayoutPanel, ScrollPane's key
 * navigation and a scroll view's drags.
 */
public class LayoutTest
{
	/**
	 * Compares all four numbers as one string, so a failure names the element and shows its whole
	 * rectangle, not just the first field that differs.
	 */
	private static void assertRect(int x, int y, int width, int height, Element element)
	{
		Rect r = element.getBounds();
		assertEquals(element.getName(), x + "," + y + " " + width + "x" + height, r.x + "," + r.y + " " + r.width + "x" + r.height);
	}

	@Test
	public void gridCellsAreRowTimesFifteenPlusColumnOnSixteenPixels()
	{
		// The grid starts 34 pixels down. Cell 16 is row 1, column 1, so its cell starts at 16,50,
		// and cellOrigin gives its centre, 24,58, eight pixels in on each axis.
		Grid grid = new Grid(new Rect(0, 34, 240, 256));
		Point centre = grid.cellOrigin(16);
		assertEquals(24, centre.x);
		assertEquals(34 + 24, centre.y);
		assertEquals(16, grid.cellIndexAt(24, 58));
		// The last pixel, 239,289, lies in row 255/16 = 15 and column 239/16 = 14, which gives
		// 15*15+14 = 239.
		assertEquals(239, grid.cellIndexAt(239, 34 + 255));
		// A y above the grid's top gives -1 rather than a clamped cell.
		assertEquals(-1, grid.cellIndexAt(10, 20));
		// -50 clamps to column 0 and 1000 to row 15, giving 15*15 = 225. On the next line, 500
		// clamps to column 14 in row 0.
		assertEquals("clamped into the grid", 225, grid.clampedCellIndex(-50, 1000));
		assertEquals(14, grid.clampedCellIndex(500, 0));

		// Neighbours stop at the edges instead of wrapping: 15 starts row 1, 29 ends it, 14 is in
		// the top row and 225 in the bottom one.
		assertEquals(-1, Grid.leftOf(15));
		assertEquals(-1, Grid.rightOf(29));
		assertEquals(-1, Grid.above(14));
		assertEquals(-1, Grid.below(225));
		assertEquals(30, Grid.below(15));
		assertEquals(16, Grid.rightOf(15));

		// Cells are 15 pixels wide on a 16-pixel pitch. Index 240 is one past the last cell, so it
		// has no bounds.
		Rect cell = grid.cellBounds(16);
		assertEquals(16, cell.x);
		assertEquals(34 + 16, cell.y);
		assertEquals(15, cell.width);
		assertNull(grid.cellBounds(240));
	}

	@Test
	public void dockedItemsTakeTheirSideInTurnAndTheFillItemTheRest()
	{
		// Layout code 1 docks the items, and the item codes 2 to 6 pick top, bottom, left, right
		// and fill, in the order in which they take space.
		LayoutPanel panel = new LayoutPanel("panel", new Rect(0, 0, 100, 100), (byte)1);
		Element top = new Element("top", new Rect(0, 0, 0, 10));
		Element bottom = new Element("bottom", new Rect(0, 0, 0, 20));
		Element left = new Element("left", new Rect(0, 0, 15, 0));
		Element right = new Element("right", new Rect(0, 0, 5, 0));
		Element fill = new Element("fill", new Rect(0, 0, 0, 0));
		// padding fields: top is the left gap, left the top gap, bottom the right gap, right the bottom gap
		top.setPadding(new Padding(1, 2, 3, 4));
		panel.addItem(top, (byte)2);
		panel.addItem(bottom, (byte)3);
		panel.addItem(left, (byte)4);
		panel.addItem(right, (byte)5);
		panel.addItem(fill, (byte)6);
		// Worked: top sits at 1,2 and is 100-1-3 = 96 wide, and with its gaps it takes 2+10+4 = 16
		// rows. Bottom takes rows 80 to 99, which leaves rows 16 to 79, 64 high, for left (15
		// wide), right (at 100-5 = 95) and the fill between them, 100-15-5 = 80 wide.
		panel.layout();
		assertRect(1, 2, 96, 10, top);
		assertRect(0, 80, 100, 20, bottom);
		assertRect(0, 16, 15, 64, left);
		assertRect(95, 16, 5, 64, right);
		assertRect(15, 16, 80, 64, fill);
	}

	@Test
	public void flowItemsWrapAtTheRightEdgeAndThePanelGrowsToFitThem()
	{
		// Layout code 2 flows items left to right.
		LayoutPanel panel = new LayoutPanel("panel", new Rect(0, 0, 100, 25), (byte)2);
		Element a = new Element("a", new Rect(0, 0, 40, 10));
		Element b = new Element("b", new Rect(0, 0, 40, 20));
		Element c = new Element("c", new Rect(0, 0, 40, 10));
		panel.addItem(a, (byte)0);
		panel.addItem(b, (byte)0);
		panel.addItem(c, (byte)0);
		// a and b fill 80 of the 100 pixels. c would end at 120, so it wraps to y 20, below b, the
		// row's tallest item, and the panel grows from 25 to 20+10 = 30 high.
		panel.layout();
		assertRect(0, 0, 40, 10, a);
		assertRect(40, 0, 40, 20, b);
		assertRect(0, 20, 40, 10, c);
		assertEquals(30, panel.getBounds().height);
	}

	@Test
	public void overlayItemsSitAtTheirAnchor()
	{
		LayoutPanel panel = new LayoutPanel("panel", new Rect(0, 0, 100, 100), (byte)3);
		Element[] items = new Element[9];
		for (int i = 0; i < items.length; i++)
		{
			// Anchor codes 7 to 15 run across and then down a 3x3 pattern. Each 10x10 item sits at
			// 0, (100-10)/2 = 45 or 100-10 = 90 on each axis.
			panel.addItem(items[i] = new Element("item" + i, new Rect(0, 0, 10, 10)), (byte)(7 + i));
		}
		panel.layout();
		int[] xs = { 0, 45, 90 };
		for (int i = 0; i < items.length; i++)
		{
			assertRect(xs[i % 3], xs[i / 3], 10, 10, items[i]);
		}
	}

	@Test
	public void upAndDownMoveTheFocusOverWidgetsWrappingAndScrollingItIntoView()
	{
		// Three 36-pixel rows stack to 108 pixels of content in a 50-pixel view.
		ScrollPane list = new ScrollPane("list", new Rect(0, 0, 100, 50));
		list.onEnter();
		ActionItem first = new ActionItem("first", new Rect(0, 0, 100, 36), (byte)1);
		ActionItem last = new ActionItem("last", new Rect(0, 0, 100, 36), (byte)1);
		list.addItem(first, (byte)2);
		// The plain Element between them cannot take focus, so moving down from first goes
		// straight to last.
		list.addItem(new Element("label", new Rect(0, 0, 100, 36)), (byte)2);
		list.addItem(last, (byte)2);
		list.layoutItems();
		list.selectIndex(0);
		Element content = list.scrolled;

		// Action 6 is Canvas.DOWN. The content moves up until last's bottom, 108, meets the view's
		// bottom, 50, so y = 50-108 = -58.
		list.keyDown(0, 6);
		assertSame("the label is skipped", last, list.getSelected());
		assertEquals("scrolled to the last item", 50 - 108, content.getBounds().y);

		list.keyDown(0, 6);
		assertSame("down wraps to the top", first, list.getSelected());
		assertEquals(0, content.getBounds().y);

		// Action 1 is Canvas.UP, and from the first item it wraps to the last.
		list.keyDown(0, 1);
		assertSame("up wraps to the bottom", last, list.getSelected());
	}

	@Test
	public void aViewAwayFromTheOriginPassesDragsOnInItsOwnCoordinatesAndShowsALargeAreaFromItsStart()
	{
		// The view starts at y 100, so pointer coordinates are 100 more than content coordinates.
		ScrollPane list = new ScrollPane("list", new Rect(0, 100, 100, 50));
		list.onEnter();
		ActionItem first = new ActionItem("first", new Rect(0, 0, 100, 36), (byte)1);
		ActionItem tall = new ActionItem("tall", new Rect(0, 0, 100, 80), (byte)1);
		list.addItem(first, (byte)2);
		list.addItem(tall, (byte)2);
		list.layoutItems();
		list.selectIndex(0);
		Rect content = list.scrolled.getBounds();

		// y 110 is 10 pixels into the view, inside first (0 to 35). The drag to 112 must be mapped
		// the same way to reach first again.
		assertSame(first, list.pointerPress(50, 110));
		assertSame("the drag reaches the item under the pointer", first, list.pointerDrag(50, 112));

		// tall runs from 36 to 115, 80 pixels in a 50-pixel view. It cannot fit, so the content
		// scrolls to show its top, y -36, not its bottom.
		list.keyDown(0, 6);
		assertSame(tall, list.getSelected());
		assertEquals("the item taller than the view shows its top", -36, content.y);

		// The area from x 10, 150 wide, is wider than the 100-pixel view, so its left edge is
		// brought to 0, which gives -10.
		list.scrollIntoView(10, 0, 150, 10);
		assertEquals("an area wider than the view shows its left edge", -10, content.x);
	}
}
