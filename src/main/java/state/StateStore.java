package state;

/**
 * Holds one int state of its owner, starting from the state it is made with; the owner reads and
 * sets it as its state changes.
 */
public final class StateStore {

    public int state;

    public StateStore(int initialState) {
        this.state = initialState;
    }
}
