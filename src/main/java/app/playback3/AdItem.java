package app.playback3;

import com.symerex.client.connect.core.datasources.ContentData;

/** Told, with the content it was shown for, that a dialog over that content's playback was dismissed. */
public interface AdItem {
    void onDismissed(ContentData content);
}
