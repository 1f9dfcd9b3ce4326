/*
 * Maps a blackout flag, given as a Boolean, to a ResumableContent that classes the playback and
 * says whether it may resume. The checks run in order: blackout, catchup, startover, timeshift,
 * then plain live. The first that matches wins, and only the timeshift case uses the seek offset,
 * limit and live point.
 */
package app.media2;

import io.reactivex.rxjava3.functions.Function;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.core.util.MediaUtils;

/**
 * Maps blackout result to a ResumableContent.
 */
public final class ResumableContentMapper implements Function
{
    public final ContentData contentData;
    public final int seekOffset;
    public final long livePoint;
    public final long limit;

    /**
     * Constructor for ResumableContentMapper.
     *
     * @param contentData the content of the asset being played back.
     * @param seekOffset the seek offset set on the seek bar
     * @param livePoint the point where the live video is currently playing
     */
    public ResumableContentMapper(final ContentData contentData, final int seekOffset, long limit,  final long livePoint) {
        this.contentData = contentData;
        this.seekOffset = seekOffset;
        // The constructor takes limit before livePoint, unlike the field order; -1 for seekOffset
        // or limit marks it unset.
        this.limit = limit;
        this.livePoint = livePoint;
    }

    @Override
    public Object apply(Object resource) {
        ResumableContent resumableContent;
        // A non-Boolean input fails the cast and a null fails unboxing; true wins over every flag
        // on the content.
        if ((Boolean)resource) {
            resumableContent = new ResumableContent();
            resumableContent.type = ResumableContent.Type.BLACKOUT;
            resumableContent.resumable = false;
        } else if(contentData.programData != null && contentData.programData.is_catchup_enabled) {
            resumableContent = new ResumableContent();
            resumableContent.type = ResumableContent.Type.CATCHUP;
            resumableContent.resumable = true;
        } else if(!contentData.isRecording() && contentData.programData != null && contentData.programData.is_startover_enabled) {
            // Resumable only when MediaPlaybackUtil finds startover available for this program and
            // the current playback session.
            boolean isStartoverAvailable = MediaPlaybackUtil.isStartoverAvailable(contentData.programData, PlaybackController.getInstance().session);
            resumableContent = new ResumableContent();
            resumableContent.type = ResumableContent.Type.STARTOVER;
            resumableContent.resumable = isStartoverAvailable;
        } else if(contentData.programData != null && contentData.programData.is_timeshift_enabled &&
                !(contentData.programData.is_catchup_enabled || contentData.programData.is_startover_enabled) &&
                contentData.programData.timeshift_duration > 0 && MediaUtils.isTimeshiftSupported()) {
            //Timeshift scenario
            long seekPosition = -1;
            // Both values must be set. Example: start time 1000 and offset 300 give 1300, which is
            // clamped to a live point of 1200, and a limit of 1100 then makes it resumable.
            if(seekOffset != -1 && limit != -1) {
                seekPosition = seekOffset + contentData.getStartTime();
                if(seekPosition >= livePoint) {
                    Logger2.getInstance().log("a", "tried to seek past the live point, jumping to live");
                    seekPosition = livePoint;
                }

                resumableContent = new ResumableContent();
                resumableContent.type = ResumableContent.Type.LIVE;
                resumableContent.resumable = seekPosition >= limit;
            } else {
                resumableContent = new ResumableContent();
                resumableContent.type = ResumableContent.Type.LIVE;
                resumableContent.resumable = false;
            }
        } else {
            //rest of the live channels
            resumableContent = new ResumableContent();
            // Content without catchup, startover or usable timeshift, including any with no
            // program data, plays as non-resumable live.
            resumableContent.type = ResumableContent.Type.LIVE;
            resumableContent.resumable = false;
        }

        return resumableContent;
    }
}
