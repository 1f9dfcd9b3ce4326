/*
 * Binds a mutable list of AdItem objects into carousel cards and keeps each card's views, playback
 * controller and tint in step with the RecyclerView lifecycle. Each AdViewHolder owns one
 * AdItemController, and every bind rewires it to the current item and loads the title, logo and
 * hero images. A bind also sets the description, action button text and width, and the disclaimer.
 * On first bind a holder registers a TintListener with the shared PageIndicatorState, and
 * recycling removes it. Attach shows the card again, while detach cancels playback, ends the fade
 * animator and hides the video player.
 */
package com.symerex.client.connect.tv.hpt.ui

import com.symerex.client.connect.tv.R
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import animation.FadeAnimationController
import app.callbacks.ActionCallback
import app.mediasession.ClickDispatcher
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.model.HPTCallToAction
import com.symerex.client.connect.tv.hpt.playback.TivoAdPlayerView
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.StringUtils
import localization.ClientDictionary

class AdCarouselAdapter(
    private val colorAnimatorController: PageIndicatorState,
    private val transitionManager: AdCarouselTransitionManager,
    private val data: MutableList<AdItem>,
    val adLogger: AdEventLogger,
    private val ctaButtonHandler: CTAButtonHandler?,
    private val dictionary: ClientDictionary
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "AdCarousel"

        /**
         * Apply a tint color to the tint view and the background view.
         */
        @JvmStatic
        fun applyTint(adapter: AdCarouselAdapter, holder: AdViewHolder, tintColor: Int) {
            holder.tintView.background.setTint(tintColor)
            val negColorDrawable: ColorDrawable =
                holder.backgroundView.background as ColorDrawable
            negColorDrawable.setTint(tintColor)
        }

        fun logMessage(message: String) {
            Logger2.getInstance().log(TAG, message)
        }

        /**
         * Decides whether the action button is blanked and narrowed. REDIRECT skips while the ad
         * is not expanded, and REDIRECT_UNCONDITIONAL skips when the destination URL is blank.
         * PLAY_CONTENT with a URL skips unless the provider id equals the literal in the code,
         * ignoring case, so a null provider id becomes "" and skips. Every other value never
         * skips.
         */
        fun shouldSkipAction(ad: AdItem): Boolean {
            return when (ctaIndex(HPTCallToAction.fromValue(ad.callToActionText))) {
                2 -> !ad.expanded
                3 -> ad.destinationUrlText.isBlank()
                4 -> if (StringUtils.hasText(ad.destinationUrlText)) {
                    AppManager.appDependencies.getOttDeeplinkHandler()
                    !"youtube".equals(ad.adData.externalProviderId ?: "", ignoreCase = true)
                } else {
                    false
                }

                else -> false
            }
        }

        /**
         * Maps the call-to-action enum to 1–5, and null or any other value gives -1, which falls
         * to the else branches of its callers.
         */
        private fun ctaIndex(item: HPTCallToAction?): Int = when (item) {
            HPTCallToAction.WATCH_NOW -> 1
            HPTCallToAction.REDIRECT -> 2
            HPTCallToAction.REDIRECT_UNCONDITIONAL -> 3
            HPTCallToAction.PLAY_CONTENT -> 4
            HPTCallToAction.TUNE -> 5
            else -> -1
        }
    }

    /**
     * Views are looked up once when the holder is created and reused for every item later bound to
     * it.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ad: AdItem? = null
        val backgroundView = itemView.findViewById<RelativeLayout>(R.id.dynamic_background)
        val cardView = itemView.findViewById<SimpleDraweeView>(R.id.ad_card_view)
        val mainImage = itemView.findViewById<SimpleDraweeView>(R.id.ad_main_image)
        val fallbackTitle = itemView.findViewById<TextView>(R.id.fallback_title_text)
        val descriptionText = itemView.findViewById<TextView>(R.id.ad_description_text)
        val actionButton = itemView.findViewById<AnimatedButton>(R.id.ad_action_button)
        val brandingLogo = itemView.findViewById<SimpleDraweeView>(R.id.ad_brand_logo)
        val tintView = itemView.findViewById<View>(R.id.tint_background)
        val badgeContainer = itemView.findViewById<RelativeLayout>(R.id.ad_delivery_badge)
        val disclaimerText = itemView.findViewById<TextView>(R.id.ad_disclaimer_text)
        val videoPlayer = itemView.findViewById<TivoAdPlayerView>(R.id.ad_video_player)
        /**
         * One controller per holder, reused across binds; onBindViewHolder overwrites its
         * item-specific fields each time.
         */
        val itemController = AdItemController(ctaButtonHandler, adLogger)
        /**
         * Non-null exactly while this holder is registered with the page indicator state's
         * listener list.
         */
        var colorListener: TintListener? = null

        /**
         * Starts the fade-in of the card and applies the ad's tint color.
         */
        fun fadeInThen(action: ActionCallback) {
            // The tint is applied right after the animate call returns, not from the callback, and
            // only when an ad has been bound.
            fadeController.animate(action, true)
            ad?.let { applyTint(this@AdCarouselAdapter, this, it.backgroundColor) }
        }
        /**
         * Initialized in declaration order during construction, so it is set before any caller can
         * reach fadeInThen.
         */
        val fadeController = FadeAnimationController(cardView, 500L, 1.0f)

        /** Shows the ad's hero image again in place of its video. */
        fun showHeroImage() {
            videoPlayer.visibility = View.GONE
            cardView.visibility = View.VISIBLE
            cardView.alpha = 1f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        logMessage("onCreateViewHolder")
        // Inflate the carousel item layout
        val v = LayoutInflater.from(parent.context)
            .inflate(2131623984, parent, false)

        val holder = AdViewHolder(v)

        // Keep the player from taking focus or clicks
        val p = holder.videoPlayer
        // The player and its children can take neither focus nor clicks, so D-pad focus and clicks
        // stay on the card's other views.
        p.isFocusable = false
        p.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        p.isClickable = false

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AdViewHolder instances.
        val viewHolder = holder as AdViewHolder
        val item: AdItem = data[position]
        logMessage("onBindViewHolder ad: $item")

        item.displayIndex = position
        viewHolder.ad = item

        // Set up the item controller
        val controller = viewHolder.itemController
        // These fields must be reassigned on every bind, or the reused controller would keep
        // acting on the previously bound ad and holder.
        controller.transitionManager = transitionManager
        controller.currentAd = item
        controller.viewPagerItem = viewHolder
        val titleText = item.getTitleText()
        controller.logTag = titleText
        val playbackHelper = controller.playbackHelper
        playbackHelper.title = titleText
        playbackHelper.adListener = controller.createPlaybackListener(item, viewHolder)

        // Apply the current tint to the tint view and the background view
        val target = colorAnimatorController.targetIndex
        // A value of -1 skips this block and leaves the layout's own backgrounds. Otherwise the
        // tint view gets a fresh drawable tinted with the item's backgroundColor. The background
        // view gets a ColorDrawable built from the target value.
        if (target != -1) {
            val bgDrawable =
                holder.itemView.context.getDrawable(2131231155)
            bgDrawable?.setTint(item.backgroundColor)
            viewHolder.tintView.background = bgDrawable

            val drawable = ColorDrawable(target)
            viewHolder.backgroundView.background = drawable
        }

        // Build the main image
        if (!item.visible) {
            // This is the same text fallback that AdImageListener uses when the title image fails
            // to load.
            viewHolder.mainImage.visibility = View.GONE
            viewHolder.fallbackTitle.visibility = View.VISIBLE
            viewHolder.fallbackTitle.text = item.getTitleText()
        } else {
            val ctx = viewHolder.mainImage.context
            val request: FrescoImage.FrescoImageRequest = item.createTitleImageRequest(viewHolder.mainImage)
            request.listener = AdImageListener(viewHolder.mainImage, ctx, viewHolder, item)
            request.load()
        }

        // Build the description text
        val ad = item.adData
        val programDesc = ad.programDescription ?: ""
        // Descriptions over 150 characters are cut and get an ellipsis, so 200 characters become
        // 151. Exactly 150 are kept whole, and a null description becomes empty.
        var descText =
            if (programDesc.length > 150) "${programDesc.take(150)}\u2026" else programDesc
        viewHolder.descriptionText.text = descText

        val rawButtonText = ad.buttonText ?: ""
        // The label is empty when there is no call to action or shouldSkipAction is true. A
        // 25-character label is cut to its first 20 characters. A blank one falls back to a
        // dictionary string chosen by ctaIndex, using the else id for -1.
        val buttonText =
            if (item.hasNoCallToAction || shouldSkipAction(item)) {
                ""
            } else {
                if (rawButtonText.isNotBlank()) {
                    rawButtonText.take(20)
                } else {
                    // Default button text for the call to action
                    val textId = when (ctaIndex(HPTCallToAction.fromValue(item.callToActionText))) {
                        1 -> 2132017489
                        2 -> 2132017488
                        3 -> 2132017490
                        4 -> 2132017491
                        5 -> 2132017487
                        else -> 2132017486
                    }
                    AppManager.clientDictionary.getString(textId)
                }
            }

        viewHolder.actionButton.text = buttonText
        // The logo is reset before any new load, so a recycled holder never shows the previous
        // ad's logo when this ad has none.
        viewHolder.brandingLogo.visibility = View.INVISIBLE
        viewHolder.brandingLogo.setImageURI(null as String?)
        val brandLogoUrl = ad.brandingLogoUrl
        if (StringUtils.hasText(brandLogoUrl ?: "")) {
            viewHolder.brandingLogo.visibility = View.VISIBLE
            val ctx = viewHolder.brandingLogo.context
            val r: FrescoImage.FrescoImageRequest =
                FrescoImage.FrescoImageRequest(viewHolder.brandingLogo)
            r.tag = "hpt_logo"
            r.url = ad.brandingLogoUrl ?: ""
            r.format = "png"
            r.lazyLoad = false
            r.listener = LogoImageListener(ctx, viewHolder.brandingLogo)
            // The request is sized from the current layout params, which LogoImageListener later
            // replaces with the loaded image's size.
            val w = viewHolder.brandingLogo.layoutParams.width
            val h = viewHolder.brandingLogo.layoutParams.height
            r.width = w
            r.height = h
            r.load()
        }

        // Load the hero image
        item.createHeroImageRequest(viewHolder.cardView).load()

        // Set the disclaimer text
        val stringId = if (FeatureFlagsHolder.instance.newDisclaimerEnabled) {
            2132017922
        } else {
            2132017923
        }
        viewHolder.disclaimerText.text = dictionary.getString(stringId)

        // Resize the button based on text content
        val layoutParams = viewHolder.actionButton.layoutParams
        // The same condition as the label, so a blank label also gets a width of 3 × density,
        // which is 6 px at density 2.0. Reassigning layoutParams makes the view lay out again with
        // the new width.
        if (item.hasNoCallToAction || shouldSkipAction(item)) {
            val scale = viewHolder.itemView.context.resources.displayMetrics.density
            layoutParams.width = (3 * scale).toInt()
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        viewHolder.actionButton.layoutParams = layoutParams

        // Assign the click listener
        viewHolder.actionButton.setOnClickListener(ClickDispatcher(item, this, controller, 6))


        // Initialize the color listener on the first bind
        if (viewHolder.colorListener == null) {
            // Registration happens once per holder until recycling, so rebinding never adds
            // duplicate listeners to the shared list.
            val listener = TintListener(this, viewHolder)
            viewHolder.colorListener = listener
            colorAnimatorController.listeners.add(listener)
        }

        // Replaced on every bind, so the focus listener always refers to the holder's current
        // state.
        viewHolder.actionButton.onFocusChangeListener = CarouselFocusListener(this, viewHolder)
    }

    /**
     * This undoes any faded alpha and hidden state left from before, and sets the fade controller
     * state to 2 each time the card returns to the window.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as AdViewHolder

        // Show the card and reset the fade controller state
        viewHolder.cardView.visibility = View.VISIBLE
        viewHolder.cardView.alpha = 1f
        viewHolder.fadeController.state = 2
    }

    /**
     * Ending the animator applies its end values, and clearing the reference ensures later fades
     * start from scratch. Hiding the player means the card shown on attach is not covered by stale
     * video.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as AdViewHolder
        logMessage("onViewDetachedFromWindow: $viewHolder")

        // Stop the playback
        viewHolder.itemController.cancelPlayback()

        // Cleanup for the fade in controller
        val controller: FadeAnimationController = viewHolder.fadeController
        controller.animator?.end()
        controller.animator = null

        // Hide the player view
        viewHolder.videoPlayer.visibility = View.GONE
    }

    /**
     * Removing the listener stops tint events from reaching a holder that will be rebound to a
     * different item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as AdViewHolder
        // Remove the color listener; the next bind adds a new one
        viewHolder.colorListener?.let { colorAnimatorController.listeners.remove(it) }
        viewHolder.colorListener = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
