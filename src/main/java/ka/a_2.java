package ka;

import Z9.y_2;

import io.reactivex.rxjava3.internal.schedulers.e_2;
import io.reactivex.rxjava3.internal.schedulers.h_2;
import io.reactivex.rxjava3.internal.schedulers.i_2;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;

/** Shared scheduler instances. */
public final class a_2 {
    /**
     * These are set once, in the order a, b, c, d, e. Each holder class is first loaded when this
     * block reads it.
     */
    public static final y_2 a;
    public static final y_2 b;
    public static final y_2 c;
    public static final i_2 d;
    public static final y_2 e;

    static {
        // each holder's value must not be null; any failure is rethrown unchecked
        h_2 first;
        // A failure here aborts initialization of ka.a_2, so later uses of the class fail as well.
        try {
            first = d_2.a;
            Objects.requireNonNull(first, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.f(t);
        }
        a = first;
        io.reactivex.rxjava3.internal.schedulers.a_2 second;
        try {
            second = a_3.a;
            Objects.requireNonNull(second, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.f(t);
        }
        b = second;
        io.reactivex.rxjava3.internal.schedulers.d_2 third;
        try {
            third = b_2.a;
            Objects.requireNonNull(third, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.f(t);
        }
        c = third;
        // d is taken directly from i_2.c without the null check the other four get.
        d = i_2.c;
        e_2 fourth;
        try {
            fourth = c_2.a;
            Objects.requireNonNull(fourth, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.f(t);
        }
        e = fourth;
    }

    /**
     * These holder classes keep one shared instance each, created when the holder class is
     * initialized.
     */
    public static final class c_2 {
        public static final e_2 a = new e_2();
    }

    public static final class b_2 {
        public static final io.reactivex.rxjava3.internal.schedulers.d_2 a = new io.reactivex.rxjava3.internal.schedulers.d_2();
    }

    public static final class a_3 {
        public static final io.reactivex.rxjava3.internal.schedulers.a_2 a = new io.reactivex.rxjava3.internal.schedulers.a_2();
    }

    public static final class d_2 {
        public static final h_2 a = new h_2();
    }
}
