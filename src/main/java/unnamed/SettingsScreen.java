package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import start.core.Rect;

public final class SettingsScreen extends FixedModeScreen
{
    private CommandBar commandBar;
    private Label soundLabel;
    private Label resetLabel;
    private MenuList menuList;
    private OptionButton languageButton;
    
    
    public SettingsScreen(String _name, MainCanvas _host)
    {
        super(_name, _host, (byte) 1);
    }

    public final void onShow()
    {
        commandBar = new CommandBar("cmdbar", new Rect(0, 0, bounds.width, 30));  commandBar.init();
        commandBar.setTexts((String)attributes.get("cmd_left"), "", (String)attributes.get("cmd_right"));

        Insets padding = new Insets(10, 5, 10, 5);
        menuList = new MenuList("list", new Rect(0, 0, bounds.width, bounds.height));  menuList.init();  menuList.setMargins(0, 5);
        Image popupFrameImage = null;  try {popupFrameImage = Image.createImage("/menu_active.png");} catch (Exception e) {}

        languageButton = new OptionButton("btnLanguage", new Rect(0, 0, bounds.width, 36));
        languageButton.setFont(Common.fontLarge);  languageButton.setPadding(padding);
        languageButton.setText((String)attributes.get("lang_" + App.localizer.getLanguage()));
        languageButton.setIcon("/arrow.gif");
        languageButton.background = new Background(languageButton.getBounds(), popupFrameImage);
        menuList.add(languageButton, (byte) 2, true);

        Button soundButton;
        soundButton = new Button("btnSound", new Rect(0, 0, bounds.width, 36), (byte) 1);
        soundLabel = new Label("lblSound", new Rect(0, 0, bounds.width, 36), Common.fontLarge);
        soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), 3, false);
        soundButton.setPadding(padding);  soundButton.add(soundLabel, (byte) 6);
        soundButton.background = new Background(soundButton.getBounds(), popupFrameImage);
        menuList.add(soundButton, (byte) 2);
        
        Button resetButton;
        resetButton = new Button("btnReset", new Rect(0, 0, bounds.width, 36), (byte) 1);
        resetLabel = new Label("lblReset", new Rect(0, 0, bounds.width, 36), Common.fontLarge);
        resetLabel.setText((String)attributes.get("reset"), 3, false);
        resetButton.setPadding(padding);  resetButton.add(resetLabel, (byte) 6);
        resetButton.background = new Background(resetButton.getBounds(), popupFrameImage);
        menuList.add(resetButton, (byte) 2);
        
        menuList.layoutItems();

        addItem(commandBar, (byte) 3);
        addItemAndSelect(menuList, (byte) 6, true);
        
        layout();

        content = new Background(bounds, "/bg.jpg");
    }

    public final void writeAttributes(Hashtable _attributes) {  super.writeAttributes(_attributes);  }

    public final Widget pointerDown(int _deviceKey, int _gameKey)
    {
        Widget selected = super.pointerDown(_deviceKey, _gameKey);
        if (_deviceKey == -7)
            host.title = "home";
        else if (selected != null)
        {
            if (_gameKey == 8 || _deviceKey == -6)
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
        App.sound.play("/menu.wav", (byte) 1);

        if (_name.equalsIgnoreCase("btnLanguage"))
        {
            String language = (Common.settings.getLanguage() == "en") ? "vn" : "en";
            Common.settings.setLanguage(language);
            App.localizer.setLanguage(language);
            attributes = App.localizer.load(stringsPrefix);
            commandBar.setTexts((String)attributes.get("cmd_left"), "", (String)attributes.get("cmd_right"));
            languageButton.setText((String)attributes.get("lang_" + App.localizer.getLanguage()));
            soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), 3, false);
            resetLabel.setText((String)attributes.get("reset"), 3, false);
        }
        else if (_name.equalsIgnoreCase("btnSound"))
        {
            boolean oldState = Common.settings.isSoundOn(),
                    newState = !oldState;
            Common.settings.setSoundOn(newState);
            App.sound.setEnabled(newState);
            soundLabel.setText((String)attributes.get("sound_" + (App.sound.isEnabled() ? "on" : "off")), 3, false);
        }
        else if (_name.equalsIgnoreCase("btnReset"))
        {
            MessageDialog form = Common.createMessage(this, "dlgConfirmReset", new Rect(0, (bounds.top + bounds.getMidY()) / 2 - 50, bounds.width, 100), (String)attributes.get("confirm_reset"));
            form.setCommandTexts((String)attributes.get("reset_cmd_left"), "", (String)attributes.get("reset_cmd_right"));
            showPopup(form);
        }
    }

    public final void onPopupEvent(Popup _sender, int _key, Object _data)
    {
        if (_sender == null)
            return;

        String name = _sender.getName();
        if (name.equalsIgnoreCase("dlgConfirmReset"))
        {
            if (_key == -6)
            {
                Common.settings.reset();

                clearPopup();
                MessageDialog form = Common.createMessage(this, "dlgReseted", new Rect(0, (bounds.top + bounds.getMidY()) / 2 - 50, bounds.width, 100), (String)attributes.get("msg_reseted"));
                form.setCommandTexts("", (String)attributes.get("reseted_cmd_center"), "");
                showPopup(form);
            }
            else if (_key == -7)
            {
                clearPopup();
            }
        }
        else if (name.equalsIgnoreCase("dlgReseted"))
        {
            clearPopup();
        }
    }
}
