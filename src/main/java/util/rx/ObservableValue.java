package util.rx;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * ObservableValue
 * <p>
 * Represents a variable value that can be observed for changes.
 */
public final class ObservableValue<T> {

    /**
     * Writing this field directly skips notification; use setValue.
     */
    public T value;

    /**
     * Determines whether or not the current value has notified any observers
     */
    public boolean notified = false;

    /**
     * The subject that notifies all observers of any value changes
     */
    public final PublishSubject<T> subject = PublishSubject.create();

    /**
     * Construct a new ObservableValue with the provided initial value
     */
    public ObservableValue(T value) {
        this.value = value;
    }

    /**
     * Sets a new value
     */
    public final void setValue(T value) {
        // Notify observers when the value changes or has not been delivered yet
        if ((this.value != null && !this.value.equals(value))
                || (value != null && this.value == null)
                || !this.notified
                ) {
            this.value = value;
            // The flag stays false if a subscriber throws during onNext, so the next setValue
            // re-emits even an equal value.
            this.notified = false;
            this.subject.onNext(value);
            this.notified = true;
        }
    }

}
