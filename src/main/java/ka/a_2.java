/*
 * Creates one instance each of RxJava's single, computation, io, trampoline and new-thread
 * schedulers when the class is initialised, and exposes them as static fields. Every scheduler
 * except the trampoline comes from a nested holder class, whose own static initialiser builds it
 * the first time it is read.
 */
package ka;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;

/** Shared scheduler instances. */
public final class a_2 {
    /**
     * a holds the SingleScheduler, b the ComputationScheduler, c the IoScheduler, d the trampoline
     * and e the NewThreadScheduler.
     */
    public static final Scheduler a;
    public static final Scheduler b;
    public static final Scheduler c;
    public static final TrampolineScheduler d;
    public static final Scheduler e;

    static {
        // each holder's value must not be null; any failure is rethrown unchecked
        SingleScheduler first;
        // Reading d_2.a here triggers d_2's initialisation. If this block throws, a_2 fails with
        // ExceptionInInitializerError, and any later use of the class throws NoClassDefFoundError.
        try {
            first = d_2.a;
            Objects.requireNonNull(first, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
        a = first;
        ComputationScheduler second;
        try {
            second = a_3.a;
            Objects.requireNonNull(second, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
        b = second;
        IoScheduler third;
        try {
            third = b_2.a;
            Objects.requireNonNull(third, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
        c = third;
        // d is taken directly from TrampolineScheduler.instance() without the null check the other four get.
        d = TrampolineScheduler.instance();
        NewThreadScheduler fourth;
        try {
            fourth = c_2.a;
            Objects.requireNonNull(fourth, "Scheduler Supplier result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
        e = fourth;
    }

    /**
     * A holder class is initialised only on first access, under the JVM's class-initialisation
     * lock, so each scheduler is built once.
     */
    public static final class c_2 {
        public static final NewThreadScheduler a = new NewThreadScheduler();
    }

    public static final class b_2 {
        public static final IoScheduler a = new IoScheduler();
    }

    public static final class a_3 {
        public static final ComputationScheduler a = new ComputationScheduler();
    }

    public static final class d_2 {
        public static final SingleScheduler a = new SingleScheduler();
    }
}
