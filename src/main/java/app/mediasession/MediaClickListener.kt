package app.mediasession

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.MediaData

/** Told when one of a content's media (a provider's offer of it) is clicked in a browse screen. */
fun interface MediaClickListener {
    fun onMediaClicked(source: Any?, media: MediaData, content: ContentData?)
}
