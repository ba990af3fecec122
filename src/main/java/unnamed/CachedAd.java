/*
 * Ad source whose load() takes its image and click URL from the vector returned by
 * AdCanvas.startApp, and reports ready or failed to the listener before load() returns.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

public final class CachedAd extends AdSource {
    
    private String clickUrl;
    
    public CachedAd(MidletBase midlet, Callback listener) {
        super(midlet, listener);
    }
    
    public final String getClickUrl() {
        return clickUrl;
    }
    
    /**
     * True starts a new fetch through the base class; false only checks whether the current ad is
     * ready.
     */
    public final boolean requestAd(boolean needFetch) {
        if (needFetch) {
            return fetchAd();
        } else {
            return isAdReady();
        }
    }
    
    public final void load() {
        super.load();
        
        Vector cachedAd = AdCanvas.startApp(midlet);
        // Element 0 must be the Image and element 1 the click URL String. A null vector or one
        // with fewer than two elements counts as a failure.
        if (cachedAd != null && cachedAd.size() >= 2) {
            image = (Image) cachedAd.elementAt(0);
            clickUrl = (String) cachedAd.elementAt(1);
            
            if (listener != null) {
                listener.onResult(this, AdRotator.EVENT_READY);
            }
        } else {
            if (listener != null) {
                listener.onResult(this, AdRotator.EVENT_FAILED);
            }
        }
    }
    
    
}
