package com.symerex.client.connect.core.log.event.payload;

import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

import java.util.Objects;

/** How long the app took to launch, sent with the app launch event. */
public class AppLaunchInfo extends EventInfo {

    @SerializedName("app_launch_duration")
    public String AppLaunchDurationSecs;

    /**
     * Records the time from the start of the app's process until now, in whole seconds. The
     * splash screen calls this when it builds its view.
     */
    public void setAppLaunchDurationSecs() {
        long durationMs = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        AppLaunchDurationSecs = String.valueOf(durationMs / 1000L);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(AppLaunchDurationSecs, ((AppLaunchInfo) obj).AppLaunchDurationSecs);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(AppLaunchDurationSecs);
    }
}
