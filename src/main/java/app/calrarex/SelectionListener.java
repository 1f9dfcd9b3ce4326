package app.calrarex;

/**
 * Callback handed to the touch handling of the season strip.
 */
public final class SelectionListener {

    /**
     * The row delegate that created this listener; one is made for each touch listener attached.
     */
    public final SeasonRowDelegate owner;

    public SelectionListener(SeasonRowDelegate owner) {
        this.owner = owner;
    }
}
