/*
 * Shows the options screen for a series recording. onCreate builds the RecordingControllerHolder.
 * onViewCreated then attaches the presenter to that controller, the model, the navigator listener
 * and recordingManager, and binds the view holder. It hides the info container and loads the
 * options on an IO thread, with results coming back on the main thread. Success goes to
 * ActionRunnable2 and failure to ChannelLoadErrorConsumer. The channel list, extra time and
 * keep-at-most dialogs write edits into model.optionsModel.edited, then call refreshActions to
 * re-render. The model must be assigned before the view is created, because onViewCreated and
 * onResume read it without a check.
 */
package app.recording.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.playback.ActionRunnable2
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.DurationCallback
import com.symerex.client.connect.core.recording.EpisodeCountListener
import com.symerex.client.connect.core.recording.RecordingOption
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.recording.seriesoptions.KeepAtMostSettingModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsNavigator
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsClickListener
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsView
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.AnimatedTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.rx.schedulers.Schedulers
import com.symerex.client.connect.tv.R

class RecordOptionsFragment : BaseProfileFragment() {

    /**
     * onResume reports this string as the screen name.
     */
    override fun getTitle(): String {
        return "Series Recording Actions"
    }

    /**
     * View Model holding all model data
     */

    lateinit var model: SeriesRecordingHolder
    /**
     * Holds the options load started in onViewCreated so that onDestroyView can dispose it.
     */
    private var dataSubscription: Disposable? = null
    /**
     * Created with the fragment and attached in onViewCreated. On back, handleKeyEvent reads its
     * subscription and statusCallback.
     */
    private val seriesRecordingActionPresenter: SeriesOptionsPresenter = SeriesOptionsPresenter()
    @JvmField
    var recordingManager: RecordingStatusCallback? = null

    /**
     * View data
     */
    var viewHolder: ProgramActionViewHolder? = null

    /**
     * Assigned in onCreate, before onViewCreated reads its controller. ChannelLoadErrorConsumer
     * also uses it to report load errors.
     */
    lateinit var recordingActionHandler: RecordingControllerHolder
    /**
     * bind in onViewCreated must run before render, which refreshActions calls.
     */
    private val seriesOptionsController= SeriesOptionsBinder()

    /**
     * On back, the status is reset only while the fragment is added and the presenter has no
     * pending subscription. The callback then gets 0, "" and false. The event is always passed on
     * to super, so normal back handling still takes place.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (isAdded && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Reset the status when no subscription is pending
            if (seriesRecordingActionPresenter.subscription == null) {
                if(seriesRecordingActionPresenter.statusCallback != null)
                    seriesRecordingActionPresenter.statusCallback!!.onStatusChanged(
                    0, "", false)
            }
        }
        return super.handleKeyEvent(event)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        //Initialize presenter specific properties
        val ctx = context ?: throw IllegalStateException("Context not available!")
        recordingActionHandler = RecordingControllerHolder(ctx, navigator, tvController)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.program_actions, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a load that is still running from reaching its success or error handler
        // after the view is gone.
        if (dataSubscription != null) {
            dataSubscription!!.dispose()
        }
    }

    override fun onResume() {
        super.onResume()

        // onViewCreated sets the container to INVISIBLE, and it becomes visible only after loading
        // or on a channels-not-found error. So a resume during loading skips the render. A null
        // viewHolder makes the comparison false.
        if (viewHolder?.infoContainer?.visibility == View.VISIBLE) {
            refreshActions()
        }
        // Reads model, so the model must already be set by this point.
        Logger2.getInstance().contentInfo.updateSeriesData(model.contentData)
        tvController.reportScreenName(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controller = recordingActionHandler.controller
        val actionsListener: RecordingActionsListener = RecordingActionsListener()

        // The presenter is attached before bind, because the binder receives this presenter.
        seriesRecordingActionPresenter.attach(controller, model, actionsListener, recordingManager)
        //Views
        viewHolder = ProgramActionViewHolder(view as ViewGroup)
        seriesOptionsController.bind(viewHolder!!, model, seriesRecordingActionPresenter)
        viewInflated = true

        // Hide the info container and show progress while loading
        viewHolder!!.infoContainer.visibility = View.INVISIBLE
        tvController.showProgressBar()

        // Load the options from the model
        dataSubscription = model.loadOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActionRunnable2(this, 2), ChannelLoadErrorConsumer<Throwable>(this))
    }

    /**
     * Re-renders from the current model. It depends on the bind done in onViewCreated.
     */
    fun refreshActions() {
        seriesOptionsController.render()
    }


    /**
     * View holder
     */

    class ProgramActionViewHolder constructor(view: ViewGroup) : SeriesOptionsView {
        /**
         * Every view is looked up once, at construction. A missing id or a view of another type
         * throws here.
         */
        val infoContainer: LinearLayout = view.findViewById(R.id.ppv_info_container)
        val titleText: TextView = view.findViewById<View>(R.id.action_title) as TextView
        val secondOptionLabel: AnimatedTextView = view.findViewById<View>(R.id.action_second_option_label) as AnimatedTextView
        val firstOptionText: AnimatedTextView = view.findViewById<View>(R.id.action_first_option_text) as AnimatedTextView
        val secondOptionText: AnimatedTextView = view.findViewById<View>(R.id.action_second_option_text) as AnimatedTextView
        val container: LinearLayout =  view.findViewById<View>(R.id.action_menu_table) as LinearLayout
        val statusView: AnimatedTextView = view.findViewById<View>(R.id.recording_status) as AnimatedTextView
        val actionButton: AnimatedButton = view.findViewById<View>(R.id.recording_button) as AnimatedButton

        /**
         * Maps the presenter's generic roles onto this layout: the record button saves, the option
         * table cancels, and the status text holds the keep-at-most option.
         */
        override fun saveButton(): View = actionButton

        /** Takes focus when there is no recording yet to show the options of: the record button. */
        val secondaryFocusView: View? get() = actionButton

        /** Takes focus when a recording exists: the first option of the table. */
        val primaryFocusView: View? get() = firstOptionText

        override fun cancelButton(): View = container

        override fun keepAtMostOptionView(): View = statusView

        /**
         * This layout has no back button, so callers get null.
         */
        override fun backButton(): View? {
            return null
        }

        override fun setTitle(title: String) {
            titleText.text = title
        }

        override fun setKeepAtMostOption(text: String?) {
            statusView.text = text
        }

        /**
         * The content description carries the spoken text for accessibility, separately from the
         * text shown.
         */
        override fun setRerunOption(text: String?, contentDescription: String) {
            firstOptionText.text = text
            firstOptionText.contentDescription = contentDescription
        }

        override fun rerunOptionView(): View {
            return firstOptionText
        }

        /**
         * The channels option lives in the second label, while the duration goes into the second
         * option text below.
         */
        override fun setChannelsOption(text: String?, contentDescription: String) {
            secondOptionLabel.text = text
            secondOptionLabel.contentDescription = contentDescription
        }

        override fun channelsOptionView(): View {
            return secondOptionLabel
        }

        override fun durationOptionView(): View {
            return secondOptionText
        }

        override fun setDurationOption(text: String?, contentDescription: String) {
            secondOptionText.setText(text)
            secondOptionText.contentDescription = contentDescription
        }
    }

    /**
     * RecordingActionsListener
     */
    private inner class RecordingActionsListener : SeriesOptionsNavigator {

        /**
         * Kept so that dismissChannelList can close the dialog. It is cleared afterwards, so a
         * second dismiss does nothing.
         */
        private var channelListFragment: SeriesChannelListFragment? = null

        /**
         * Every property is set before show. The tag is the back stack count plus one, so 2
         * entries give "3". It throws if navigator or its fragmentManager is null.
         */
        override fun showChannelList() {
            channelListFragment = SeriesChannelListFragment()
            // Setup all required properties
            val dismissCallback: ActionsDismissCallback = ActionsDismissCallback(this@RecordOptionsFragment)
            channelListFragment!!.actionHandler = tvController
            channelListFragment!!.actionPresenter = seriesRecordingActionPresenter
            channelListFragment!!.seriesRecordingModel = model
            channelListFragment!!.optionsModel = model.optionsModel
            channelListFragment!!.setDismissCallback(dismissCallback)
            // All properties are set, show the fragment
            val fragmentManager = navigator!!.activity!!.supportFragmentManager
            channelListFragment!!.show(fragmentManager!!, (fragmentManager.backStackEntryCount + 1).toString())
        }

        override fun dismissChannelList() {
            if (channelListFragment != null) {
                channelListFragment!!.dismiss()
                channelListFragment = null
            }
        }

        /**
         * The dialog is closed first, then this fragment is popped.
         */
        override fun dismissChannelListAndPop() {
            dismissChannelList()
            navigator!!.popFragment(true)
        }

        override fun close() {
            navigator!!.popFragment(true)
        }

        override fun save() {
            // Action 0 is the listener's save.
            SeriesOptionsClickListener(seriesRecordingActionPresenter, 0).onClick(null)
        }

        /**
         * The option pairs the edited post-roll with the original one, which defaults to 0 when
         * there is no original. For example, edited 5 with no original gives RecordingOption(5,
         * 0). The result comes back through EpisodeCountCallback.
         */
        override fun showExtraTime() {
            val recordingOption: RecordingOption =
                    RecordingOption(model.optionsModel.edited.postRoll,
                            model.optionsModel.original?.postRoll ?: 0)

            SeriesExtraTimeFragment.showExtraTimeDialog(model.contentData,
                    recordingOption, navigator, tvController, EpisodeCountCallback(this@RecordOptionsFragment))
        }

        override fun showKeepAtMost() {
            // The original keep-at-most defaults to -1 when there is no original value.
            val optionsModel = KeepAtMostSettingModel(model.optionsModel.edited.keepAtMost,
                    model.optionsModel.original?.keepAtMost ?: -1)
            val data = model.contentData
            val keepAtMostFragment = SeriesKeepAtMostFragment()
            // With no contentData the dialog is still shown, but without its options model, close
            // listener or content. Only actionHandler is set.
            if (data != null) {
                keepAtMostFragment.optionsModel = optionsModel
                keepAtMostFragment.closeListener = RecordingDurationCallback(this@RecordOptionsFragment)
                keepAtMostFragment.content = data
            }
            keepAtMostFragment.actionHandler = tvController
            val fragmentManager = navigator!!.activity!!.supportFragmentManager
            keepAtMostFragment.show(fragmentManager!!, (fragmentManager.backStackEntryCount + 1).toString())
        }
    }

    /**
     * Class to listen for the dismissal of the channel view
     */
    private class ActionsDismissCallback constructor(private val fragment: RecordOptionsFragment) {

    }

    /**
     * Callback that the program actions fragment has listening for the closing of the subaction fragments.
     */
    private class RecordingDurationCallback constructor(private val fragment: RecordOptionsFragment) : DurationCallback {
        /**
         * The selected value replaces the edited keep-at-most. Selecting 3 sets keepAtMost to 3,
         * then the screen re-renders.
         */
        override fun onDurationSelected(duration: Int) {
            fragment.model.optionsModel.edited.keepAtMost = duration
            fragment.refreshActions()
        }

        /**
         * Closing without a selection leaves the model and the screen unchanged.
         */
        override fun onDismissed() {
            // no - op
        }
    }

    /**
     * Callback that the program actions fragment has listening for the closing of the extra time fragment.
     */
    private class EpisodeCountCallback constructor(private val fragment: RecordOptionsFragment) : com.symerex.client.connect.core.recording.SeriesOptionsNavigator {
        /**
         * The value is stored rather than added: a delta of 10 replaces the previous post-roll
         * with 10.
         */
        override fun updatePostRollDuration(delta: Int) {
            // Writes into the shared model, then re-renders so the new extra time is shown.
            fragment.model.optionsModel.edited.postRoll = delta
            fragment.refreshActions()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
