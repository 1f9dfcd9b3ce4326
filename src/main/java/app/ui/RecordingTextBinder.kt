/*
 * Builds the styled status line for a content item. It finds the related recording, adds a
 * scheduled or upcoming time token to the caller's metadata template, formats the template and
 * prefixes the language label. Future items not on hold get a timer icon, filled when a matching
 * series recording exists. Detail views of expiring recordings get an italic expiry time, red when
 * under three days away, plus an unfilled timer icon. Every path ends in highlightMatches, which
 * outlines the search match terms and hides commas.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ScaleXSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.metadata.MetadataFormatter
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

object RecordingTextBinder {
    /**
     * Highlights the matched strings of the content inside the given text.
     *
     * @param s text to search for matches
     * @param span spannable holding the text
     */
    @JvmStatic
    fun highlightMatches(data: ContentData, s: String, span: Spannable, context: Context) {
        // matchText is a comma-separated list of terms, and nothing is styled unless the whole
        // list appears verbatim in s.
        val matchText = ContentDataHelper.getMatchText(data)
        if (StringUtils.isNotNullOrEmpty(matchText) && StringUtils.isNotNullOrEmpty(s) && s.contains(matchText!!)) {
            val color = ClientUtils.getColorCompat(context, R.color.recording_in_progress)
            // Splitting drops trailing empty pieces, so "news,sports," yields two terms. Blank
            // pieces left in the middle are skipped below.
            val matchList = matchText.trim { it <= ' ' }.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            var previousCheckStartIndex = 0
            for (m in matchList) {
                val match = m.trim { it <= ' ' }
                if (StringUtils.isNotNullOrEmpty(match)) {
                    // Start looking for the next match after the prior match
                    val keywordIndex = s.indexOf(match, previousCheckStartIndex)
                    if (keywordIndex != -1) {
                        val endIndex = keywordIndex + match.length
                        // Advancing the start keeps the terms in order. For s = "news,sports",
                        // news covers 0..4 and the search for sports starts at 4, finding it at
                        // 5..11. A term not found after the previous end is skipped and does not
                        // move the start.
                        previousCheckStartIndex = endIndex
                        // Applies only when one term is exactly the whole text. Only a builder can
                        // grow, so a SpannableString is left as it is, and the added space falls
                        // outside the span set next.
                        if (matchList.size == 1 && keywordIndex == 0 && endIndex == s.length) {
                            if (span is SpannableStringBuilder) {
                                // Add a trailing space when the single match covers the whole text
                                span.append(" ")
                            }
                        }
                        span.setSpan(
                            RoundedBackgroundSpan(color),
                            keywordIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            // Hide commas by scaling them to zero width
            for (i in 0 until span.length) {
                // This pass scans the whole span, not just the matched ranges, so every comma in
                // the line becomes zero width.
                if (span[i] == ',') {
                    span.setSpan(
                        ScaleXSpan(0f), i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * OPT_DETAIL_LEVEL_mBuilder holds a metadata template and is appended to in place, so the
     * caller's builder keeps the added tokens afterwards. isContentDetails enables the expiry
     * styling branch.
     */
    @JvmStatic
    fun bindRecordingStatus(
        view: TextView,
        data: ContentData,
        OPT_DETAIL_LEVEL_mBuilder: StringBuilder,
        isContentDetails: Boolean
    ) {
        // The recording is found by one of three routes. Individual recordings are looked up by
        // their id, shared references take the first recording for their shared id, and anything
        // else is looked up by program id and kept only while active. Restricted media gives null
        // on the last two routes.
        val recording = if (data.type == ContentData.Type.INDIVIDUAL_RECORDING &&
            RecordingUtils.isIndividualRecording(data)
        ) {
            data.recording?.let {
                RecordingManager.getRecording(
                    it.id
                )
            }
        } else if (data.source == "shared_ref") {
            if (!MediaAvailability.isRestricted(data)) RecordingManager.storage.getRecordingsBySharedId(data.sharedId).firstOrNull() else null
        } else {
            if (!MediaAvailability.isRestricted(data)) {
                val ref = RecordingManager.storage.getRecording(
                    data.programId
                )
                if (ref != null && RecordingUtils.isActive(ref)) {
                    ref
                } else {
                    null
                }
            } else {
                null
            }
        }

        // Check if has upcoming recordings series
        var upcomingRecordings: List<ProgramData>? = null
        // Upcoming shared programs are looked up only for shared references; for other sources the
        // list stays null.
        if (data.source == "shared_ref") upcomingRecordings =
            RecordingUtils.getSharedPrograms(data)
        val startsInFuture = RecordingUtils.getStartTimeMillis(
            data
        ) > TimeUtils.now()
        var appended = ""
        // A future start takes precedence. The upcoming token is used only when there are upcoming
        // programs or the item is marked upcoming, and no recording was found.
        if (startsInFuture) {
            appended = "recording_scheduled_date_start_end_time"
        } else if ((StringUtils.hasEntries(upcomingRecordings) || data.isUpcoming) && recording == null) {
            appended = "upcoming_start_end_time"
        }
        if (StringUtils.isNotNullOrEmpty(appended)) {
            // Appends " • {name}" to the template before it is formatted, e.g. "X" becomes "X •
            // {upcoming_start_end_time}".
            OPT_DETAIL_LEVEL_mBuilder.append(' ').append("•").append(" {").append(appended)
                .append('}')
        }
        val filled = MetadataFormatter.formatMetadata(data, OPT_DETAIL_LEVEL_mBuilder.toString())
        val language = ClientUtils.getLanguageLabel(data)
        var modifiedText = language + filled
        // An item counts as cancelled when any recording with its shared id is on hold for
        // deletion. Such items get no timer icon even when they start in the future.
        val cancelledAsset = data.source == "shared_ref" && RecordingManager.storage.getRecordingsBySharedId(
            data.sharedId
        ).any {
            it.delete_on_hold
        }
        if (startsInFuture && !cancelledAsset) {
            // "<icon/>" is a seven-character placeholder that an IconSpan later covers; indexOf
            // picks its first occurrence.
            modifiedText += " <icon/>"

            val timerIcon: Int
            var isFavorite: Boolean

            if (data.source == "shared_ref") {
                // Collects scheduled recordings for the shared id that also pass the pending
                // check. isFavorite becomes true if any of them belongs to a series recorded on
                // its channel.
                val pendingCancelledRecordingsSeriesIds =
                    ArrayList<Recording>()
                val pendingRecording = RecordingManager.storage.getRecordingsBySharedId(
                    data.sharedId
                )
                for (recording1 in pendingRecording) {
                    if (recording1.recording_status == "scheduled" && RecordingUtils.isPendingRecording(
                            recording1
                        )
                    ) {
                        pendingCancelledRecordingsSeriesIds.add(recording1)
                    }
                }

                // Check if the given pending recordings are any of cancelled pending record series
                isFavorite =
                    pendingCancelledRecordingsSeriesIds.any {
                        RecordingManager.isSeriesRecorded(
                            it.series_id,
                            it.channel_id
                        )
                    }

                if (!isFavorite) { // If the scheduled asset is not pending cancelled single or series recording  lets take look into series record
                    // This fallback runs only when recordings exist for the shared id. In that
                    // case, any shared program whose series is recorded on its channel makes the
                    // item a favorite.
                    if (StringUtils.hasElements(pendingRecording)) {
                        // Check if has upcoming recordings for this series
                        val allPrograms = RecordingUtils.getSharedPrograms(data)
                        isFavorite = if (StringUtils.hasEntries(allPrograms)) {
                            // Check if the given values contains in upcoming recordings
                            allPrograms.any {
                                RecordingManager.isSeriesRecorded(
                                    it.series_id, it.channel_id
                                )
                            }
                        } else {
                            false
                        }
                    } else {
                        isFavorite = false
                    }
                }
            } else if (data.source == "program") {
                val program = data.programData
                // For program sources both conditions must hold: the series is recorded and the
                // program itself has a recording. A null programData gives false.
                isFavorite = program?.let {
                    RecordingManager.isSeriesRecorded(
                        program.series_id,
                        program.channel_id
                    ) && RecordingUtils.hasRecording(
                        program
                    )
                } ?: false
            } else {
                isFavorite = false
            }
            timerIcon = if (isFavorite) {
                R.drawable.vector_metadata_timer_filled_condensed // Timer Filled icon
            } else {
                R.drawable.vector_metadata_timer_condensed // Timer UnFilled icon
            }

            val span = SpannableStringBuilder()
            span.append(modifiedText)
            val iconSpan = IconSpan(view.context, timerIcon)
            iconSpan.verticalOffset = -12
            val iconStart = modifiedText.indexOf("<icon/>")
            // The span covers exactly the placeholder, from iconStart to iconStart + 7.
            span.setSpan(
                iconSpan, iconStart, iconStart
                        + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            highlightMatches(
                data, modifiedText, span,
                view.context
            )
            view.text = span
        } else if (isContentDetails
            && recording != null
            && recording.expiry_time != 0L
            && !recording.do_not_delete
            && !recording.delete_on_hold
        ) {
            // Reached only in detail views, for a recording with a nonzero expiry that is neither
            // kept nor on hold. The expiry token is appended to the same builder, after any token
            // added above.
            OPT_DETAIL_LEVEL_mBuilder.append("• {recording_expiration_time} ")
            modifiedText = (ClientUtils.getLanguageLabel(data) + MetadataFormatter.formatMetadata(
                data, OPT_DETAIL_LEVEL_mBuilder.toString()
            )) + " <icon/>"
            // The translated expiry text is used to locate the token's output in modifiedText for
            // the colour and italic spans below.
            val expiry = TokenTranslationMaps.translateToken(data, "recording_expiration_time")
            val span = SpannableString(modifiedText)
            // expiry_time is multiplied by 1000 before counting days. Fewer than 3 days left turns
            // the text red, so 2 days is red and 3 days is not.
            if (TimeUtils.daysUntil(recording.expiry_time * 1000) < 3) {
                val red = ClientUtils.getColorCompat(
                    view.context, R.color.error)
                span.setSpan(
                    ForegroundColorSpan(red),
                    modifiedText.indexOf(expiry),
                    modifiedText.indexOf(expiry) + expiry.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Italic is applied however far away the expiry is.
            span.setSpan(
                StyleSpan(Typeface.ITALIC),
                modifiedText.indexOf(expiry),
                modifiedText.indexOf(expiry) + expiry
                    .length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val iconSpan = IconSpan(
                view.context,
                R.drawable.vector_metadata_timer_condensed
            )
            iconSpan.verticalOffset = -12
            val iconStart = modifiedText.indexOf("<icon/>")
            span.setSpan(
                iconSpan, iconStart,
                iconStart + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            highlightMatches(data, modifiedText, span, view.context)
            view.setText(span, TextView.BufferType.SPANNABLE)
        } else {
            // In the remaining case there is no icon or expiry styling, only match highlighting on
            // the formatted text.
            val span = SpannableStringBuilder()
            span.append(modifiedText)
            highlightMatches(data, modifiedText, span, view.context)
            view.text = span
        }
    }
}
