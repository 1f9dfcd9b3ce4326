package schedulers;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The background schedulers that the app's loads and tasks run on. */
public final class AppSchedulers {

    /** RxJava's I/O scheduler. */
    public static final Scheduler ioScheduler = Schedulers.io();

    public static final Scheduler io = ioScheduler;

    /** RxJava's computation scheduler. */
    public static final Scheduler computationScheduler = Schedulers.computation();

    private AppSchedulers() {
    }

    /** The scheduler for background work: the I/O one. */
    public static Scheduler getScheduler() {
        return ioScheduler;
    }
}
