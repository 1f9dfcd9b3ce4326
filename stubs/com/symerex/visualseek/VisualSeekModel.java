package com.symerex.visualseek;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import thumbnails.ThumbnailEntry;

/**
 * Stand-in for the visual seek SDK (com.symerex.visualseek), which is not served.
 *
 * The seek model of one playback: the thumbnails along its window and their download state. The
 * caller sets the media class, the lists and the caches, then builds and loads the thumbnails.
 * Images are fetched one after another on a background thread into thumbnailCache, keyed by url.
 */
public class VisualSeekModel extends MobiVisualSeek {

    /** Seconds between two thumbnails. */
    private static final int DEFAULT_INTERVAL = 10;

    /** The url the thumbnail names are appended to, or null when there is no url. */
    public final String baseUrl;
    public final MobiVisualSeekProvider.ModelCallback callback;
    public final int durationMs;
    public final MobiVisualSeekProvider.VS_MEDIA_TYPE seekMediaType;
    public final int timeshiftDuration;
    public final int interval = DEFAULT_INTERVAL;

    public String mediaClass = "";
    public int totalDuration;
    public final List<ThumbnailEntry> thumbnails = new ArrayList<>();
    public List<ThumbnailEntry> queuedThumbnails;
    public List<ThumbnailEntry> loadedThumbnails;
    public List<ThumbnailEntry> failedThumbnails;
    public List<ThumbnailEntry> pendingThumbnails;
    public Map<String, Bitmap> thumbnailCache;
    public Map<String, ThumbnailEntry> requestCache;

    /**
     * startTime and duration are in seconds; urls holds the thumbnail url (and the live url, unused).
     */
    public VisualSeekModel(Context context, Object requestHandler, Pair<?, ?> urls,
                           MobiVisualSeekProvider.ModelCallback callback, int startTime, int duration,
                           MobiVisualSeekProvider.VS_MEDIA_TYPE seekMediaType, int timeshiftDuration) {
        super(context, (String) urls.getFirst(), startTime * 1000L);
        this.callback = callback;
        this.durationMs = duration * 1000;
        this.seekMediaType = seekMediaType;
        this.timeshiftDuration = timeshiftDuration;
        this.baseUrl = url == null || url.isEmpty() ? null : url.substring(0, url.lastIndexOf('/') + 1);
    }

    /** One thumbnail per interval from from (inclusive) to to (exclusive), in seconds. */
    public List<ThumbnailEntry> buildThumbnails(int from, int to) {
        List<ThumbnailEntry> entries = new ArrayList<>();
        for (int time = from; time < to; time += interval) {
            entries.add(new ThumbnailEntry(time, time + ".jpeg"));
        }
        return entries;
    }

    /**
     * Adds the thumbnails of the last captures: count captures back from now, every step-th
     * interval, then loads them. A count or step of 0 adds none.
     */
    public void scheduleDownloads(int count, int step) {
        if (count <= 0 || step <= 0) {
            return;
        }
        int now = (int) (System.currentTimeMillis() / 1000L);
        int last = now - now % interval;
        for (int i = 0; i < count; i += step) {
            int time = last - i * interval;
            if (time < startTimeMs / 1000L) {
                break;
            }
            thumbnails.add(new ThumbnailEntry(time, time + ".jpeg"));
        }
        loadThumbnails();
    }

    /** Queues every thumbnail not yet loaded or requested and fetches the queue in the background. */
    public void loadThumbnails() {
        if (baseUrl == null || queuedThumbnails == null || thumbnailCache == null || requestCache == null) {
            return;
        }
        final List<ThumbnailEntry> batch = new ArrayList<>();
        synchronized (this) {
            for (ThumbnailEntry entry : thumbnails) {
                String entryUrl = baseUrl + entry.name;
                if (!thumbnailCache.containsKey(entryUrl) && !requestCache.containsKey(entryUrl)) {
                    requestCache.put(entryUrl, entry);
                    queuedThumbnails.add(entry);
                    batch.add(entry);
                }
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        new Thread(() -> {
            for (ThumbnailEntry entry : batch) {
                fetch(entry);
            }
        }, "VisualSeekModel").start();
    }

    private void fetch(ThumbnailEntry entry) {
        String entryUrl = baseUrl + entry.name;
        synchronized (this) {
            queuedThumbnails.remove(entry);
            pendingThumbnails.add(entry);
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(entryUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception ignored) {
            // A thumbnail that cannot be fetched is listed as failed.
        }
        synchronized (this) {
            pendingThumbnails.remove(entry);
            requestCache.remove(entryUrl);
            if (bitmap != null) {
                thumbnailCache.put(entryUrl, bitmap);
                loadedThumbnails.add(entry);
            } else {
                failedThumbnails.add(entry);
            }
        }
    }
}
