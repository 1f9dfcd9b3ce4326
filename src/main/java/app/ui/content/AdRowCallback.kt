package app.ui.content

import com.symerex.client.connect.core.datasources.ContentData

/** Told when an ad row's item is clicked. */
fun interface AdRowCallback {
    fun onAdClicked(data: ContentData)
}
