/*
 * An immutable value that pairs a non-null value with a time and a non-null TimeUnit; two
 * instances are equal when all three fields match.
 */
package ka;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Holds a value together with a time and its unit.
 *
 * @param <T> the value type
 */
public final class b_2<T> {

    public final T a;
    public final long b;
    public final TimeUnit c;
    
    public b_2(T value, long time, TimeUnit unit) {
        // A null value or unit fails fast with NullPointerException, so equals and hashCode can
        // use a and c without checks.
        Objects.requireNonNull(value, "value is null");
        this.a = value;
        this.b = time;
        Objects.requireNonNull(unit, "unit is null");
        this.c = unit;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof b_2) {
            b_2<?> o = (b_2<?>)obj;
            return Objects.equals(a, o.a)
                    && b == o.b
                    && Objects.equals(c, o.c)
                    ;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int h = a.hashCode();
        h = h * 31 + (int)(b ^ (b >>> 31));
        return h * 31 + c.hashCode();
    }
    
    @Override
    public final String toString() {
        // Prints the time and unit before the value, for example Timed[time=5, unit=SECONDS,
        // value=x].
        return "Timed[time=" + b + ", unit=" + c + ", value=" + a + "]";
    }
}
