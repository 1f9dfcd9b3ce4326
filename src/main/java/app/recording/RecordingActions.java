package app.recording;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.ContentLoader;
import com.symerex.client.rest.data.Recording;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * The steps of the playback flow that go through the recordings: a program played from its stored
 * recording, the details of the content to play, and the recordings of its series.
 */
public final class RecordingActions {

    private RecordingActions() {
    }

    /**
     * The content that plays the program of {@code content} from its stored recording (the
     * recording kept with its program); the program's own content when nothing is stored for it.
     */
    public static Single<ContentData> playRecording(ContentData content) {
        Recording recording = content.program != null ? RecordingManager.INSTANCE.findRecording(content.program.id) : null;
        if (recording == null) {
            return Single.just(content);
        }
        return Single.just(ContentDataMapper.fromRecording(recording, content.program, false));
    }

    /**
     * The full details of {@code content}, looked up by its ref (the content itself stands in where
     * it already holds them); {@code useLineups} looks shared refs up in all the user's lineups.
     */
    public static Single<ContentData> loadDetails(ContentData content, boolean useLineups) {
        return ContentLoader.resolveContent(content.refId, content.refType, content, useLineups, null);
    }

    /** Brings the recordings of the series of {@code content} up to date; {@code force} refreshes them even when fresh. */
    public static Completable loadRecordings(ContentData content, boolean force) {
        return RecordingManager.INSTANCE.refreshSeriesRecordings(content.getSeriesId(), force);
    }
}
