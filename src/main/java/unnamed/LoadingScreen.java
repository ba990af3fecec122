/*
 * Draws a logo on a grey background with a progress bar beneath it, and advances the bar one step
 * per refresh. When the countdown ends, it moves the host on if the resource request's status is
 * not negative, and otherwise restarts the countdown.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LoadingScreen extends FixedModeScreen
{
    private Image logoImage;
    private int progress;
    private int progressValue;


    public LoadingScreen(String _name, MainCanvas _host)
    {
        super(_name, _host, (byte) 1);
        
        this.progress = 100;
        this.progressValue = 0;

        try {logoImage = Image.createImage("/start.png");} catch (Exception e) {}
    }

    public final void onShow() {}

    public final void writeAttributes(Hashtable _attributes)
    {
        super.writeAttributes(_attributes);
    }

    public final void paint(Graphics _graphics)
    {
        // Draw background
        _graphics.setColor(0x666666);
        _graphics.fillRect(0, 0, bounds.width, bounds.height);

        // Draw the image
        _graphics.drawRegion(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), Sprite.TRANS_NONE, (bounds.width >> 1), (bounds.height >> 1), Graphics.BOTTOM + Graphics.HCENTER);
        int x = (bounds.width >> 1),
            y = (bounds.height >> 1) + 10;

        // Draw the progress bar track
        int imageWidth = logoImage.getWidth() >> 1;
        _graphics.setColor(0x555555);
        _graphics.fillRect(x - imageWidth, y, imageWidth << 1, 2);

        // Draw the filled part
        int barWidth = start.core.TrigTable.round(progressValue * (imageWidth << 1) / 100);
        _graphics.setColor(0xffcc00);
        _graphics.fillRect(x - imageWidth, y, barWidth, 2);
    }

    public final void refresh()
    {
        if (getPopup() != null)
            return;

        // progress runs from 100 down to 0, so the bar shows 0 on the first call and 99 on the
        // hundredth call, when progress reaches 0.
        progressValue = 100 - progress;
        progress--;
        if (progress == 0)
        {
            if (GameApp.resourceRequest.getStatus() >= 0)
                host.title = "funnydoctor";
            else
                progress = 100;
        }
    }
}
