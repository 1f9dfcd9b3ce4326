/*
 * Marks the first appearance of the TV controller fragment's screen. It records the first-screen
 * time in the process-wide AppStartupSequence timings and may send a one-time developer startup
 * performance event. It then runs a follow-up action on the fragment's lifecycle handler, or
 * queues that action. Kind is ignored, the target must be a TvControllerFragment, and the result
 * is always null.
 */
package app.startup;

import app.config.AppConfig;

import app.perf.AdLoadContext;

import androidx.lifecycle.Lifecycle;

import app.callbacks.ActionCallback;
import app.core.AppServices;
import app.debug.keys.StringKeyLogger;
import app.playback.ActionRunnable3;
import app.tasks.MultiTypeTask;

import com.symerex.client.connect.core.ActivityLifeCycleActionHandler;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.performance.DevStartupInfo;
import com.symerex.client.connect.core.log.event.performance.DevStartupPerformanceEvent;
import com.symerex.client.connect.core.log.event.performance.DevTaskInfo;
import com.symerex.client.connect.tv.TvControllerFragment;

import java.util.concurrent.ConcurrentHashMap;

public final class StartupAction implements ActionCallback {
    public final Object target;
    public final int kind;

    public StartupAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default:
                TvControllerFragment fragment = (TvControllerFragment) target;

                // Only the first time the first screen appears is recorded
                if (!((ConcurrentHashMap) AppStartupSequence.timings.stamps).containsKey("first_screen")) {
                    ((ConcurrentHashMap) AppStartupSequence.timings.stamps).put("first_screen", System.currentTimeMillis());
                }
                // The startup performance event is sent once per process
                if (AppConfig.devLoggingEnabled && !AppStartupSequence.performanceLogged) {
                    // The flag is set before the event is built, so if a later step in this block
                    // throws, later calls still skip the event and never retry it.
                    AppStartupSequence.performanceLogged = true;

                    // The shared DevStartupInfo held by the logger is filled in place rather than
                    // copied.
                    DevStartupInfo performance = Logger2.getInstance().devStartupInfo;

                    MultiTypeTask times = AppManager.appTimings;

                    // The app-creation stamp is read once and used twice: for the startup info and
                    // as the start of the ad-load context.
                    long appCreation = times.getTimeStamp("app_created");
                    performance.setAppCreationTime(appCreation);
                    performance.setDeviceUpTime(times.getTimeStamp("device_uptime"));
                    performance.setPreloginDuration(AppStartupSequence.timings.getDuration("startup_to_login"));
                    performance.setLoginDuration(AppStartupSequence.timings.getDuration("login"));
                    performance.setStartupDuration(AppStartupSequence.timings.getDuration("startup"));

                    // The context runs from app creation to the first-screen stamp. That stamp was
                    // stored by the first call above, so repeated calls see the same value.
                    AdLoadContext context = new AdLoadContext(
                            appCreation,
                            AppStartupSequence.timings.getTimeStamp("first_screen"),
                            ""
                    );

                    DevTaskInfo taskInfo = new DevTaskInfo(context);

                    DevStartupPerformanceEvent obj = new DevStartupPerformanceEvent(taskInfo, performance);
                    Logger2.getInstance().logEvent(obj);
                }

                // The services are fetched even when the fragment has no handler; they are only
                // used by the follow-up action.
                AppServices services = AppManager.INSTANCE.getServices();
                StringKeyLogger.ResourceCheckF.check();
                ActivityLifeCycleActionHandler handler = fragment.lifeCycleHandler;
                // Without a lifecycle handler, the follow-up action is dropped and nothing is
                // queued.
                if (null != handler) {
                    ActionRunnable3 runnable = new ActionRunnable3(fragment, services);
                    // Run now when resumed, otherwise queue until the handler is resumed
                    synchronized (handler) {
                        // RESUMED is the highest Lifecycle state, so the comparison passes only
                        // when the handler's lifecycle is exactly RESUMED. Holding the handler's
                        // monitor keeps this check and the enqueue together for any code that also
                        // locks the handler.
                        if (handler.lifecycle.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                            runnable.run();
                        } else {
                            handler.pendingActions.add(runnable);
                        }
                    }
                }
        }
        // Every path reaches this line, so callers always receive null.
        return null;
    }
}
