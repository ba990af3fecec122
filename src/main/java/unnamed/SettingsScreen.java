/*
 * Builds a settings menu of language, sound and reset items in a scroll pane under a command bar,
 * each time the screen is shown. Key and pointer input from the base class is mapped to an item
 * name. handleAction turns that name into a language switch, a sound toggle or a reset
 * confirmation dialog. onPopupEvent carries a reset through: confirming resets the settings and
 * shows a notice, and the notice's own event closes it. Labels come from the attributes string
 * table, which is reloaded when the language changes.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

public final class SettingsScreen extends FixedModeScreen
{
    /**
     * Kept as fields so that handleAction can rewrite their texts after a language or sound
     * change.
     */
    private CommandBar commandBar;
    private TextElement soundLabel;
    private TextElement resetLabel;
    private ScrollPane menuList;
    private ImageLabel languageButton;
    
    
    public SettingsScreen(String _name, MainCanvas _host)
    {
        super(_name, _host, (byte) 1);
    }

    public final void onShow()
    {
        // Widgets are created anew on every onShow, and each container is entered right after it
        // is built.
        commandBar = new CommandBar("cmdbar", new Rect(0, 0, bounds.width, 30));  commandBar.onEnter();
        commandBar.setTexts((String)attributes.get("cmd_left"), "", (String)attributes.get("cmd_right"));

        Padding padding = new Padding(10, 5, 10, 5);
        menuList = new ScrollPane("list", new Rect(0, 0, bounds.width, bounds.height));  menuList.onEnter();  menuList.setOffset(0, 5);
        // If the image cannot be loaded, all three items get null as their active background;
        // otherwise they share the same image.
        Image popupFrameImage = null;  try {popupFrameImage = Image.createImage("/menu_active.png");} catch (Exception e) {}

        languageButton = new ImageLabel("btnLanguage", new Rect(0, 0, bounds.width, 36));
        languageButton.initLabel(GameApp.fontLarge);  languageButton.setPadding(padding);
        languageButton.setText((String)attributes.get("lang_" + App.language.getName()));
        languageButton.loadIcon("/arrow.gif");
        languageButton.activeContent = new ImageElement(languageButton.getBounds(), popupFrameImage);
        // The language item is added and selected first, so it is the initial selection.
        menuList.addItemAndSelect(languageButton, (byte) 2, true);

        ActionItem soundButton;
        soundButton = new ActionItem("btnSound", new Rect(0, 0, bounds.width, 36), (byte) 1);
        soundLabel = new TextElement("lblSound", new Rect(0, 0, bounds.width, 36), GameApp.fontLarge);
        soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), Graphics.HCENTER | Graphics.VCENTER, false);
        soundButton.setPadding(padding);  soundButton.addItem(soundLabel, (byte) 6);
        soundButton.activeContent = new ImageElement(soundButton.getBounds(), popupFrameImage);
        menuList.addItem(soundButton, (byte) 2);
        
        ActionItem resetButton;
        resetButton = new ActionItem("btnReset", new Rect(0, 0, bounds.width, 36), (byte) 1);
        resetLabel = new TextElement("lblReset", new Rect(0, 0, bounds.width, 36), GameApp.fontLarge);
        resetLabel.setText((String)attributes.get("reset"), Graphics.HCENTER | Graphics.VCENTER, false);
        resetButton.setPadding(padding);  resetButton.addItem(resetLabel, (byte) 6);
        resetButton.activeContent = new ImageElement(resetButton.getBounds(), popupFrameImage);
        menuList.addItem(resetButton, (byte) 2);
        
        // The list lays out its items before it is added to the screen, and the screen does its
        // own layout afterwards.
        menuList.layoutItems();

        addItem(commandBar, (byte) 3);
        addItemAndSelect(menuList, (byte) 6, true);
        
        layout();

        content = new ImageElement(bounds, "/bg.jpg");
    }

    public final void writeAttributes(Hashtable _attributes) {  super.writeAttributes(_attributes);  }

    public final Widget keyDown(int _deviceKey, int _gameKey)
    {
        Widget selected = super.keyDown(_deviceKey, _gameKey);
        // Key -7 always goes home, even when nothing was selected. FIRE or key -6 acts on the
        // list's current item, and any other key that selects something plays the menu sound.
        if (_deviceKey == -7)
            host.title = "home";
        else if (selected != null)
        {
            if (_gameKey == Canvas.FIRE || _deviceKey == -6)
                handleAction(menuList.getSelected().getName());
            else
                App.sound.play("/menu.wav", (byte) 1);
        }
        return selected;
    }

    public final Widget pointerSelect(int _x, int _y)
    {
        Widget selected;
        if ((selected = super.pointerSelect(_x, _y)) != null)
        {
            String name = selected.getName();
            // cmdRight goes home, cmdLeft and cmdCenter act on the list's current item, and any
            // other widget acts under its own name.
            if (name.equalsIgnoreCase("cmdRight"))
                host.title = "home";
            else if (name.equalsIgnoreCase("cmdLeft") ||name.equalsIgnoreCase("cmdCenter"))
                handleAction(menuList.getSelected().getName());
            else
                handleAction(name);
        }
        return selected;
    }

    private void handleAction(String _name)
    {
        // The click plays before the action, so toggling sound plays it under the old state.
        App.sound.play("/menu.wav", (byte) 1);

        if (_name.equalsIgnoreCase("btnLanguage"))
        {
            // Switches between the two languages, loads the new strings and re-reads this screen's
            // table by its name, then retexts every label built in onShow.
            String language = (GameApp.settings.getLanguage() == "en") ? "vn" : "en";
            GameApp.settings.setLanguage(language);
            App.language.load(language);
            attributes = App.language.getStrings(name);
            commandBar.setTexts((String)attributes.get("cmd_left"), "", (String)attributes.get("cmd_right"));
            languageButton.setText((String)attributes.get("lang_" + App.language.getName()));
            soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), Graphics.HCENTER | Graphics.VCENTER, false);
            resetLabel.setText((String)attributes.get("reset"), Graphics.HCENTER | Graphics.VCENTER, false);
        }
        else if (_name.equalsIgnoreCase("btnSound"))
        {
            // The new sound state is saved in the settings and applied to the player, and the
            // label then reads back the player's state.
            boolean newState = !GameApp.settings.isSoundOn();
            GameApp.settings.setSoundOn(newState);
            App.sound.setEnabled(newState);
            soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), Graphics.HCENTER | Graphics.VCENTER, false);
        }
        else if (_name.equalsIgnoreCase("btnReset"))
        {
            // The dialog is 100 pixels high, and its top sits 50 pixels above the midpoint between
            // the screen top and centre; with y 0 and a centre y of 160 it spans 30 to 130.
            MessageDialog form = GameApp.createDialog(this, "dlgConfirmReset", new Rect(0, (bounds.y + bounds.getCenter().y) / 2 - 50, bounds.width, 100), (String)attributes.get("confirm_reset"));
            form.setCommands((String)attributes.get("reset_cmd_left"), "", (String)attributes.get("reset_cmd_right"));
            setPopup(form);
        }
    }

    public final void onPopupEvent(Popup _sender, int _key, Object _data)
    {
        if (_sender == null)
            return;

        String name = _sender.getName();
        if (name.equalsIgnoreCase("dlgConfirmReset"))
        {
            // Key -6 confirms: the settings are reset and the confirm dialog is replaced by a
            // notice in the same place. Key -7 only closes the dialog, and other keys leave it
            // open.
            if (_key == -6)
            {
                GameApp.settings.reset();

                clearPopup();
                MessageDialog form = GameApp.createDialog(this, "dlgReseted", new Rect(0, (bounds.y + bounds.getCenter().y) / 2 - 50, bounds.width, 100), (String)attributes.get("msg_reseted"));
                form.setCommands("", (String)attributes.get("reseted_cmd_center"), "");
                setPopup(form);
            }
            else if (_key == -7)
            {
                clearPopup();
            }
        }
        else if (name.equalsIgnoreCase("dlgReseted"))
        {
            // Any event from the notice closes it.
            clearPopup();
        }
    }
}
