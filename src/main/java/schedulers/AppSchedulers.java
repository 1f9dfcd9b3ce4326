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

    /** An instance hands the same schedulers to code that is given its schedulers (MenuProfileSwitcher). */
    public AppSchedulers() {
    }

    /** The I/O scheduler, for code holding an instance. */
    public Scheduler ioScheduler() {
        return ioScheduler;
    }

    /** The scheduler for background work: the I/O one. */
    public static Scheduler getScheduler() {
        return ioScheduler;
    }
}
