/*
 * Tries a chain of ad sources in array order until one loads, and keeps the one that last
 * succeeded as the ad to show. start() points the chain at ads[0] and sets LOADING. Each run()
 * call then loads the current source when the state is LOADING. Sources report back through
 * onResult, which either moves current to the next source or stops the chain and stores the sender
 * in ready. state, current and ready are shared by run() and onResult. The listener receives the
 * rotator itself as sender, with EVENT_FAILED when every source has failed or EVENT_READY when one
 * has loaded.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

public final class AdRotator implements Runnable, Callback {
    
    /**
     * Odds for forcing a refresh of the shown ad on start(), as one in chance; zero or less turns
     * it off. For example, chance 5 makes start() set shouldRefresh when random.nextInt(5) returns
     * 0, so about one call in five.
     */
    private int chance;
    private boolean shouldRefresh = false;        // 是否应刷新当前广告
    
    private AdSource[] ads;
    private AdSource current;                    // 从queue中取出的，准备进入LOADING状态的广告实例
    private AdSource ready;                        // 成功加载的广告
    private int state;
    
    private Callback listener;
    
    public AdRotator(MidletBase midlet, int chance, int[] types) {
        state = STATE_STOPPED;
        
        this.chance = chance;
        
        // Null or empty types selects the default order: cached ad first, then the two network
        // sources, then the rotating list. A type value matching no TYPE_ constant leaves its slot
        // null.
        if (types == null || types.length == 0) {
            this.ads = new AdSource[4];
            ads[0] = new CachedAd(midlet, this);			// 先尝试请求缓存广告
            ads[1] = new MydasAd(midlet, this);
            ads[2] = new VservAdapter(midlet, this);
            ads[3] = new RotatingAd(midlet, this);
        } else {
            this.ads = new AdSource[types.length];
            int i;
            for (i = 0; i < types.length; i++ ) {
                if (types[i] == AdRotator.TYPE_LOCAL) {
                    ads[i] = new CachedAd(midlet, this);
                } else if (types[i] == AdRotator.TYPE_MYDAS) {
                    ads[i] = new MydasAd(midlet, this);
                } else if (types[i] == AdRotator.TYPE_VSERV) {
                    ads[i] = new VservAdapter(midlet, this);
                } else if (types[i] == AdRotator.TYPE_STATIC) {
                    ads[i] = new RotatingAd(midlet, this);
                }
            }
        }
        
        ready = null;
    }
    
    public final Image getImage() {
        if (ready != null) {
            return ready.getImage();
        } else {
            return null;
        }
    }
    
    /**
     * Asks the ready source whether its ad is usable, with requestAd(false) so nothing is fetched;
     * returns false while no source has loaded.
     */
    public final boolean poll() {
        if (ready != null) {
            return ready.requestAd(false);
        }
        return false;
    }
    
    public final boolean hasAd() {
        if (ready != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 设置广告请求结果的处理者
     */
    public final void setListener(Callback listener) {
        this.listener = listener;
    }
    
    /**
     * 状态为STATE_*之一
     */
    public final int getState() {
        return state;
    }
    
    /**
     * The refresh roll happens on every call, even during a load. The chain restarts from ads[0]
     * only when the state is STOPPED, so a call while LOADING or BUSY leaves current as it was.
     */
    public final void start() {
        if (chance > 0) {
            Random random = new Random();
            shouldRefresh = (random.nextInt(chance) == 0);
        }
        
        if (state == STATE_STOPPED) {
            current = ads[0];
            state = STATE_LOADING;
        }
    }

    /** 加载逻辑 */
    public final void run() {
        // A pending refresh asks the already loaded source to fetch again. The flag is cleared
        // first, and the result of requestAd is ignored.
        if (shouldRefresh && ready != null) {
            shouldRefresh = false;

            ready.requestAd(true);
        }
        
        // The state becomes BUSY before load(), so another run() does not start a second load
        // while this one is outstanding. Only onResult moves the state back to LOADING or STOPPED.
        if (state == STATE_LOADING) {
            /** load()可能抛出异常，此时视为加载失败 */
            state = STATE_BUSY;
            
            try {
                current.load();
            } catch (Exception e) {
                // A throwing load takes the same path as a reported failure, so the chain still
                // advances to the next source.
                onResult(current, EVENT_FAILED);
            }
        }
    }

    /**
     * On failure, the sender's index is found by identity, and a sender not in ads is ignored. For
     * example, with four sources, a failure from ads[1] sets current to ads[2] and LOADING, so the
     * next run() tries it. A failure from ads[3] stops the chain and notifies the listener. On
     * EVENT_READY, the sender replaces ready whatever its position.
     */
    public final void onResult(Object sender, int event) {
        /** 请求素材失败 */
        if (event == EVENT_FAILED) {
            int i = 0;
            for (i = 0; i < ads.length; i ++ ) {
                if (sender == ads[i]) {
                	// 当前素材失败
                    if (i < ads.length - 1) {
                        state = STATE_LOADING;
                        current = ads[i + 1];
                    } else {
                        state = STATE_STOPPED;
                        if (listener != null) {
                            listener.onResult(this, EVENT_FAILED);
                        }
                    }
                    return;
                }
            }
        } else if (event == EVENT_READY) {
        	// 广告加载完成
            state = STATE_STOPPED;
            ready = (AdSource) sender;
            if (listener != null) {
                listener.onResult(this, EVENT_READY);
            }
        }
    }
    
    /**
     * Codes accepted in the constructor's types array; the order of that array is the fallback
     * order.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_MYDAS = 2;
    public static final int TYPE_VSERV = 3;
    public static final int TYPE_STATIC = 0;
    
    /** 素材开始加载 */
    public static final int STATE_LOADING = 1;
    
    /** 素材加载完成，或没有开始加载过 */
    public static final int STATE_STOPPED = 0;
    
    /** 正在加载某一个素材 */
    public static final int STATE_BUSY = 2;
    
    /**
     * Event codes used both by sources calling onResult and by the rotator when it notifies its
     * own listener.
     */
    public static final int EVENT_FAILED = 3;
    public static final int EVENT_READY = 4;
    
}
