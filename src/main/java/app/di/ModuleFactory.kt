/*
 * Holds four untyped slots and a kind number, and the caller decides the role by choosing a
 * constructor and then calling the methods that expect those slot types; a mismatched pairing
 * fails with a ClassCastException. get() resolves four providers and builds either a
 * RecordingsRepository (kind 1) or a WorkInitializer (any other kind). accept reads a handler, an
 * id, an ad item and an advertisement from the slots to open a more-info view or a series details
 * page. visitNode reads a dependency map from the second slot and does a depth-first topological
 * sort with cycle detection.
 */
package app.di

import android.util.SparseArray
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.util.Pools
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRepository
import com.symerex.client.connect.core.ui.CustomSwipeViewPager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import com.symerex.client.rest.data.Advertisement
import di.RecordingsModule
import javax.inject.Provider
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.Executor
import recovery.DisasterRecoveryManager
import tabs.ManageTabs
import io.reactivex.rxjava3.functions.Consumer

/**
 * Holds up to four values; [kind] selects which role the instance plays.
 */
class ModuleFactory : Provider<Any>, Factory<Any>, Consumer<Any> {
    /**
     * Set by each constructor: 1 for the repository constructor, 4 for the view constructor, and
     * the passed value for the others; get() only tells 1 apart from everything else.
     */
    @JvmField val kind: Int
    /**
     * The meaning of these four slots depends entirely on which constructor filled them.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        // Stores all five arguments as given, with no check that the slot types fit the kind.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    // Depth-first visit that appends each node after all of its dependencies.
    fun visitNode(enchant: Any?, expected: ArrayList<Any?>, exception: HashSet<Any?>) {
        // A node already in expected has its whole subtree placed, so returning here keeps each
        // node in the output once; expected is the sorted output, and exception holds the nodes on
        // the current recursion path.
        if (expected.contains(enchant)) return

        // If we're already in the process of visiting this node, we have a cyclic dependency.
        if (exception.contains(enchant))
            throw RuntimeException("This graph contains cyclic dependencies")

        // The node is marked as on the path before its dependencies are visited, so a dependency
        // chain that leads back here trips the cycle check above.
        exception.add(enchant)

        // The second slot must be a SimpleArrayMap from node to an ArrayList of its dependencies,
        // as the single-int constructor's non-2 branch creates; a missing key yields null and the
        // node is a leaf. For A→[B] and B→[C], visiting A appends C, then B, then A.
        val multiple = (second as SimpleArrayMap<Any?, Any?>).getOrDefault(enchant, null) as ArrayList<Any?>?

        // Visit each dependency of this node; a node may have none.
        if (multiple != null) {
            val size = multiple.size
            for (i in 0 until size) {
                visitNode(multiple[i], expected, exception)
            }
        }

        // The node leaves the path once its subtree is done, so a node reached again through a
        // second branch of a diamond is found in expected instead of being reported as a cycle.
        exception.remove(enchant)

        // Add enchant to the end of the sorted list.
        expected.add(enchant)
    }

    override fun accept(o: Any) {
        // Only the first list element is used, and an empty list does nothing; a null first
        // element makes the !! below throw.
        val seriesList = o as List<*>
        if (seriesList.isNotEmpty()) {
            val data = seriesList[0] as ContentData?
            val isSeries = data!!.isSeries()
            val id = second as String
            val handler = first as CTAButtonHandler
            // A series item opens more-info with the AdItem in the third slot. Any other item gets
            // a fresh series ContentData keyed by the advertisement's seriesMetadataRootId, and
            // its details page opens with the ad's channel data.
            if (isSeries) {
                CTAButtonHandler.openMoreInfo(handler, id, data, third as AdItem)
            } else {
                val seriesData = ContentData()
                val type = ContentDataMapper.toType("series")
                val advertisement = fourth as Advertisement
                seriesData.seriesId = advertisement.seriesMetadataRootId
                seriesData.typeName = "series"
                seriesData.type = type
                handler.openDetailsPage(seriesData, id, advertisement.adChannelsData)
            }
        }
    }

    override fun get(): Any {
        when (kind) {
            1 -> {
                val manager = (first as Provider<*>).get() as RecordingManager
                val recoveryManager = (second as Provider<*>).get() as DisasterRecoveryManager
                val config = (third as Provider<*>).get() as ClientConfig
                val controller = (fourth as Provider<*>).get() as LoginController
                AppManager.appDependencies.getClientDictionary().getString(2132018695)
                // The config flag is read on each get() call and passed to the repository, so a
                // config change affects the next repository built.
                val useV53Endpoint = AppManager.appDependencies.getClientConfig().isEnabled("use_recording_endpoint_v5_3")
                return RecordingsRepository(manager, recoveryManager, config, useV53Endpoint, controller)
            }
            else -> {
                // Every kind other than 1 lands here, including kinds 2 and 4, whose slots hold no
                // providers.
                val executor = (first as Provider<*>).get() as Executor
                val storage = (second as Provider<*>).get() as EventStore
                val scheduler = (third as Provider<*>).get() as WorkScheduler
                val guard = (fourth as Provider<*>).get() as SynchronizationGuard
                return WorkInitializer_Factory.newInstance(executor, storage, scheduler, guard)
            }
        }
    }

    /**
     * Stores the root view and the tabs, then looks up a pager and a tab layout by resource id;
     * findViewById returns null when no such child exists, so the third and fourth slots may be
     * null.
     */
    constructor(view: View, manager: FragmentManager, tabs: ManageTabs) {
        kind = 4
        first = view
        second = tabs
        third = view.findViewById<CustomSwipeViewPager>(2131427980)
        fourth = view.findViewById<TabLayout>(2131428808)
    }

    /**
     * Kind 2 gets ArrayMap, SparseArray, LongSparseArray and ArrayMap. Any other value gets a pool
     * of 10 plus a SimpleArrayMap, an ArrayList and a HashSet, which matches the map type that
     * visitNode reads from the second slot.
     */
    constructor(seatActual: Int) {
        kind = seatActual
        when (seatActual) {
            2 -> {
                first = ArrayMap<Any, Any>()
                second = SparseArray<Any>()
                third = LongSparseArray<Any>()
                fourth = ArrayMap<Any, Any>()
            }
            else -> {
                first = Pools.SimplePool<Any>(10)
                second = SimpleArrayMap<Any, Any>()
                third = ArrayList<Any>()
                fourth = HashSet<Any>()
            }
        }
    }

    constructor(
        module: RecordingsModule,
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        fourth: Provider<*>
    ) {
        // Kind 1 makes get() resolve all four providers on every call and build a new
        // RecordingsRepository each time.
        kind = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }
}
