/*
 * Binds the recording meter row: a quota progress bar with usage texts, four tab views, a profile
 * avatar row and an action row. createRowViewHolder inflates the layout and caches its views in
 * MeterViewHolder. onBindRowViewHolder fills them from the row's RecordingScheduleGrid. When the
 * quota type is FIXED and an allocation exists, it animates the bar up to the used time through
 * ProgressAnimation. It then attaches focus listeners to the tabs and rows, and calls updateTabs
 * to mark the tab for selectedTab and chain focus between the visible tabs. lastTimeUsed is
 * presenter-wide state, shared by every row this presenter binds, and decides whether the bar
 * animates slowly.
 */
package app.recording.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.recordings.RecordingSummaryModel
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import com.symerex.client.connect.tv.R

/**
 * Presenter for the recording meter row: shows the recording quota usage, the recording tabs and the active profile.
 */
class RecordingMeterPresenter : RowPresenter() {

    /**
     * Read once, when the presenter is constructed, and used for every formatted string in
     * onBindRowViewHolder.
     */
    val stringResources = AppManager.clientDictionary
    /**
     * Read by updateTabs: 1 marks the first tab, 2 the second, 3 the third, 4 the fourth; 0 or any
     * other value leaves all four unselected.
     */
    var selectedTab: Int = 0

    class MeterRowData : Row() {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException;
         * onBindRowViewHolder reads it right after its null check.
         */
        lateinit var rowData: RecordingScheduleGrid
    }

    class MeterViewHolder constructor(view: View) : RowPresenter.ViewHolder(view) {
        val usageBar = view.findViewById<ProgressBar>(R.id.meter_bar)
        val detailText = view.findViewById<TextView>(R.id.detail_text)
        val usageText = view.findViewById<TextView>(R.id.usage_text)
        val firstTab = view.findViewById<TextView>(R.id.all_tab)
        val secondTab = view.findViewById<TextView>(R.id.active_tab)
        val thirdTab = view.findViewById<TextView>(R.id.tagged_tab)
        val fourthTab = view.findViewById<TextView>(R.id.deleted_tab)
        val profileImage = view.findViewById<SimpleDraweeView>(R.id.profile_avatar)
        val profileRow = view.findViewById<LinearLayout>(R.id.profile_row)
        val actionRow = view.findViewById<LinearLayout>(R.id.recording_meter_action_row)
        val divider = view.findViewById<View>(R.id.recording_tab_fixed_divider)
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        // Clearing headerPresenter means the row gets no header view.
        headerPresenter = null
        // A null parent throws NullPointerException here.
        val context = parent!!.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.m2_recording_meter_presenter, parent, false)
        view.layoutParams = ViewGroup.LayoutParams(
                view.resources.getDimension(R.dimen.action_row_width).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Only the start padding is replaced by card_padding; the other three sides keep the
        // layout's values.
        view.setPadding(view.resources.getDimension(R.dimen.card_padding).toInt(),
                view.paddingTop,
                view.paddingRight,
                view.paddingBottom)

        return MeterViewHolder(view)
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder?, item: Any?) {
        val data = item as MeterRowData?
        if (data == null) {
            // A null item or a null viewHolder cast fails loudly instead of leaving a row with
            // stale views.
            throw IllegalStateException("No Recording Meter Row data provided.")
        } else {
            val holder = viewHolder as MeterViewHolder
            val context = holder.view.context

            val model = data.rowData
            val summary = model.tabModel as RecordingSummaryModel
            val fixedQuota = RecordingManager.quotaType == QuotaType.FIXED

            val usageBar = holder.usageBar
            val actionRow = holder.actionRow
            // Outside FIXED quota both the bar and the action row are hidden; the TV focus setup
            // below reads these visibilities.
            if (!fixedQuota) {
                usageBar.visibility = View.GONE
                actionRow.visibility = View.GONE
            } else {
                // Stretches the bar vertically to 2.5 times its drawn height.
                usageBar.scaleY = 2.5f

                val usage = summary.usageSummary

                val color: Int
                if (!RecordingSummaryModel.hasAllocation(usage)) {
                    color = ClientUtils.getColorCompat(context, R.color.recordings_meter_disabled)
                } else {
                    color = ClientUtils.getColorCompat(context, R.color.recordings_meter_full)
                }

                val title = summary.titleText()
                val desc = summary.subtitleText()

                // Without an allocation the bar keeps its previous max and progress and only the
                // texts update, in the disabled colour.
                if (RecordingSummaryModel.hasAllocation(usage)) {
                    // With time_alloted 3600 and time_used 900, max becomes 3600 and the bar
                    // animates from 0 up to 900.
                    usageBar.max = usage.time_alloted.toInt()
                    usageBar.progressTintList = ColorStateList.valueOf(color)

                    val to = usage.time_used.toFloat()

                    val anim = ProgressAnimation()
                    anim.progressBar = usageBar
                    anim.targetProgress = to

                    if (usage.time_used != lastTimeUsed) {
                        anim.duration = 1500
                    }
                    usageBar.startAnimation(anim)
                }

                // Updated even when no allocation exists, so the next bind compares against this
                // row's value.
                lastTimeUsed = usage.time_used
                val usageText = holder.usageText

                val usageStr = stringResources.format(
                        R.string.recording_meter_use_string, title)
                usageText.text = usageStr
                usageText.setTextColor(color)

                val text = stringResources.format(
                        R.string.recording_meter_detail_format, desc)
                holder.detailText.text = text

                actionRow.contentDescription =
                        stringResources.format(R.string.recording_browse_action, title, desc)
            }

            val tab1Listener = FirstTabFocusListener(this, model, holder)
            // Fresh listeners are built on every bind, replacing any from a previous bind of this
            // holder.
            val tab2Listener = FocusChangeListener(this, model, holder, 0)
            val tab3Listener = ThirdTabFocusListener(this, model, holder)
            val tab4Listener = FourthTabFocusListener(this, model, holder)
            holder.firstTab.setOnFocusChangeListener(tab1Listener)
            holder.secondTab.setOnFocusChangeListener(tab2Listener)
            holder.fourthTab.setOnFocusChangeListener(tab4Listener)
            holder.thirdTab.setOnFocusChangeListener(tab3Listener)

            val profileRow = holder.profileRow
            val profile = model.activeProfile as Profile?
            if (profile != null) {
                // The avatar and the spoken description are set only for a non-null profile;
                // otherwise the row keeps whatever an earlier bind left.
                ProfileImageLoader.load(profile, holder.profileImage, false, null)
                profileRow.contentDescription = StringUtils.joinWithSeparator(
                        stringResources.format(
                                R.string.profile_switch_desc, ImmutableMap.of(profile.user_nick_name, "{PROFILE_NAME}")),
                        stringResources.getString(R.string.profile_switch_action_desc))
            }

            updateTabs(holder)

            if (AppManager.isTv()) {
                // The row root gives up focus so D-pad focus lands on the tabs and the two rows.
                holder.view.isFocusable = false

                holder.firstTab.nextFocusUpId = profileRow.id
                // Pointing a view's next-focus id at itself stops focus from leaving in that
                // direction; here that happens when the action row is hidden.
                holder.secondTab.nextFocusUpId = if (actionRow.visibility == View.VISIBLE) actionRow.id else holder.secondTab.id
                holder.fourthTab.nextFocusDownId = if (actionRow.visibility == View.VISIBLE) actionRow.id else holder.fourthTab.id

                profileRow.isFocusable = true
                // The action row is focusable only while the usage bar is visible, which depends
                // on quota type and not on whether an allocation exists.
                actionRow.isFocusable = usageBar.visibility == View.VISIBLE

                profileRow.nextFocusUpId = profileRow.id
                actionRow.nextFocusUpId = actionRow.id

                // Both rows share one listener instance.
                val listener = RowFocusListener(this, holder, 0)
                profileRow.onFocusChangeListener = listener
                actionRow.onFocusChangeListener = listener
            }
        }
    }

    var lastTimeUsed: Long = 0

    fun updateTabs(holder: MeterViewHolder) {
        val active = selectedTab == 2
        val scheduled = selectedTab == 1
        val tagged = selectedTab == 3
        val deleted = selectedTab == 4

        // The tagged tab and its divider are shown or hidden together.
        if (ClientUtils.isDndTaggingEnabled()) {
            holder.thirdTab.visibility = View.VISIBLE
            holder.divider.visibility = View.VISIBLE

            holder.thirdTab.isSelected = tagged
            holder.thirdTab.isFocusable = true
        } else {
            holder.thirdTab.visibility = View.GONE
            holder.divider.visibility = View.GONE
        }

        if (ClientUtils.isSoftDeleteEnabled) {
            holder.fourthTab.visibility = View.VISIBLE

            holder.fourthTab.isSelected = deleted
            holder.fourthTab.isFocusable = true
        } else {
            holder.fourthTab.visibility = View.GONE
        }

        holder.secondTab.isSelected = active
        holder.secondTab.isFocusable = true

        holder.firstTab.isSelected = scheduled
        holder.firstTab.isFocusable = true

        // These locals refer to the third and fourth tab views despite their names.
        val secondTab = holder.thirdTab
        val thirdTab = holder.fourthTab

        val isDndEnabled = secondTab.visibility == View.VISIBLE
        val isSoftDeleteEnabled = thirdTab.visibility == View.VISIBLE

        // With the third tab visible, the second tab points right to it and it points back left.
        // Then either the third tab or, when the fourth is also visible, the fourth tab points
        // right to itself.
        if (isDndEnabled) {
            holder.secondTab.nextFocusRightId = secondTab.id
            secondTab.nextFocusLeftId = holder.secondTab.id

            if (!isSoftDeleteEnabled) {
                secondTab.nextFocusRightId = secondTab.id
            } else {
                thirdTab.nextFocusRightId = thirdTab.id
            }
        } else if (thirdTab.visibility == View.VISIBLE) {
            holder.secondTab.nextFocusRightId = thirdTab.id
            thirdTab.nextFocusLeftId = holder.secondTab.id
            thirdTab.nextFocusRightId = thirdTab.id
        }
        else {
            // With neither optional tab visible, the second tab is the right edge.
            holder.secondTab.nextFocusRightId = holder.secondTab.id
        }
    }

    /**
     * Interpolates the bar linearly from 0 to targetProgress; progressBar must be set before
     * startAnimation or the lateinit read throws.
     */
    inner class ProgressAnimation : Animation() {
        lateinit var progressBar: ProgressBar
        var targetProgress: Float = 0.toFloat()

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            super.applyTransformation(interpolatedTime, transformation)
            // Truncated to a whole number: with targetProgress 900 at interpolatedTime 0.5,
            // progress becomes 450.
            val value = (0.0f + (targetProgress - 0.0f) * interpolatedTime).toInt().toFloat()

            progressBar.progress = value.toInt()
        }
    }
}
