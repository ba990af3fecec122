package unnamed;

import java.util.Hashtable;

/**
 * Screen whose display mode cannot be changed.
 */
public class FixedModeScreen extends Screen
{
    private MessageDialog dialog;

    
    public FixedModeScreen(String _name, MainCanvas _host, byte _theme)
    {
        // The theme argument is ignored; 1 is always passed up.
        super(_name, _host, (byte) 1);
    }
    
    // Shows an error while the display mode differs from the requested one; the change is never accepted
    protected final boolean acceptsPortrait(boolean _portrait)
    {
        if (isPortrait() != _portrait)
        {
            Hashtable attributes = App.language.getStrings("sys_");
            dialog = GameApp.createDialog(this, "msgError", new start.core.Rect(0, 0, host.getWidth(), host.getHeight()), (String)attributes.get("dlgChangeDisplayMode_text"));
            setPopup(dialog);
        }
        else if (dialog != null)
            clearPopup();
        return false;
    }
}
