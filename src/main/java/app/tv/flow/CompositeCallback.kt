/*
 * Implements three callback roles in one class, and what first, second and third hold depends on
 * which entry point is used. As a Consumer, kind 0 turns a playback resolution error into a
 * change-PIN dialog, and any other kind fills a card view from program data. As an alert button
 * listener it handles the Wi-Fi settings, retry and login-error choices. As an
 * ObservableOnSubscribe it pages through an aggregator tile list and emits each batch. Callers
 * must pass objects of the types each entry point casts to, or a ClassCastException is thrown.
 */
package app.tv.flow

import aggregator.AggregatorTileSource
import android.content.Intent
import app.loginalert.BaseAlert
import app.loginalert.LoginAlertController
import app.loginalert.LoginErrorHelper
import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.tv.settings.parental.BaseParentalPinFragment
import com.symerex.client.connect.tv.settings.parental.ChangePinFragment
import app.tv.rows.BrandingUpdateReceiver
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileTaskFunction
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.RequestParams
import com.symerex.client.connect.tv.ContentMarker
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import runnables.IndexedRunnable
import java.util.Locale

// Shared callback; [kind] selects what accept() does.
class CompositeCallback(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : Consumer<Any>, BaseAlert.ButtonListener, ObservableOnSubscribe<Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val controller = (first as ContentMarker) as TvControllerFragment
                val pinFragment = third as BaseParentalPinFragment

                controller.hideProgress()

                val cData = pinFragment.contentData
                val error = t as PlaybackResolverException
                val newContentData = error.contentData()

                // The PIN already held by the PIN fragment is copied onto the error's content data
                // only when it is non-empty, so an empty PIN never overwrites one the error
                // already carries.
                if (StringUtils.isNotEmpty(cData.parentalPin)) {
                    newContentData.parentalPin = cData.parentalPin
                }

                val callback = second as AnimationHost
                val changePinFragment = ChangePinFragment()
                changePinFragment.navigator = callback
                // A new exception is built with the same error code and the updated content data
                // before it is handed to the dialog.
                val newError = PlaybackResolverException(error.errorCode(), newContentData)
                Logger2.getInstance().debug("NET003DEBUG", "TVPlaybackFlowController PlaybackResolverException: {}, {}", newError.errorCode(), newError.contentData())

                // second must be both an AnimationHost and a UiFragmentNavigator, because its
                // fragment manager hosts the dialog.
                changePinFragment.show((callback as UiFragmentNavigator).fragmentManager, newError.errorCode(), newError.contentData())
            }
            else -> {
                val programData = t as ProgramData

                val contentDataConverted = ContentDataMapper.fromProgramData(programData)

                val view = second as DraweeCardView
                // The view is tagged with the data converted from t, while the title below comes
                // from third, so the two sources can differ.
                view.setTag(contentDataConverted)
                val contentDataAlt = third as ContentData

                view.setTitleText(contentDataAlt.title + ClientUtils.getLangCodeSuffix(contentDataAlt))

                val appManager = AppManager
                val res = appManager.clientDictionary
                // The dictionary label is uppercased using the device's default locale.
                val label = res.getString(2132018005).uppercase(Locale.getDefault())
                val subtitle = BrandingUpdateReceiver.formatSubtitle(contentDataConverted)
                view.setContentText("$label $subtitle")

                // The accessibility description joins the title and content text set just above,
                // so it must run after them.
                view.setContentDescription(
                    StringUtils.join(view.getTitleText().toString(), view.getContentText())
                )
            }
        }
    }

    override fun onButtonClick(which: Int) {
        // activeDialog is a shared mutable holder, and both dismissal branches close its dialog
        // and clear it so the next alert starts from null.
        val activeDialog = first as Ref.ObjectRef<BaseAlert?>
        val alertController = second as LoginAlertController
        val retryHandler = third as ProfileTaskFunction

        when (which) {
            -2 -> {
                // When which is -2, Wi-Fi settings open from the current activity if there is one;
                // otherwise nothing happens.
                val activity = AppManager.lifecycle.getCurrentActivity()
                activity?.startActivityForResult(Intent("android.settings.WIFI_SETTINGS"), 0)
            }
            -3 -> {
                if (activeDialog.element != null) {
                    val obj = activeDialog.element
                    if (obj?.dialog != null) {
                        obj.dialog!!.dismiss()
                    }
                }
                activeDialog.element = null
                // The retry runs only after the dialog is gone, by passing the controller's stored
                // retry action to retryHandler.
                retryHandler.invoke(alertController.retryAction)
            }
            -1 -> {
                if (activeDialog.element != null) {
                    val obj = activeDialog.element
                    if (obj?.dialog != null) {
                        obj.dialog!!.dismiss()
                    }
                }
                activeDialog.element = null
                val retryAction = alertController.retryAction
                // When which is -1, a login error is shown instead, and it receives an
                // IndexedRunnable built from the controller, retryHandler, the retry action and
                // kind 4.
                LoginErrorHelper().showLoginError(null, "", IndexedRunnable(alertController, retryHandler, retryAction, 4))
            }
        }

    }

    /**
     * Runs synchronously on the subscribing thread, because each page is fetched with
     * blockingFirst.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val aggregatorTileRequest = first as RequestParams
        val tileSource = second as AggregatorTileSource
        val tileListId = third as String

        // The first request uses the first-page length, and each later one uses the next-page
        // length, which is read again from config on every loop. For example, with 12 and 24 the
        // requests ask for 12, then 24, then 24 again, until no next_tile_id comes back.
        var pageLength = AppManager.clientConfig.getInt("featured_screen_first_page_length")
        var next: String? = ""

        while (true) {
            aggregatorTileRequest.put("length", pageLength.toString())
            // next starts empty, so the first request sends no cursor; once set, next_tile_id
            // stays in the shared request map and is overwritten on each page.
            if (StringUtils.isNotEmpty(next)) {
                aggregatorTileRequest.put("next_tile_id", next!!)
            }
            try {
                Logger2.getInstance().debug("a", "Load next aggregator batch")
                // Defaults are reapplied to the same mutable request on every iteration.
                AggregatorTileSource.Companion.applyDefaults(aggregatorTileRequest)

                val batch = tileSource.api.getTileListV2(tileListId, aggregatorTileRequest.toMap()).blockingFirst()

                val batchTiles = batch as AggregatorTileListResponse

                Logger2.getInstance().debug("a", "Loaded batch")

                next = batchTiles.next_tile_id
                emitter.onNext(batchTiles)
            } catch (e: Exception) {
                // Any failure ends the stream with onError and returns, so onComplete is not sent.
                emitter.onError(e)
                return
            }
            pageLength = AppManager.clientConfig.getInt("featured_screen_next_page_length")
            // An empty or null next_tile_id marks the last page.
            if (!StringUtils.isNotEmpty(next)) break
        }
        emitter.onComplete()
    }
}
