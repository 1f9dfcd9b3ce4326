package com.symerex.client.connect.core.postroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The list of post-roll items; each row shows a progress view while its item is being handled. */
abstract class PostrollAdapter : RecyclerView.Adapter<PostrollAdapter.ViewHolder>() {

    /** A post-roll row with its [progressView]. */
    class ViewHolder(view: View, val progressView: View) : RecyclerView.ViewHolder(view)
}
