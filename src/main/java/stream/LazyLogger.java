package stream;

import com.google.common.util.concurrent.AbstractFuture;

import com.bumptech.glide.util.GlideSuppliers;
import com.bumptech.glide.util.Preconditions;

import java.util.logging.Logger;

/**
 * Lazily creates and caches either a {@link Logger} named after {@link AbstractFuture}
 * or the value of a backing supplier.
 */
public final class LazyLogger implements GlideSuppliers.GlideSupplier<Object> {
    /**
     * Holds either the Logger or the supplier value. It is volatile so the unlocked first read in
     * both getters sees a fully published value.
     */
    public volatile Object logger;
    /**
     * A String for the no-argument constructor, a GlideSupplier for the other. getLogger and get
     * each cast it to their own type, so each works with only one constructor.
     */
    public final Object loggerName;

    /**
     * Creates an instance whose {@link #getLogger()} returns the logger of {@link AbstractFuture}.
     */
    public LazyLogger() {
        this.loggerName = AbstractFuture.class.getName();
    }

    /**
     * Creates an instance that caches the value of the given supplier on the first
     * {@link #get()} call. A {@code null} value fails the call.
     */
    public LazyLogger(GlideSuppliers.GlideSupplier<?> delegate) {
        this.loggerName = delegate;
    }

    /**
     * Obtains the logger for this class instance, creating it if necessary.
     *
     * @return the logger for this class instance
     */
    public Logger getLogger() {
        // Double-checked locking so the logger is created only once.
        Logger localLogger = (Logger) logger;
        if (localLogger == null) {
            synchronized (this) {
                localLogger = (Logger) logger;
                if (localLogger == null) {
                    this.logger = localLogger = Logger.getLogger((String) loggerName);
                }
            }
        }
        return localLogger;
    }

    @Override
    public Object get() {
        if (logger == null) {
            synchronized(this) {
                if (logger == null) {
                    Object t = ((GlideSuppliers.GlideSupplier<?>) loggerName).get();
                    // Checked before the assignment, so a null value is never cached and the field
                    // stays null.
                    Preconditions.checkNotNull(t, "Argument must not be null");
                    logger = t;
                }
            }
        }
        return logger;
    }
}
