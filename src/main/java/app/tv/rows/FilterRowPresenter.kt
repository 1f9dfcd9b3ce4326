/*
 * Presents PCD filter cards that are built in code. onCreateViewHolder builds a themed
 * FilterCardView. onBindViewHolder fills it from a PCDFilterData: the names, the filterKey as view
 * tag, an image picked from the filter's images, sizes set by posterType, a selected mark and a
 * text style. Each holder gets a FocusDispatchListener in mode 0, which reads infoVisible on every
 * focus change to show or hide the card's info area. updateItem on the holder asks the row adapter
 * to rebind one position with the filter as payload.
 */
package app.tv.rows

import com.symerex.client.connect.tv.R
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.facebook.drawee.drawable.ScalingUtils
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.core.util.RecommendationDataSource
import com.symerex.client.connect.tv.pcdScreen.PcdSectionListener
import com.symerex.client.connect.tv.presenters.FilterCardView
import com.symerex.client.util.StringUtils
import presenters.FilterRow

open class FilterRowPresenter(private val listener: PcdSectionListener, private val posterType: String? = null): Presenter() {
    /**
     * Read once in each holder's init and again by the focus listener on every focus change; when
     * true, the info area stays visible and focus changes leave it alone.
     */
    var infoVisible: Boolean = false

    /** Set when the row is drawn on the TV's PCD screen. */
    var isTvScreen: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // The card is built on the application context wrapped in AppTheme, not on the parent's
        // own context.
        val moddedCtx = ContextThemeWrapper(parent?.context?.applicationContext, R.style.AppTheme)
        val view = FilterCardView(moddedCtx)
        // initLayout runs before the holder is built, and the holder's init reads the card's
        // infoArea.
        view.initLayout()
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        return FilterViewHolder(view)

    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        // Items that are not PCDFilterData leave a recycled card showing its previous binding.
        if(item is PCDFilterData) {
            val view = (holder as FilterViewHolder).view
            val filter = item
            view.titleView.text = filter.displayName
            view.placeHolderText.text = filter.displayName
            view.tag = filter.filterKey

            val fallbackListener = RecommendationDataSource(view.placeHolderText, false)
            val imageData = filter.images
            // Image choice: the primary image if it has a valid id, else the first of the filter's
            // images, else none, which leaves the placeholder text showing.
            var filterImage = ImageSelector.findImage("primary", imageData)
            if (filterImage == null || !StringUtils.isValid(filterImage.id)) {
                filterImage = null
            }
            if (filterImage == null && imageData.isNotEmpty()) {
                filterImage = imageData[0]
            }

            val logo = view.mainImage
            val placeholder = view.placeHolderText

            val resources = logo.context.resources
            val hierarchy = logo.hierarchy

            // Set the width and height based upon the poster type
            var width = -1
            // -1 is MATCH_PARENT, so for any posterType other than the two named ones, including
            // null, the image and the placeholder fill their parent.
            var height = -1
            if ("small_poster" == posterType) {
                width = logo.context.resources.getDimensionPixelSize(R.dimen.x17)
                height = logo.context.resources.getDimensionPixelSize(R.dimen.x25_5)
            } else if ("small_logo" == posterType) {
                width = logo.context.resources.getDimensionPixelSize(R.dimen.x26_66)
                height = logo.context.resources.getDimensionPixelSize(R.dimen.x16)
            }

            val size = Pair(width, height)
            var params = logo.layoutParams
            params.width = size.first
            params.height = size.second
            logo.layoutParams = params
            params = placeholder.layoutParams
            params.width = size.first
            params.height = size.second
            placeholder.layoutParams = params

            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            hierarchy.setPlaceholderImage(
                resources.getDrawable(R.drawable.default_filter),
                ScalingUtils.ScaleType.FIT_XY
            )


            // The request size uses the logo dimensions only for small_logo; every other
            // posterType, null included, gets the poster dimensions.
            val aspectSizeValue =
                if ("small_logo" == posterType) Pair(
                    R.dimen.x26_66,
                    R.dimen.x16
                ) else Pair(R.dimen.x17, R.dimen.x25_5)
            val request: FrescoImage.FrescoImageRequest =
                FrescoImage.FrescoImageRequest(logo)
            request.aspect = FrescoImage.ImageAspect.POSTER
            request.setSize(aspectSizeValue.first, aspectSizeValue.second)
            request.fadeEnabled = false
            request.listener = fallbackListener
            if (filterImage != null) {
                placeholder.visibility = View.GONE
                request.setImage(filterImage)
            } else {
                placeholder.visibility = View.VISIBLE
            }

            request.load()

            // Visibility of the selected-filter icon
            if (filter.isSelected) {
                view.selectedFilterImageView.visibility = View.VISIBLE
            } else {
                view.selectedFilterImageView.visibility = View.GONE
            }


            // The SELECT_ALL card's placeholder text gets a different text appearance from every
            // other filter.
            if (filter.filterKey == "SELECT_ALL") {
                TextViewCompat.setTextAppearance(view.placeHolderText, 2132083488)
            } else {
                TextViewCompat.setTextAppearance(view.placeHolderText, 2132083300)
            }
        }
    }

    inner class FilterViewHolder(view: FilterCardView) : FilterItemViewHolder(view, listener) {

        /**
         * Notifies the row's adapter that the given filter item changed.
         */
        override fun updateItem(data: PCDFilterData?, row: Row?, selectedItems: List<PCDFilterData>) {
            // The position is the filter's index in selectedItems, and passing the filter as
            // payload asks the adapter for a partial rebind of that one item.
            if (data != null) {
                (row as FilterRow).adapter.notifyItemRangeChanged(selectedItems.indexOf(data), 1, data)
            }
        }

        val view: FilterCardView = view

        init {
            // Mode 0 of FocusDispatchListener casts its target back to this holder to reach the
            // card.
            view.setOnFocusChangeListener(FocusDispatchListener(this@FilterRowPresenter, this, 0))
            // infoVisible is read when the holder is created, so a later change reaches existing
            // cards only through the focus listener.
            view.infoArea.visibility = if (infoVisible) View.VISIBLE else View.GONE
        }
    }
}
