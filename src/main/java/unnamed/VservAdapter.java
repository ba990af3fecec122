/*
 * Adapts a VservAd to the AdSource contract: load() starts the VservAd loading, and its callbacks
 * become EVENT_READY or EVENT_FAILED for the listener.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

import pelvoRo.VservAd;
import pelvoRo.VservAdListener;
import pelvoRo.VservManager;

public final class VservAdapter extends AdSource implements VservAdListener{
    
    private VservAd vservAd;
    
    public VservAdapter(MidletBase midlet, Callback listener) {
        super(midlet, listener);
        // A VservManager is built from the app id before the VservAd is created, and is not kept
        // in a field.
        Hashtable vservHT = new Hashtable();
        vservHT.put("appId", "YOUR_VSERV_APP_ID");
        new VservManager(midlet, vservHT);
        vservAd = new VservAd(this);
    }
    
    /**
     * needFetch is ignored: a clickable ad performs its action and returns true; otherwise the
     * method returns false.
     */
    public final boolean requestAd(boolean needFetch) {
        if (vservAd.isClickable) {
            vservAd.performAction();
            return true;
        } else {
            return false;
        }
    }
    
    public final void load() {
        super.load();
        
        vservAd.startLoading();
    }
    
    public final void onAdFailed() {
        if (listener != null) {
            listener.onResult(this, AdRotator.EVENT_FAILED);
        }
    }
    
    /**
     * Only a VservAd sender whose type is image counts as ready. Any other sender, including null,
     * or any other ad type is reported as a failure.
     */
    public final void onAdReady(Object sender) {

        boolean done = false;
        
        if (sender != null
            && sender instanceof VservAd
        ) {
            VservAd ad = (VservAd) sender;
            if (ad.getAdType().equals("image")) {
                image = (Image) ad.getContent();
                done = true;
                
                if (listener != null) {
                    listener.onResult(this, AdRotator.EVENT_READY);
                }
            }
        }
        
        if (!done) {
            onAdFailed();
        }
    }
}
