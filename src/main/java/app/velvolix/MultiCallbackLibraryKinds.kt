/*
 * Serves several unrelated callback roles through one class: each interface method does its own
 * work on `target`, and `onComplete` also branches on `kind`. Visitor methods turn descriptors
 * into reflected members. Function descriptors go through `n` to a `KFunctionImpl`. Property
 * descriptors go through `p` to a property implementation chosen by receiver count and mutability.
 * The remaining descriptor kinds give null. `c` and `onResult` resume the `i_2` held in `target`.
 * `get` builds a `q_2` from the `Context` inside the `target` `MultiConsumer`. `G` hands back
 * `target`, and `onComplete` cancels a future or releases a latch.
 */
package app.velvolix

// These parts of MultiCallback are copies of library internals that no project code constructs:
// kotlin-reflect's descriptor visitor that builds reflected functions and properties (the
// KDeclarationContainerImpl constructor, a, d to k, n to q), the androidx.credentials coroutine
// callback (c, onResult), the datatransport schema-manager provider (get), a bolts-style task
// continuation (G) and the Firebase instance-id task listener (onComplete with a task).
// They reach private members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt).

import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Observer
import a3.q_2
import aggregator.AggregatorSectionsSource
import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.k_2
import carousel.CarouselTypes
import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.deeplink.DeeplinkContentFilter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.session.HeartbeatEvent
import com.symerex.client.connect.core.login.tasks.LoginTaskAction
import com.symerex.client.connect.core.media.PlaybackPolicy
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.core.pcd.CarouselData
import com.symerex.client.connect.core.recording.RecordingChange
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingScheduler
import com.symerex.client.connect.core.recording.RecordingsViewModel
import com.symerex.client.connect.core.sequencer.tasks.NetworkCheckTask
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ContentImageUtil
import com.symerex.client.connect.core.util.ErrorMessages
import com.symerex.client.connect.mobile.recordings.RecordingsListState
import com.symerex.client.connect.tv.android.WatchNextSyncer
import com.symerex.client.connect.tv.deeplink.PlaybackDeeplinkHandler
import com.symerex.client.connect.tv.multiview.player.MultiviewPlayerController
import app.tv.mainnav.ProfileMenuFragment
import com.symerex.client.connect.tv.settings.legal.DnsSettingsFragment
import com.symerex.client.reta.logger.RetaLogUploader
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import com.symerex.client.rest.data.SeriesRecordingResponse
import com.symerex.client.util.NetworkUtil
import com.symerex.platform.core.dto.DmaResponse
import dialogs.AlertDialogFragment
import dialogs.DialogBuilder
import dma.DmaRepository
import app.account.migration.ErrorCodeBuilder
import headers.CarouselHeaderItem
import heartbeat.HeartbeatSession
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import kotlin.collections.r_2
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty0Impl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KMutableProperty2Impl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractTypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.B_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.F_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.G_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.w_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.y_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.z_2
import kotlinx.coroutines.i_2
import models.AggregatorModel
import presenters.RecordButtonPresenter
import queries.QueryBuilderExt
import retrofit2.HttpException
import rows.CarouselRowPresenter
import rows.CarouselRowPresenterConfig
import rows.ExtendedListRow
import rows.PosterListRow
import sections.SectionsSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

// supertypes of these parts
private abstract class MultiCallbackLibraryKinds :
    l3.e_2<Any?>,
    V2.b_2<Any?>,
    k_2<Any, Any>,
    i4.c_2<Any?, Any?>,
    kotlin.reflect.jvm.internal.impl.descriptors.k_2<Any?, Any?> {

    /**
     * Builds the instance over a reflection container, passing 29 as the second constructor
     * argument; `n` and `p` later read that container back from `target`.
     */
    constructor(container: KDeclarationContainerImpl) : this(container, 29)

    /**
     * The task argument is ignored, whatever its state or result; the continuation's value is
     * always the held `target`.
     */
    override fun G(task: i4.n_2<Any?>?): Any? {
        return target
    }

    /**
     * Descriptors of this kind produce no reflected member; `d`, `e`, `f`, `g`, `h`, `j` and `q`
     * also return null, so only `n`, `p` and the methods delegating to `n` build objects.
     */
    override fun a(descriptor: w_2?, data: Any?): Any? {
        return null
    }

    /**
     * The failure path: the argument must be a `GetCredentialException`, or the cast throws before
     * `target` is resumed.
     */
    override fun c(o: Any) {
        val error = o as GetCredentialException
        @Suppress("UNCHECKED_CAST")
        (target as i_2<Any?>).resumeWith(Result.failure(error))
    }

    override fun d(descriptor: AbstractTypeAliasDescriptor?, data: Any?): Any? {
        return null
    }

    override fun e(descriptor: y_2?, data: Any?): Any? {
        return null
    }

    override fun f(descriptor: z_2?, data: Any?): Any? {
        return null
    }

    override fun g(descriptor: N_2?, data: Any?): Any? {
        return null
    }

    /**
     * Reads the `Context` two levels down (this `target`, then the `MultiConsumer`'s `target`) and
     * names the database with the fixed events string and the schema version held in `q_2.e`.
     */
    override fun get(): Any? {
        val context = (target as MultiConsumer).target as Context
        val schemaVersion = q_2.e
        return q_2(context, "com.google.android.datatransport.events", schemaVersion)
    }

    override fun h(descriptor: B_2?, data: Any?): Any? {
        return null
    }

    /**
     * `i`, `k` and `o` all forward to `n`, so these three descriptor kinds are reflected the same
     * way, as functions.
     */
    override fun i(descriptor: G_2, data: Any?): Any? {
        return n(descriptor, data)
    }

    override fun j(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.d_2?, data: Any?): Any? {
        return null
    }

    override fun k(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.i_2, data: Any?): Any? {
        return n(descriptor, data)
    }

    /**
     * The data cast throws when data is any other type, including null; the result is bound to the
     * container in `target`, which must be a `KDeclarationContainerImpl`.
     */
    override fun n(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.r_2, data: Any?): Any? {
        data as la.r_2
        return KFunctionImpl(target as KDeclarationContainerImpl, descriptor)
    }

    override fun o(descriptor: F_2, data: Any?): Any? {
        return n(descriptor, data)
    }

    /**
     * The success path of the same `target` that `c` fails; the argument must be an
     * `androidx.credentials.w_2`.
     */
    override fun onResult(o: Any) {
        val result = o as androidx.credentials.w_2
        @Suppress("UNCHECKED_CAST")
        (target as i_2<Any?>).resumeWith(Result.success(result))
    }

    /**
     * As in `n`, data must be an `la.r_2` or the cast throws.
     */
    override fun p(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.E_2, data: Any?): Any? {
        data as la.r_2
        // Number of receivers (extension and dispatch) selects the property implementation.
        val receiverCount = (if (descriptor.C != null) 1 else 0) + (if (descriptor.D != null) 1 else 0)
        // Mutability picks the `KMutable*` family over the read-only one; `receiverCount` then
        // picks arity 0, 1 or 2.
        val isVar = descriptor.o
        val container = target as KDeclarationContainerImpl
        // Example: `C` set, `D` null and `o` false give count 1 and a `KProperty1Impl`; both
        // receivers set with `o` true give count 2 and a `KMutableProperty2Impl`.
        if (isVar) {
            if (receiverCount == 0) {
                return KMutableProperty0Impl<Any?>(container, descriptor)
            }
            if (receiverCount == 1) {
                return KMutableProperty1Impl<Any?, Any?>(container, descriptor)
            }
            if (receiverCount == 2) {
                return KMutableProperty2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        } else {
            if (receiverCount == 0) {
                return KProperty0Impl<Any?>(container, descriptor)
            }
            if (receiverCount == 1) {
                return KProperty1Impl<Any?, Any?>(container, descriptor)
            }
            if (receiverCount == 2) {
                return KProperty2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        }
        throw KotlinReflectionInternalError("Unsupported property: $descriptor")
    }

    override fun q(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.h_2?, data: Any?): Any? {
        return null
    }

    /**
     * The task argument is not read; only `kind` decides which `target` is released.
     */
    override fun onComplete(task: l3.j_2<Any?>?) {
        val target = this.target
        when (kind) {
            // `cancel(false)` stops the scheduled future from running if it has not started,
            // without interrupting it once it is running.
            2 -> {
                (target as ScheduledFuture<*>).cancel(false)
            }
            else -> {
                // Every kind other than 2 counts the latch down by one, so a thread waiting on it
                // continues once its count reaches zero.
                FirebaseInstanceId.j
                (target as CountDownLatch).countDown()
            }
        }
    }
}
