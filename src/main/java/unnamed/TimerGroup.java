/*
 * Keeps a list of IntervalTimers and drives them together. tick() updates each timer in insertion
 * order while the group is active. pause() stops ticking and resets every timer, and resume()
 * turns ticking back on.
 */
package unnamed;

import java.util.Vector;

public final class TimerGroup {
    
    private Vector timers;
    private boolean active;
    
    public TimerGroup() {
        timers = new Vector();
        active = true;
    }
    
    public final void clear() {
        active = true;
        timers.removeAllElements();
    }
    
    public final void add(IntervalTimer timer) {
        timers.addElement(timer);
    }
    
    public final void remove(int tag) {
        for (int i = timers.size() - 1; i >= 0; i -- ) {
            IntervalTimer timer =
                (IntervalTimer) timers.elementAt(i);
            
            // Searches from the end, so only the most recently added timer with this tag is
            // removed.
            if (timer.tag == tag) {
                timers.removeElementAt(i);
                break;
            }
        }
    }
    
    public final void pause() {
        active = false;
        
        for (int i = timers.size() - 1; i >= 0; i -- ) {
            IntervalTimer timer =
                (IntervalTimer) timers.elementAt(i);
            
            // Resetting makes each timer start a fresh interval after resume, so the paused time
            // does not cause an immediate tick.
            timer.reset();
        }
    }
    
    public final void resume() {
        active = true;
    }
    
    public final void tick() {
        if (!active) {
            return;
        }
        
        // size() is read on each pass, so timers added by a listener during a tick are updated in
        // the same pass.
        for (int i = 0; i < timers.size(); i ++ ) {
            IntervalTimer timer =
                (IntervalTimer) timers.elementAt(i);
            
            timer.update();
        }
    }
    
}
