/*
 * Shows the record options of one content item on TV. It has a title, status text, keep and delete
 * buttons for a scheduled recording or a cancel button otherwise, and a row list held in a child
 * RowsFragment. Subclasses give the child fragment's tag and fill the views in setupViews, which
 * runs once every view has been found. setContentData and listener must be set before the view is
 * built, keys arrive or buttons are wired, because these read the lateinit fields and throw if
 * they are unset. onCreate subscribes to recording content changes and onDestroy disposes that
 * subscription.
 */
package app.ui.recording

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.RowPresenter
import app.dispatch.DispatchCallback
import app.dispatch.MultiCallback
import app.search.ClickDispatcher
import app.content.ClickHandler
import app.details.RowsFragment
import app.recording.ui.RecordingControllerHolder
import app.recording.ui.ManageRecordingsController
import app.recording.ui.RecordOptionsFragment
import app.recording.ui.RecordingRowPresenterConfig
import app.tv.rows.ContentRowItem
import app.tv.mainnav.BaseProfileFragment
import app.presenters.PresenterSetup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingRequest
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.disposables.Disposable

abstract class RecordingOptionsFragment : BaseProfileFragment() {

    lateinit var titleView: TextView
    lateinit var keepButton: AnimatedButton
    lateinit var statusView: TextView
    lateinit var recordButton: AnimatedButton
    lateinit var deleteButton: AnimatedButton
    lateinit var rowPresenter: RecordingRowPresenterConfig
    lateinit var descriptionView: TextView
    lateinit var cancelButton: AnimatedButton
    lateinit var contentContainer: View
    lateinit var buttonRow: LinearLayout
    /**
     * Set to the fragment's context in onCreateView.
     */
    var viewContext: Context? = null
    lateinit var recordingActions: RecordingControllerHolder
    /**
     * Holds the content-change subscription taken in onCreate; onDestroy disposes it.
     */
    var subscription: Disposable? = null
    @JvmField
    var initialized: Boolean = false
    lateinit var recordingRequest: RecordingRequest
    @JvmField
    var contentTitle: String? = null

    /** The title of the content whose options show; null until the content is set. */
    fun getContentTitle(): String? = contentTitle
    /**
     * Read only by updateButtons: the description shows only when StringUtils.isEmpty judges this
     * list empty.
     */
    @JvmField
    var contentList: List<ContentData>? = null
    lateinit var rowFragment: RowsFragment
    lateinit var rowAdapter: androidx.leanback.widget.ArrayObjectAdapter
    /**
     * Copied into the row presenter when the view is built. A change made after onViewCreated does
     * not reach the presenter.
     */
    @JvmField
    var layoutMode = 0
    /**
     * Read in onViewCreated for the row presenter and by the delete, series and record actions, so
     * it must be set before the view is built.
     */
    lateinit var listener: RecordingStatusCallback
    lateinit var recordingPresenter: ManageRecordingsController
    /** Whether the rows are being loaded now; cleared once rows and buttons show the result. */
    var isLoading: Boolean = false

    abstract fun getFragmentTag(): String
    abstract fun setupViews()

    // Record key: shows a hint when already scheduled, otherwise opens the record options.
    override fun handleKeyEvent(keyEvent: KeyEvent?): Boolean {
        // A null keyEvent throws here. The record key always returns true, whichever branch runs,
        // so it never reaches the base handler.
        if (keyEvent!!.keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
            if (recordingRequest.isScheduled()) {
                val presenter = recordingPresenter
                val message = AppManager.clientDictionary.getString(2132018757)
                ToastHelper.show((presenter.navigator as UiFragmentNavigator).activity, message)
            } else {
                onRecordClicked()
            }
            return true
        }
        return super.handleKeyEvent(keyEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlesKeyEvents = true
        // Both controllers are built from the base's navigator and tvController here, so
        // recordingActions exists before onViewCreated hands it to the row presenter.
        recordingActions = RecordingControllerHolder(getContext(), navigator, tvController)
        // Changes are delivered to a MultiCallback built with this fragment and 7; the Disposable
        // is kept so onDestroy can release it.
        subscription = RecordingManager.contentChangeStream().subscribe(MultiCallback(this, 7))
        recordingPresenter = ManageRecordingsController(getContext(), navigator, tvController)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(2131624358, container, false)
        viewContext = getContext()
        return root
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragmentManager = childFragmentManager
        val fragmentTag = getFragmentTag()
        // Looking the child up by tag reuses a RowsFragment the manager already holds. A rebuilt
        // view therefore does not add a second one; only a newly made fragment is committed below.
        val rowsFragment = fragmentManager.findFragmentByTag(fragmentTag)
        run {
            rowFragment = if (rowsFragment == null) RowsFragment() else rowsFragment as RowsFragment
            val presenterSelector = androidx.leanback.widget.ClassPresenterSelector()
            val mUiFragmentNavigator = navigator
            val mTVController = tvController
            val controllerHolder = recordingActions
            val statusCallback = listener
            val callback = DispatchCallback(this, 20)
            val rowPresenter = RecordingRowPresenterConfig()
            rowPresenter.layoutMode = 3
            rowPresenter.config = AppManager.clientDictionary
            rowPresenter.uiFragmentNavigator = mUiFragmentNavigator
            rowPresenter.tvController = mTVController
            rowPresenter.controllerHolderRef = controllerHolder
            rowPresenter.seriesOptionSelectedListener = statusCallback
            rowPresenter.rowKeyListener = callback
            this.rowPresenter = rowPresenter
            // Replaces the 3 set above. With the default layoutMode of 0, the presenter ends with
            // 0.
            rowPresenter.layoutMode = layoutMode
            presenterSelector.addClassPresenter(ContentRowItem::class.java, this.rowPresenter)
            PresenterSetup.register(presenterSelector)
            rowAdapter = androidx.leanback.widget.ArrayObjectAdapter(presenterSelector)
            // The adapter is set on both a reused and a new RowsFragment, so the rows always use
            // this view's presenter.
            rowFragment.setAdapter(rowAdapter)
            if (rowsFragment == null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.add(2131428626, rowFragment, fragmentTag)
                transaction.commit()
            }
        }
        titleView = view.findViewById<TextView>(2131427840)
        descriptionView = view.findViewById<TextView>(2131428632)
        statusView = view.findViewById<TextView>(2131428598)
        cancelButton = view.findViewById<AnimatedButton>(2131427838)
        deleteButton = view.findViewById<AnimatedButton>(2131427837)
        keepButton = view.findViewById<AnimatedButton>(2131427839)
        recordButton = view.findViewById<AnimatedButton>(2131427836)
        contentContainer = view.findViewById<View>(2131427774)
        buttonRow = view.findViewById<LinearLayout>(2131428601)
        recordButton.setFocusable(true)
        // Runs last so subclasses see every view found above.
        setupViews()
    }

    override fun onDestroy() {
        // Disposes only a subscription that exists and is still live; one already disposed is left
        // alone.
        if (subscription != null && !subscription!!.isDisposed()) {
            subscription!!.dispose()
        }
        super.onDestroy()
    }

    final override fun interceptKeyEvent(keyEvent: KeyEvent?): Boolean {
        // Handles a D-pad down press while one of the four buttons holds focus and accessibility
        // is off. For example, with two rows and the keep button focused, row 0's holder is
        // activated and selected, and true consumes the key. With no rows the key is still
        // consumed and focus stays where it is.
        if (
            (keyEvent!!.action == KeyEvent.ACTION_DOWN)
            && !AppManager.features.getAccessibility().isEnabled()
            && (keyEvent!!.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            && (cancelButton.hasFocus() || keepButton.hasFocus() || deleteButton.hasFocus() || recordButton.hasFocus())
        ) {
            if (rowAdapter.size() > 0) {
                val viewHolder = rowFragment.getRowViewHolder(0)
                val holder = rowPresenter.getRowViewHolder(viewHolder)
                holder.setActivated(true)
                rowPresenter.selectRow(holder, true)
            }
            return true
        }

        // Every other key goes to the base, but false is returned whatever the base does with it.
        super.interceptKeyEvent(keyEvent)
        return false
    }

    /**
     * Replaces the request with one for the new content and stores its title. This must run before
     * updateButtons, the key handler or any button action, which all read recordingRequest.
     */
    fun setContentData(contentData: ContentData) {
        recordingRequest = RecordingRequest(
            contentData, AppManager.clientDictionary
        )
        contentTitle = contentData.getTitle()
    }

    /**
     * The description and the row grid trade accessibility importance. Visible gives the
     * description yes and the grid no. Hidden removes the description from layout and gives the
     * grid auto.
     */
    fun setDescriptionVisible(visible: Boolean) {
        descriptionView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        descriptionView.setImportantForAccessibility(
            if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        )
        rowFragment.gridView.setImportantForAccessibility(
            if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        )
    }

    /**
     * A scheduled request shows keep and delete (delete goes to RecordingClickHandler branch 0)
     * and hides cancel; any other request shows only cancel. Each call sets the listeners again,
     * replacing the earlier ones, and then sets the description's visibility from contentList.
     */
    open fun updateButtons() {
        statusView.setVisibility(View.VISIBLE)
        statusView.setText(recordingRequest.getStatusText())
        if (recordingRequest.isScheduled()) {
            cancelButton.setVisibility(View.GONE)
            keepButton.setVisibility(View.VISIBLE)
            deleteButton.setVisibility(View.VISIBLE)
            keepButton.setOnClickListener(ClickDispatcher(this, 1))
            deleteButton.setOnClickListener(RecordingClickHandler(this, 0))
        } else {
            keepButton.setVisibility(View.GONE)
            deleteButton.setVisibility(View.GONE)
            cancelButton.setVisibility(View.VISIBLE)
            cancelButton.setOnClickListener(ClickHandler(this, 4))
        }
        setDescriptionVisible(StringUtils.isEmpty(contentList))
    }

    /** Called when the user asks to retry a failed load; the base has nothing to reload. */
    open fun onRetryRequested() {
    }

    open fun onSeriesClicked() {
        // While ClientUtils.isSessionActive reports true, this and onRecordClicked only show the
        // default alert and return.
        if (ClientUtils.isSessionActive()) {
            DialogUtils.showDefaultAlert()
            return
        }
        recordingActions.showRecordingOptions(recordingRequest.content, listener)
    }

    fun onRecordClicked() {
        if (ClientUtils.isSessionActive()) {
            DialogUtils.showDefaultAlert()
            return
        }
        val model = recordingRequest.content
        // With null content nothing is pushed. Otherwise a RecordOptionsFragment carrying a series
        // holder and the listener is pushed through the navigator.
        if (model != null) {
            val seriesModel = SeriesRecordingHolder(model, SeriesChannelLoader(AppManager.appDependencies))
            val uiNavigator = navigator
            AppManager.clientDictionary
            val statusCallback = listener
            val optionsFragment = RecordOptionsFragment()
            optionsFragment.model = seriesModel
            optionsFragment.recordingManager = statusCallback
            uiNavigator.pushUiFragment(optionsFragment, true)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
