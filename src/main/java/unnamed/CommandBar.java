/*
 * Bottom bar of three command items, left, centre and right, each holding one small-font text.
 * onEnter builds and adds them; setTexts and keyDown then use them, so onEnter must run first or
 * both dereference null fields. Keys map to an item that is returned as the target.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public final class CommandBar extends LayoutPanel
{
	private TextElement leftText;
	private TextElement centerText;
	private TextElement rightText;

	private ActionItem leftCommand;
	private ActionItem centerCommand;
	private ActionItem rightCommand;


	public CommandBar(String name, Rect bounds)
	{
		super(name, bounds, (byte)1);
	}

	public final void onEnter()
	{
		// left
		this.leftCommand = new ActionItem("cmdLeft", new Rect(0, 0, bounds.width / 3, 30), (byte)1);
		this.leftText = new TextElement("txtLeft", new Rect(0, 0, bounds.width / 3, 30), GameApp.fontSmall);
		this.leftCommand.addItem(leftText, (byte)6);

		// center
		this.centerCommand = new ActionItem("cmdCenter", new Rect(0, 0, bounds.width / 3, 30), (byte)1);
		this.centerText = new TextElement("txtCenter", new Rect(0, 0, bounds.width / 3, 30), GameApp.fontSmall);
		this.centerCommand.addItem(this.centerText, (byte)6);

		// right
		this.rightCommand = new ActionItem("cmdRight", new Rect(0, 0, bounds.width / 3, 30), (byte)1);
		this.rightText = new TextElement("txtRight", new Rect(0, 0, bounds.width / 3, 30), GameApp.fontSmall);
		this.rightCommand.addItem(this.rightText, (byte)6);

		this.addItem(this.leftCommand, (byte)4);
		this.addItem(this.rightCommand, (byte)5);
		this.addItem(this.centerCommand, (byte)6);
	}

	/**
	 * Sets the command texts; null or empty texts are left unchanged.
	 */
	public final void setTexts(String left, String center, String right)
	{
		// A null or empty string keeps the previous text, so a single command can be changed by
		// passing null for the others.
		if (left != null && left.length() > 0)
		{
			this.leftText.setText(left, Graphics.LEFT | Graphics.VCENTER);
		}

		if (center != null && center.length() > 0)
		{
			this.centerText.setText(center, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (right != null && right.length() > 0)
		{
			this.rightText.setText(right, Graphics.RIGHT | Graphics.VCENTER);
		}
	}
	
	public final Widget keyDown(int keyCode, int action)
	{
		// A disabled bar returns null, while an unmatched key on an enabled bar returns the bar
		// itself.
		if (!enabled)
		{
			return null;
		}

		// fire / select key goes to the center, soft keys to the sides
		if (action == Canvas.FIRE || keyCode == -5)
		{
			return centerCommand;
		}
		else if(keyCode == -6)
		{
			return leftCommand;
		}
		else if(keyCode == -7)
		{
			return rightCommand;
		}

		return this;
	}
}
