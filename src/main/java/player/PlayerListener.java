package player;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What the phone player tells its host screen: the content it played to the end, and a content
 * the viewer picked from within the player to play next.
 */
public interface PlayerListener {

    /** Playback of the content ended at its end. */
    void playbackCompleted(ContentData contentData);

    /** The viewer asked from within the player to play this content. */
    void playContent(ContentData contentData);
}
