package programlookup

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Completes a looked-up program's content data with what the lookup was asked for; [kind] selects
 * what: 1 sets the program id the lookup was made with when the content data has none, so the
 * program's recordings can be matched to it afterwards (RecordingManager.getProgramData).
 */
class ProgramLookupCombiner(private val programId: String, private val kind: Int) : Consumer<ContentData> {

    override fun accept(contentData: ContentData) {
        when (kind) {
            1 -> if (StringUtils.isEmpty(contentData.programId)) {
                contentData.programId = programId
            }
        }
    }
}
