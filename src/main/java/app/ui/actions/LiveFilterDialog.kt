/*
 * Shows a dialog listing the filters the shared EpgFavoriteStore offers, with a FilterListAdapter
 * that passes choices on to the given ContentHandler. On create it scrolls the list to the store's
 * current filter. On dismiss it clears that filter in the store, so the next dialog opens at the
 * top.
 */
package app.ui.actions

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.ClickHandler
import app.content.ContentHandler
import app.ui.SheetDialogBase
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.R

class LiveFilterDialog(context: Context?, val callback: ContentHandler) : SheetDialogBase(
    context, R.style.popUpAnimation
) {
    lateinit var filterRecyclerView: RecyclerView
    val epgController: EpgFavoriteStore = EpgFavoriteStore.getInstance()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.dialog_live_content_disney)

        val txtTitle = this.findViewById<TextView?>(R.id.filter_list_title)
        // The title is clickable, handled by a ClickHandler built with this dialog and kind 1.
        txtTitle!!.setOnClickListener(ClickHandler(this, 1))

        this.filterRecyclerView = this.findViewById<RecyclerView?>(R.id.live_channel_filter_list)!!

        this.filterRecyclerView.adapter = FilterListAdapter(
            this.epgController,
            this.callback
        )
        this.filterRecyclerView.layoutManager = LinearLayoutManager(this.context)

        val selectedFilter = this.epgController.currentFilter
        val filterList = this.epgController.getAvailableFilters()
        if (selectedFilter != null) {
            val index = filterList.indexOf(selectedFilter)
            // A filter not in the list gives -1, and index 0 is already at the top, so only a
            // positive index scrolls.
            if (index > 0) {
                this.filterRecyclerView.scrollToPosition(index)
            }
        }
    }

    /**
     * Clearing happens after the dialog is gone, so the adapter never sees the null filter while
     * visible.
     */
    override fun dismiss() {
        super.dismiss()

        // Clear the selected filter
        EpgFavoriteStore.getInstance().currentFilter = null
    }
}
