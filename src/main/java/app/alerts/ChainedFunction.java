/*
 * Packs several unrelated one-argument mapping steps into one MapFunction and picks the step by
 * the variant given at construction. The object in first is the context each step works on, and
 * apply casts it to the type that step expects. A variant paired with the wrong object therefore
 * fails with ClassCastException on first use. The steps cover the alert poll delay, search paging
 * state, shared-reference filtering, recents change signals, alert render failures, recording
 * playback setup and stream keep-alive responses.
 */
package app.alerts;

import app.eas.EasAlertManager;
import app.functions.MapFunction;
import app.personalization.RecentsRepositoryImpl;
import app.playback2.ContentGroup;
import app.playrequest.PlaybackRequestBuilder;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import app.seekthumb.MediaSource;
import app.streaming.StreamSessionTracker;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.SearchDataSource;
import com.symerex.client.connect.core.datasources.SearchDetailsDataSource;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.SessionResult;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.core.dto.StreamCounterResponse;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ChainedFunction implements MapFunction {
    public final int variant;
    /**
     * Context object for the chosen variant: an AlertPoller, a data source, a hint list, a
     * repository, an alert manager, a Recording, a Context or a StreamSessionTracker.
     */
    public final Object first;

    public ChainedFunction(Object first, int variant) {
        this.variant = variant;
        this.first = first;
    }

    /**
     * Keeps only variant and first; the middle argument is discarded.
     */
    public ChainedFunction(int variant, Object unused, Object first) {
        this.variant = variant;
        this.first = first;
    }

    @Override // app.functions.MapFunction
    public final Object apply(Object obj) {
        // Shared by variant 7, where it becomes the playback mode label, and by the default case,
        // where it is overwritten with the key before use.
        String str = "";
        switch (this.variant) {
            case 0:
                // The tick value is ignored. The result is whatever pollDelay holds at the moment
                // of the call, so a value set by startPolling is picked up by the next call.
                Long tick = (Long) obj;
                AlertPoller alertPoller = (AlertPoller) this.first;
                alertPoller.getClass();
                Logger2.getInstance().debug("EASAlertListener", "next poll delay for EAS {} seconds", Long.valueOf(alertPoller.pollDelay));
                return Long.valueOf(alertPoller.pollDelay);
            case 1:
                ContentGroup contentGroup = (ContentGroup) obj;
                ContentDataSource searchDetailsDataSource = (SearchDetailsDataSource) this.first;
                searchDetailsDataSource.getClass();
                // Records whether more pages exist before emitting, so the data source's paging
                // state is updated even when the group carries no items.
                searchDetailsDataSource.hasMore = contentGroup.hasMore;
                List list = contentGroup.items;
                // An items list for which hasElements is false yields an empty Observable instead
                // of being passed to fromIterable.
                return StringUtils.hasElements(list) ? Observable.fromIterable(list) : Observable.empty();
            case 2:
                Collection collection = (Collection) obj;
                ((ContentDataSource) this.first).loading = false;
                return Observable.fromIterable(collection);
            case 3:
                ContentGroup contentGroup2 = (ContentGroup) obj;
                ContentDataSource searchDataSource = (SearchDataSource) this.first;
                searchDataSource.getClass();
                searchDataSource.hasMore = contentGroup2.hasMore;
                // Unlike variant 1, the items go to fromIterable with no emptiness check; an empty
                // list simply completes.
                return Observable.fromIterable(contentGroup2.items);
            case 4:
                SharedRef sharedRef = (SharedRef) obj;
                ArrayList<SharedRefMemberAsset> arrayList = new ArrayList<>();
                // Filtering happens only when both the asset list and the hint list have elements.
                // Otherwise the SharedRef is mapped with its assets untouched.
                if (StringUtils.isNotEmpty(sharedRef.assets)) {
                    List<HintedAssetRef> list2 = (List) this.first;
                    if (StringUtils.isNotEmpty(list2)) {
                        // An asset is kept when its program id, or failing that its vod id, equals
                        // a hint's ref_id. For hints [A, B], an asset whose program id is B is
                        // kept, and one whose program and vod ids are both C is dropped. An asset
                        // is appended once per matching hint, so two hints with the same ref_id
                        // keep it twice.
                        for (SharedRefMemberAsset sharedRefMemberAsset : sharedRef.assets) {
                            Iterator<HintedAssetRef> it = list2.iterator();
                            while (it.hasNext()) {
                                HintedAssetRef next = it.next();
                                SharedRefMemberAsset.Asset asset = sharedRefMemberAsset.asset;
                                ProgramData programData = asset.program;
                                if (programData == null || !programData.id.equals(next.ref_id)) {
                                    VideoOnDemandData videoOnDemandData = asset.vod;
                                    if (videoOnDemandData == null || !videoOnDemandData.id.equals(next.ref_id)) {
                                        continue;
                                    }
                                }
                                arrayList.add(sharedRefMemberAsset);
                            }
                        }
                        // Replaces the asset list on the SharedRef passed in, so the caller's
                        // object is changed in place.
                        sharedRef.assets = arrayList;
                    }
                }
                return ContentDataMapper.fromSharedRef(sharedRef);
            case 5:
                List list3 = (List) obj;
                // Notifies change observers with TRUE only when the subject exists, then passes
                // the list through unchanged.
                PublishSubject publishSubject = ((RecentsRepositoryImpl) this.first).changes;
                if (publishSubject != null) {
                    publishSubject.onNext(Boolean.TRUE);
                }
                return list3;
            case 6:
                Throwable throwable = (Throwable) obj;
                EasAlertManager easAlertManager = (EasAlertManager) this.first;
                easAlertManager.getClass();
                Logger2.getInstance().error("TVEASAlertListener", "could not render alert: {}", throwable);
                // Overwrites the stored last alert id so the failed alert's id is no longer kept.
                // The empty Completable returned then lets the stream complete instead of failing.
                easAlertManager.sharedPreferences.editor.putString("last_eas_alert_id", "").apply();
                return io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE;
            case 7:
                ProgramData programData2 = (ProgramData) obj;
                MediaSource mediaSource = new MediaSource();
                mediaSource.mediaType = MediaConstants.MEDIA_TYPE.RECORDING;
                Recording recording = (Recording) this.first;
                // The same recording-derived ContentData serves as both content and
                // playbackContent, while programContent comes from the program alone.
                ContentData recordingContent = mediaSource.content = ContentDataMapper.fromRecording(recording, programData2, true);
                mediaSource.programContent = ContentDataMapper.fromProgram(programData2);
                mediaSource.playbackContent = recordingContent;
                mediaSource.fromRecording = true;
                // Catchup wins over startover when both flags are set; with neither set, the label
                // stays empty.
                if (programData2.is_catchup_enabled) {
                    str = "catchup";
                } else if (programData2.is_startover_enabled) {
                    str = "startover";
                }
                // Session info is updated only when a Recording was supplied.
                if (recording != null) {
                    Logger2.getInstance().sessionContentInfo.update(recording, str);
                }
                RecordingUtils.INSTANCE.getClass();
                // The two isLive checks test opposite results, so one of the two ContentType forms
                // is set. A category containing movies picks the Movie form; for example, a live
                // movie gives Live - Catchup (Movie).
                if (RecordingUtils.isLive(programData2)) {
                    Logger2.getInstance().sessionContentInfo.ContentType = programData2.category.contains("movies") ? "Live - Catchup (Movie)" : "Live - Catchup (Show)";
                }
                if (!RecordingUtils.isLive(programData2)) {
                    Logger2.getInstance().sessionContentInfo.ContentType = programData2.category.contains("movies") ? "Catchup (Movie)" : "Catchup (Show)";
                }
                return mediaSource;
            case 8:
                MediaSource mediaSource2 = (MediaSource) obj;
                // The first object is the Android Context used to build the request, and the built
                // result is turned into an Observable.
                return PlaybackRequestBuilder.build((Context) this.first, mediaSource2).toObservable();
            default:
                StreamCounterResponse streamCounterResponse = (StreamCounterResponse) obj;
                StreamSessionTracker streamSessionTracker = (StreamSessionTracker) this.first;
                streamSessionTracker.getClass();
                Logger2 logger = Logger2.getInstance();
                Long keepAliveTime = streamCounterResponse.getKeepAliveTime();
                logger.debug("VendorStreamSession", "Success response, new keep_alive_time == {}", keepAliveTime);
                // A non-positive keep-alive time falls back to 180000 ms. A response with 0 sets
                // timeoutMs to 180000, and one with 60000 sets it to 60000.
                streamSessionTracker.timeoutMs = streamCounterResponse.getKeepAliveTime().longValue() > 0 ? streamCounterResponse.getKeepAliveTime().longValue() : 180000L;
                // The key is replaced only when ATS info is present, its key has text and it
                // differs from the stored one. An absent or repeated key leaves lastAction as it
                // was.
                if (streamCounterResponse.getAtsInfo() != null && StringUtils.hasText(streamCounterResponse.getAtsInfo().getEncryptionKey()) && !streamCounterResponse.getAtsInfo().getEncryptionKey().equals(streamSessionTracker.lastAction)) {
                    Logger2.getInstance().debug("VendorStreamSession", "ATS URL encryption key received, updated the existing key");
                    streamSessionTracker.lastAction = streamCounterResponse.getAtsInfo().getEncryptionKey();
                }
                // The status carries lastAction whether or not this response changed it.
                str = streamSessionTracker.lastAction;
                return Single.just(new SessionResult.Status.Active(str));
        }
    }
}
