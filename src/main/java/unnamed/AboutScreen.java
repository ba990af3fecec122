/*
 * Shows a scrollable about page over a background image, with a logo header and a command bar. The
 * right soft key or the right button sends the navigator back home, and the left one opens a web
 * page. The page text and the two key labels come from the screen's attributes map, under the keys
 * "content", "website" and "back".
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public final class AboutScreen extends FixedModeScreen {
	private TextElement contentText;
	private ImageElement header;
	private CommandBar cmdBar;
	public AboutScreen(String title, MainCanvas navigator) {
		super(title, navigator, (byte) 1);
	}

	public final void onShow() {
		this.header = new ImageElement("header", new Rect(0, 0, bounds.width, 40), "/start.png");
		// The logo sits 10 pixels in from the left edge and is vertically centred in the 40-pixel
		// header strip.
		this.header.offsetX = 10;
		this.header.anchor = Graphics.LEFT | Graphics.VCENTER;

		this.cmdBar = new CommandBar("cmdbar", new Rect(0, 0, bounds.width, 30));
		this.cmdBar.onEnter();
		this.cmdBar.setTexts((String)attributes.get("website"), "", (String)attributes.get("back"));

		ScrollView viewCenter = new ScrollView("viewCenter", new Rect(0, 0, bounds.width, bounds.height));
		this.contentText = new TextElement("textInfo", new Rect(0, 0, bounds.width, bounds.height), GameApp.fontSmall);

		viewCenter.setContent(this.contentText);

		ImagePanel material = new ImagePanel(viewCenter.getBounds(), "/dialog.png");
		material.setBorder(0, 5, 0, 5); 
		// This is assigned after setContent, so the view's content field ends up holding the
		// dialog image panel.
		viewCenter.content = material;

		this.addItem(header, (byte) 2);
		this.addItem(this.cmdBar, (byte) 3);
		// The scroll view is added as the selected item, so it is the one that takes focus when
		// the screen shows.
		this.addItemAndSelect(viewCenter, (byte) 6, true);
		this.content = new ImageElement(bounds, "/bg.jpg");
		this.layout();
		
		// The text height is only known once setText has wrapped the text, which is why the bounds
		// are set after this call.
		this.contentText.setText((String)attributes.get("content"), Graphics.TOP | Graphics.LEFT, true);
		// The element is resized to the wrapped text height plus its top and bottom insets, so the
		// scroll view can reach the whole text.
		this.contentText.setBounds(0, 0, viewCenter.getBounds().width, contentText.getTextHeight() + contentText.getTop() + contentText.getBottom());
	}

	public final void writeAttributes(Hashtable values) {
		super.writeAttributes(values);
	}

	public final Widget keyDown(int keyCode, int action) {
		Widget result = super.keyDown(keyCode, action);
		// The right soft key (-7) goes back home and the left one (-6) opens the website.
		if (keyCode == -7) {
			host.title = "home";
		} else if (keyCode == -6) {
			host.openUrl("http://www.gamemaker.example");
		}
		return result;
	}

	public final Widget pointerSelect(int x, int y) {
		// The base class handles the tap first. Only the name of the widget it returns decides the
		// action, and the names are matched without regard to case.
		Widget result = super.pointerSelect(x, y);
		if (result != null) {
			String name = result.getName();
			if (name.equalsIgnoreCase("cmdRight")) {
				host.title = "home";
			} else if (name.equalsIgnoreCase("cmdLeft")) {
				host.openUrl("http://www.gamemaker.example");
			}
		}
		return result;
	}
}
