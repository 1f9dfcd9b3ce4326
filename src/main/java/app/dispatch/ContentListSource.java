package app.dispatch;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.ContentLoader;

import app.options.DialogOptions;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapIterableObservable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

/**
 * Builds the playback source for a content item, filtered and sorted by the playable item's
 * type, its programs, recording and/or its associated content.
 */
public final class ContentListSource extends HttpHeaderValue
{
    /**
     * The item whose playback source is built, fixed at construction.
     */
    public final ContentData content2;

    public ContentListSource(final ContentData content)
    {
        this.content2 = content;
    }

	/** Completes at once unless recordings are enabled and the recording needs a sync; then loads the program first. */
	public static Completable ensureRecordingReady(final String programId, final String recordingId)
    {
        if (ClientUtils.isDvrEnabled() && RecordingUtils.needsSync(recordingId, null)) {
            // firstOrError makes the completable fail if the program load emits nothing.
            return (new SingleFlatMapCompletable<>(ContentLoader
                            .fetchSharedRefDetails(programId, AppManager.appDependencies.getEpgDmaManager().getRegion(), null, false)
                            .firstOrError()
                            .map(new DetailsMapper(0)),
                            (Function) new ResponseMapper2(1))).onErrorComplete();
        }
        else {
            return Completable.complete();
        }
    }

	/** Apply the filter, returning the source for playback */
	@Override
	public Observable<ContentData> buildSource()
	{
		// Recording readiness completes before items are loaded, so resolution sees the synced
		// state. Duplicates are dropped before mapping, and the whole set is collected and sorted
		// before being flattened back into a stream.
		final Single sortedItems = ensureRecordingReady(content2.getProgramId(), content2.recordingId)
				.andThen(Observable.defer(new TaskDispatcher(this, 0)))
				.distinct(new ResultMapper3(1))
				.map(new PlaybackResolveMapper(0))
				.filter(new DialogOptions(1))
				.toSortedList(new SortComparator3(0));
		return new SingleFlatMapIterableObservable<>(sortedItems, (Function) new ResponseMapper2(2))
				.map(new ResultMapper3(2))
				.doOnNext(new DispatchCallback(this, 1))
				.doOnComplete(new SwitchTask(this, 0));
	}

	/** Encapsulates the content item for playback and an integer determining the source type */
	public static final class ResolvedItem {
		public final ContentData content;
		/**
		 * Source kind code from PlaybackResolveMapper mode 0, where -1 marks an item that is not
		 * playable.
		 */
		public final int kind;
		public ResolvedItem(final int kind, final ContentData selectedContent) {
			content = selectedContent;
			this.kind = kind;
		}
	}
}
