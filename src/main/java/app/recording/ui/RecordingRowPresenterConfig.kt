package app.recording.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import app.tv.mainnav.AnimationHost
import app.tv.rows.ContentRowItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.UiActionHandler
import localization.ClientDictionary

/**
 * The row presenter of the recording options screens: one row per recording (a ContentRowItem),
 * with its title and its description. Clicking a row runs that recording's action through the
 * screen's recording controller; the outcome goes to [rowKeyListener].
 */
class RecordingRowPresenterConfig() : RowPresenter() {

    /**
     * The kind of rows drawn: the recording options screens set their layout (as [layoutMode]),
     * the manage-recordings screen its saved (4) and deleted (5) recording rows.
     */
    @JvmField
    var rowType: Int = 0

    /** How the screen lays its rows out: [rowType] under the name the recording options screens set. */
    var layoutMode: Int
        get() = rowType
        set(value) {
            rowType = value
        }

    /** The texts of the rows. */
    @JvmField
    var config: ClientDictionary? = null

    @JvmField
    var uiFragmentNavigator: AnimationHost? = null

    @JvmField
    var tvController: UiActionHandler? = null

    /** Runs the recording actions of the rows. */
    @JvmField
    var controllerHolderRef: RecordingControllerHolder? = null

    /** Hears the series option that a row chose. */
    @JvmField
    var seriesOptionSelectedListener: RecordingStatusCallback? = null

    /** Hears the outcome of a row's recording action. */
    @JvmField
    var rowKeyListener: RecordingStatusCallback? = null

    init {
        // The rows have no header of their own: the screen's title stands above them.
        headerPresenter = null
    }

    /**
     * The presenter as the manage-recordings screen makes it: its navigator and host, the holder
     * that runs the rows' recording actions, and the listener that hears their outcome.
     */
    constructor(
        navigator: AnimationHost?,
        tvController: UiActionHandler?,
        controllerHolder: RecordingControllerHolder?,
        rowKeyListener: RecordingStatusCallback?
    ) : this() {
        uiFragmentNavigator = navigator
        this.tvController = tvController
        controllerHolderRef = controllerHolder
        this.rowKeyListener = rowKeyListener
    }

    class RowViewHolder(view: android.view.View) : RowPresenter.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.recording_row_title)
        val subtitleView: TextView = view.findViewById(R.id.recording_row_subtitle)
        var content: ContentData? = null
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recording_option_row, parent, false)
        view.isFocusable = true
        return RowViewHolder(view)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as RowViewHolder
        val content = (item as ContentRowItem).contentData
        holder.content = content
        holder.titleView.text = content.getTitle()
        holder.subtitleView.text = content.getDescription() ?: ""
        holder.view.setOnClickListener {
            val callback = rowKeyListener ?: seriesOptionSelectedListener
            val controller = controllerHolderRef
            if (controller != null && callback != null) {
                controller.routeAction(content, callback)
            }
        }
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        val holder = vh as RowViewHolder
        holder.view.setOnClickListener(null)
        holder.content = null
        super.onUnbindRowViewHolder(vh)
    }

    /** Selects or deselects the row of [holder], as a D-pad move onto it does. */
    fun selectRow(holder: Presenter.ViewHolder, selected: Boolean) {
        setRowViewSelected(holder, selected)
    }
}
