/*
 * Callback that IntervalTimer calls when its interval elapses, passing the measured delta.
 */
package unnamed;

public interface TimerListener {
    public void onTick(int tag, int interval, long delta, Object payload);
}
