package app.gestures;

/**
 * Tells single taps from double taps on a view (TapTouchListener feeds it each ACTION_UP): when
 * {@link #onTap} runs, {@link #recentTap} is true when the previous tap came within 300 ms, so the
 * tap completes a double tap.
 */
public abstract class TapHelper {

    /** When the last tap ended (epoch ms); 0 before the first. */
    public long lastTapTime;

    /** Whether the previous tap came within 300 ms of this one. */
    public boolean recentTap;

    /** A tap ended; {@link #recentTap} tells whether it is the second of a double tap. */
    public abstract void onTap();
}
