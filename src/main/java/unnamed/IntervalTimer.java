/*
 * Timer driven by polling: each update() compares the wall-clock time with the last tick and calls
 * the listener at most once per interval in milliseconds. create() is the only place that sets the
 * interval, listener and payload.
 */
package unnamed;

public final class IntervalTimer {
    
    private int interval;
    private long lastTime;
    
    public int tag;
    private TimerListener listener;
    private Object payload;
    
    public IntervalTimer() {
        this.lastTime = 0;
        this.tag = 0;
    }
    
    public final void reset() {
        lastTime = 0;
    }
    
    public final void update() {
        long current = System.currentTimeMillis();
        // A lastTime of zero means not started. The first update after construction or reset()
        // only records the time, so the first tick comes one full interval later.
        if (lastTime == 0) {
            lastTime = current;
            return;
        }
        
        long delta = current - lastTime;
        if (delta >= interval) {
            lastTime = current;
            // delta can exceed interval when updates are sparse. The next period is measured from
            // now, so leftover time is dropped: with interval 100, a delta of 130 gives one tick,
            // and the next period starts from this call.
            listener.onTick(tag, interval, delta, payload);
        }
    }
    
    public static IntervalTimer create(
        int tag, int interval, Object payload, TimerListener listener
    ) {
        IntervalTimer timer = new IntervalTimer();
        
        timer.tag = tag;
        timer.interval = interval;
        timer.listener = listener;
        timer.payload = payload;
        
        return timer;
    }
}
