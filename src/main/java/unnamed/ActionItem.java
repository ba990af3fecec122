/*
 * Tappable panel that paints its active content while pressed or active, otherwise its normal
 * content. A press inside the bounds marks it pressed and returns it as the target; any drag or
 * release clears the flag before handing on to the panel's drag handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public class ActionItem extends LayoutPanel
{
	public Element activeContent; // painted when pressed or active

	private boolean pressed = false;
	
	public ActionItem(String name, Rect bounds, byte layout)
	{
		super(name, bounds, layout);
	}

	public final Widget pointerPress(int x, int y)
	{
		// Disabled items and presses outside the bounds return null, leaving pressed unchanged.
		if (enabled && bounds.contains(x, y))
		{
			pressed = true;
			
			return this;
		}

		return null;
	}
	
	public final Widget pointerDrag(int x, int y)
	{
		pressed = false;
		
		return super.pointerDrag(x, y);
	}
	
	public final Widget pointerRelease(int x, int y)
	{
		pressed = false;
		
		return super.pointerDrag(x, y);
	}


	protected final void paintContent(Graphics g)
	{
		if ((pressed || active) && this.activeContent != null)
		{
			this.activeContent.paint(g);
		}
		else if (this.content != null)
		{
			this.content.paint(g);
		}
	}

	/**
	 * Creates an item with a centered title that shows the icon while pressed or active.
	 */
	public static ActionItem create(String name, Rect bounds, String title, Element icon, Padding padding)
	{
		// The icon receives the same Rect object as the item, so changes made through one's
		// setBounds show in the other.
		icon.setBoundsRect(bounds);
		
		ActionItem item = new ActionItem(name, bounds, (byte)1);
		
		TextElement textElement = new TextElement(null, new Rect(0, 0, bounds.width, bounds.height), GameApp.fontLarge);
		textElement.setText(title, Graphics.HCENTER | Graphics.VCENTER, false);

		item.addItem(textElement, (byte)6);
		item.activeContent = icon;
		item.setPadding(padding);
		
		return item;
	}
}
