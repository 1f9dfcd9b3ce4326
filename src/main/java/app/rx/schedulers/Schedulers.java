package app.rx.schedulers;

import io.reactivex.rxjava3.core.Scheduler;

/**
 * The app's RxJava schedulers, by name. io() and the IO/ioScheduler fields are RxJava's I/O
 * scheduler; computation() and newThread() are RxJava's schedulers of the same names.
 */
public final class Schedulers {

    public static final Scheduler IO = io.reactivex.rxjava3.schedulers.Schedulers.io();

    public static final Scheduler ioScheduler = IO;

    private Schedulers() {
    }

    public static Scheduler io() {
        return IO;
    }

    public static Scheduler computation() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    public static Scheduler newThread() {
        return io.reactivex.rxjava3.schedulers.Schedulers.newThread();
    }
}
