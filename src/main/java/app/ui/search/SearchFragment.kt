package app.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.SpeechRecognitionCallback
import app.dispatch.MultiCallback
import app.inline.InlineHelperFactory
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.SearchEvent
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.DialogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import search.SearchBaseFragment
import search.SearchResultsFragment

/**
 * The TV search screen: it hosts leanback's search panel ([searchPanel]), whose results area holds
 * the screen's result rows (a [SearchResultsFragment]). A submitted query runs through the core's
 * search source (ContentDataSourceFactory's SEARCH_RESULT source, a SearchRequest with the query
 * as q) and is logged (SearchEvent); its results fill the rows, and a query that finds nothing
 * shows the "No results" message (DialogUtils.formatSearchMessage). A chosen result that opens no
 * media plays inline in its row through the rows' preview controller, made as a details screen
 * makes its inline helper.
 *
 * Where [speechCallback] gives one (the voice screen), the panel's microphone asks this screen to
 * recognize speech (MultiCallback.recognizeSpeech starts the panel's recognizer with request code
 * [SPEECH_REQUEST]); the spoken result comes back in [onActivityResult] and is handed to the panel
 * as its query, submitted at once. Without one (the text screen) the panel keeps its own handling.
 */
open class SearchFragment : SearchBaseFragment(), SearchSupportFragment.SearchResultProvider {

    /** The leanback search panel shown in this screen; null until the screen is created. */
    var searchPanel: SearchSupportFragment? = null

    /** The "No results" message, shown while the last query found nothing. */
    var noResultsView: TextView? = null

    /** The search running for the last submitted query, if any. */
    var search: Disposable? = null

    /** The id of the container the panel is added into; kept across recreation. */
    private var rootId = View.NO_ID

    /** The panel's speech recognition callback: this screen's recognizer (MultiCallback kind 14). */
    open fun speechCallback(): SpeechRecognitionCallback? = MultiCallback(this, SPEECH_KIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val panel = childFragmentManager.findFragmentByTag(PANEL_TAG) as? SearchSupportFragment
            ?: Panel()
        panel.setSpeechRecognitionCallback(speechCallback())
        panel.setSearchResultProvider(this)
        searchPanel = panel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        if (rootId == View.NO_ID) rootId = savedInstanceState?.getInt(ROOT_ID_KEY, View.NO_ID) ?: View.NO_ID
        if (rootId == View.NO_ID) rootId = View.generateViewId()
        root.id = rootId
        val message = TextView(inflater.context)
        message.visibility = View.GONE
        root.addView(message, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        noResultsView = message
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val panel = searchPanel ?: return
        if (!panel.isAdded) {
            childFragmentManager.beginTransaction().add(view.id, panel, PANEL_TAG).commitNow()
        }
        val results = resultsOf(panel) ?: return
        results.previewController = InlineHelperFactory.create(navigator, tvController, object : InlineHelperFactory.Builder {
            override fun get(): RowsSupportFragment = results

            /** A result previewed inline opens nothing more. */
            override fun onContentSelected(contentData: ContentData) {
            }
        })
    }

    override fun onDestroy() {
        search?.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ROOT_ID_KEY, rootId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST && resultCode == android.app.Activity.RESULT_OK && data != null) {
            searchPanel?.setSearchQuery(data, true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** The panel's results: the rows of the screen's result rows fragment. */
    override fun getResultsAdapter(): ObjectAdapter? = searchPanel?.let { resultsOf(it) }?.rowsAdapter

    /** A query is run only once submitted. */
    override fun onQueryTextChange(newQuery: String?): Boolean = false

    /** Runs [query] through the search source and shows what it finds. */
    override fun onQueryTextSubmit(query: String?): Boolean {
        if (query.isNullOrEmpty()) {
            return false
        }
        Logger2.getInstance().logEvent(SearchEvent(query))
        val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SEARCH_RESULT)
        val request = SearchRequest()
        request.setQuery(query)
        search?.dispose()
        search = source.fetch(request).toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showResults(query, it) }, { error ->
                Logger2.getInstance().error(TAG, "search failed: " + error.message)
                showResults(query, emptyList())
            })
        return true
    }

    /** Fills the result rows with [items], one row of cards; none shows the "No results" message for [query]. */
    fun showResults(query: String, items: List<ContentData>) {
        val rows = searchPanel?.let { resultsOf(it) }?.rowsAdapter ?: return
        rows.clear()
        if (items.isNotEmpty()) {
            val cards = ArrayObjectAdapter(ContentCardPresenter(CardPresenterConfig(0).apply { showTitle = true }))
            cards.addAll(0, items)
            rows.add(ListRow(cards))
        }
        noResultsView?.text = if (items.isEmpty()) DialogUtils.formatSearchMessage(query) else null
        noResultsView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Leanback's search panel, whose results area shows this screen's result rows: the panel takes
     * the rows fragment it finds there as its own, so they are put there as the panel is created,
     * before its view is made.
     */
    class Panel : SearchSupportFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (childFragmentManager.findFragmentById(androidx.leanback.R.id.lb_results_frame) == null) {
                childFragmentManager.beginTransaction()
                    .add(androidx.leanback.R.id.lb_results_frame, SearchResultsFragment()).commitNow()
            }
        }
    }

    companion object {
        private const val TAG = "SearchFragment"

        /** The request code MultiCallback.recognizeSpeech starts the recognizer with. */
        const val SPEECH_REQUEST = 16

        /** The MultiCallback kind that serves as this screen's speech recognition callback. */
        private const val SPEECH_KIND = 14

        private const val PANEL_TAG = "search_panel"

        private const val ROOT_ID_KEY = "search_root_id"

        /** The result rows in [panel]'s results area; null before the panel is created. */
        private fun resultsOf(panel: SearchSupportFragment): SearchResultsFragment? =
            if (!panel.isAdded) null
            else panel.childFragmentManager.findFragmentById(androidx.leanback.R.id.lb_results_frame) as? SearchResultsFragment
    }
}
