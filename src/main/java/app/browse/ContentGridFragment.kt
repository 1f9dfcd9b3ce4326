package app.browse

import android.os.Bundle
import android.view.ContextThemeWrapper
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
import app.tv.rows.GridColumns
import app.tv.rows.GridConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import filters.FilterConfig
import com.symerex.client.connect.tv.presenters.DraweeCardView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A TV screen that shows the content of one source as a grid of cards under a header title. The
 * source and its request come from [createRequest] (a kind 2 [MultiTypeTask]: the source in
 * primary, the request in secondary); pages of [pageSize] items are loaded as the selection
 * nears the end of the grid. A click opens the content's details screen.
 */
abstract class ContentGridFragment : BaseProfileFragment(), OnItemViewClickedListener, OnItemViewSelectedListener {

    /** Items asked for by one page; subclasses set it in their init. */
    var pageSize = ContentDataSource.DEFAULT_PAGE_SIZE

    /** The source and request of the shown content, made by [createRequest] when the screen is created. */
    lateinit var currentTask: MultiTypeTask

    /** The grid's items, in the order loaded. */
    lateinit var adapter: ArrayObjectAdapter

    private lateinit var gridConfig: GridConfig
    private var gridViewHolder: VerticalGridPresenter.ViewHolder? = null
    private var loadSubscription: Disposable? = null

    /** The source and request of the content to show. */
    abstract fun createRequest(): MultiTypeTask

    /** The category that clicks on this screen's content are reported under. */
    abstract fun getReferrerCategory(): ContentInfo.ReferrerCategoryType

    /** The grid's layout; by default [DEFAULT_COLUMNS] highlighted columns. */
    open fun createGridConfig(): GridConfig = GridConfig(GridColumns(DEFAULT_COLUMNS))

    /** The page's filters, loaded in onCreate by pages that offer them; null for none. */
    var filterConfig: FilterConfig? = null

    /** Whether the page shows its filters. */
    var filterEnabled = false

    /** The client configuration the page reads its settings from. */
    val config: ClientConfig
        get() = AppManager.clientConfig

    /** The filters configured under [key] in the client configuration; null when it has none. */
    fun loadFilterConfig(key: String): FilterConfig? =
        AppManager.clientConfig.getConfigObject(FilterConfig::class.java, key)

    /** The page's type in analytics; 0 when the screen sets none. */
    open fun getPageType(): Int = 0

    /** The page's key in analytics and logs; by default the screen's name. */
    open fun getPageKey(): String = screenName

    /** The page's title; by default the screen's own title. */
    open fun getPageTitle(): String? = title

    /** The header shows the page's title. */
    override fun getScreenTitle(): String? = getPageTitle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentTask = createRequest()
        gridConfig = createGridConfig()
        adapter = ArrayObjectAdapter(CardPresenter())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val styleResId = gridConfig.columns.styleResId
        val context = if (styleResId != 0) ContextThemeWrapper(inflater.context, styleResId) else inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val header = TextView(context)
        header.text = screenTitle
        root.addView(header)

        val presenter = gridConfig.createPresenter()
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
            reloadContent()
        }
    }

    override fun onDestroyView() {
        gridViewHolder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadSubscription?.dispose()
    }

    /** Drops a load in progress and loads the next page of the source (the first after a reset). */
    fun reloadContent() {
        loadSubscription?.dispose()
        loadSubscription = null
        loadPage()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadPage() {
        val source = currentTask.primary as ContentDataSource<Any?>
        source.pageSize = pageSize
        showProgress(adapter.size() == 0)
        loadSubscription = source.getContentData(currentTask.secondary)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                loadSubscription = null
                onContentLoaded(items.toMutableList<ContentData?>())
            }, { error ->
                loadSubscription = null
                showProgress(false)
                Logger2.getInstance().error(TAG, "Content load error: " + error.message)
            })
    }

    /** Adds a loaded page to the grid. */
    open fun onContentLoaded(data: MutableList<ContentData?>?) {
        showProgress(false)
        val items = data?.filterNotNull() ?: return
        adapter.addAll(adapter.size(), items)
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        itemData: RowPresenter.ViewHolder?,
        rowViewHolder: Row?
    ) {
        if (item is ContentData) {
            Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(item)
            Logger2.getInstance().contentInfo.ReferrerCategory = getReferrerCategory().value
            navigator?.navigateToContent(item, null)
        }
    }

    /** Selecting a card in the last row loads the next page, when the source has more. */
    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        itemData: RowPresenter.ViewHolder?,
        rowViewHolder: Row?
    ) {
        if (item == null || loadSubscription != null) {
            return
        }
        val source = currentTask.primary as ContentDataSource<*>
        val lastRowStart = adapter.size() - gridConfig.columns.count
        if (adapter.indexOf(item) >= lastRowStart && source.canLoadMore()) {
            loadPage()
        }
    }

    /** A card with the content's poster and title. */
    private class CardPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val card = DraweeCardView(parent.context)
            card.isFocusable = true
            card.isFocusableInTouchMode = true
            return ViewHolder(card)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val card = viewHolder.view as DraweeCardView
            val content = item as? ContentData
            card.setTitleText(content?.title)
            val url = ImageSelector.getImageUrl(content, "poster")
            card.mainImageView.setImageURI(url)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val card = viewHolder.view as DraweeCardView
            card.mainImageView.setImageURI(null as String?)
        }
    }

    companion object {
        private const val TAG = "ContentGridFragment"

        private const val DEFAULT_COLUMNS = 5
    }
}
