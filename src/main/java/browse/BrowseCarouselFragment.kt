package browse

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import app.tasks.MultiTypeTask
import app.tv.mainnav.BaseProfileFragment
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import app.tv.rows.GridColumns
import app.tv.rows.GridConfig
import app.velvolix.ContentBindingHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The "see all" screen of a carousel: every item of one carousel as a grid of cards under a title
 * and a subtitle. The items come from [contentRequest] (a kind 2 [MultiTypeTask]: the source in
 * primary, the request in secondary), made by [createContentRequest] on the first load; a
 * [isPaginated] carousel loads its next page of [rowItemBatchSize] items as the selection nears
 * the end of the grid. A screen with no request shows the items it is given ([showContent]). A
 * click opens the content's screen; the remote's global keys go to [bindingHelper].
 */
abstract class BrowseCarouselFragment : BaseProfileFragment(), OnItemViewClickedListener,
    OnItemViewSelectedListener {

    /** Items asked for by one page; 0 or less keeps the source's own page size. */
    var rowItemBatchSize = 0

    /** The source and request of the shown items, or null while none was made. */
    var contentRequest: MultiTypeTask? = null

    /** Routes the digit, guide, recordings and search keys of the remote; set by the screen. */
    var bindingHelper: ContentBindingHelper? = null

    /** The grid's items, in the order loaded. */
    lateinit var adapter: ArrayObjectAdapter

    private var gridViewHolder: VerticalGridPresenter.ViewHolder? = null
    private var loadSubscription: Disposable? = null

    /** The source and request of the carousel's items, or null when the screen has no request. */
    open fun createContentRequest(): MultiTypeTask? = null

    /** The title above the grid. */
    open fun getTitleText(): String = ""

    /** The line under the title. */
    open fun getSubtitleText(): String = ""

    /** Whether more pages are loaded as the selection nears the end of the grid. */
    open fun isPaginated(): Boolean = false

    /** The card type the grid's cards are drawn as. */
    open fun getCardType(): Int = 0

    /** The category that clicks on this screen's content are reported under. */
    abstract fun getReferrerCategoryType(): ContentInfo.ReferrerCategoryType

    override fun getScreenTitle(): String? = getTitleText()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayObjectAdapter(ContentCardPresenter(CardPresenterConfig(getCardType()).apply {
            showTitle = true
        }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val titleView = TextView(context)
        titleView.text = getTitleText()
        root.addView(titleView)
        val subtitleView = TextView(context)
        subtitleView.text = getSubtitleText()
        root.addView(subtitleView)

        val presenter = GridConfig(GridColumns(COLUMNS)).createPresenter()
        presenter.onItemViewClickedListener = this
        presenter.onItemViewSelectedListener = this
        val holder = presenter.onCreateViewHolder(root)
        presenter.onBindViewHolder(holder, adapter)
        root.addView(holder.view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        gridViewHolder = holder
        viewInflated = true
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page is loaded once; a view made again shows what is already loaded.
        if (adapter.size() == 0 && loadSubscription == null) {
            loadContent()
        }
    }

    override fun onDestroyView() {
        gridViewHolder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadSubscription?.dispose()
        loadSubscription = null
    }

    /** Loads the next page of [contentRequest], making the request first when there is none. */
    open fun loadContent() {
        val task = contentRequest ?: createContentRequest()?.also { contentRequest = it } ?: return
        val source = task.primary as ContentDataSource<Any?>
        if (rowItemBatchSize > 0) {
            source.pageSize = rowItemBatchSize
        }
        showProgress(adapter.size() == 0)
        loadSubscription = source.getContentData(task.secondary)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                loadSubscription = null
                showContent(items)
            }, { error ->
                loadSubscription = null
                showProgress(false)
                Logger2.getInstance().error(TAG, "Content load error: " + error.message)
            })
    }

    /** Adds the content among [items] to the grid. */
    fun showContent(items: List<*>?) {
        showProgress(false)
        val content = items?.filterIsInstance<ContentData>() ?: return
        adapter.addAll(adapter.size(), content)
    }

    /** Opens the screen of a network tile. */
    fun openNetwork(item: ContentData) {
        Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(item)
        navigator?.navigateToContent(item, null)
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        if (item is ContentData) {
            Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(item)
            Logger2.getInstance().contentInfo.ReferrerCategory = getReferrerCategoryType().value
            navigator?.navigateToContent(item, null)
        }
    }

    /** Selecting a card in the last row loads the next page, when the carousel has more. */
    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        val task = contentRequest
        if (item == null || task == null || loadSubscription != null || !isPaginated()) {
            return
        }
        val source = task.primary as ContentDataSource<*>
        if (adapter.indexOf(item) >= adapter.size() - COLUMNS && source.canLoadMore()) {
            loadContent()
        }
    }

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        return bindingHelper?.handleKeyEvent(keyEvent) ?: false
    }

    override fun handleKeyUp(keyEvent: KeyEvent): Boolean {
        return bindingHelper?.handleKeyUp(keyEvent.keyCode, keyEvent) ?: false
    }

    companion object {
        private const val TAG = "BrowseCarouselFragment"

        private const val COLUMNS = 5
    }
}
