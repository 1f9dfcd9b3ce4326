/*
 * Supplies the list for a "See All" screen. createDataSource first asks RowSourceFactory for a
 * source built from the section id and search query intent extras. Only when that returns null
 * does it take the pending child-module list from ModuleDataHolder. That list is wrapped in a
 * non-paging ChildModuleDataSource and returned inside a MultiTypeTask.
 */
package com.symerex.client.connect.mobile.modules.featured

import io.reactivex.rxjava3.core.Observable
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.util.StringUtils
import app.dispatch.DispatchRunnable
import modules.ModuleDataHolder
import app.rows.RowSourceFactory
import app.tasks.MultiTypeTask
import ui.modules.ContentListActivity
import java.util.Collections

open class ModuleChildActivity : ContentListActivity() {
    final override fun getScreenName(): String = "See All"

    /**
     * Serves a fixed in-memory list; items must be assigned before fetchContentData runs, or the
     * lateinit read throws.
     */
    class ChildModuleDataSource(type: ContentDataSource.Type, c: Class<*>?) : ContentDataSource<ContentData>(type, c) {
        lateinit var items: List<ContentData>

        override fun fetchContentData(req: ContentData?): Observable<ContentData> =
            Observable.fromIterable(items)
                .doOnComplete(DispatchRunnable(this, 3))

        override fun supportsPaging() = false
    }

    final override fun createDataSource(type: String?): MultiTypeTask? {
        val sectionId = intent.getStringExtra("module_section_id")
        val searchQuery = intent.getStringExtra("fullSearchQuery")
        return RowSourceFactory.resolveSource(sectionId, searchQuery) ?: run {
            // The pending child module list is handed over once and then cleared
            val childModuleData = ModuleDataHolder.childModuleData
            // When the holder has nothing pending, no source is built and the method returns null.
            if (StringUtils.isNotNullOrEmpty(childModuleData)) {
                ModuleDataHolder.childModuleData = Collections.emptyList()
                // The list is wrapped as a curated aggregator list with no class argument.
                val source = ChildModuleDataSource(ContentDataSource.Type.CURATED_AGGREGATOR_LIST, null).apply {
                    items = childModuleData
                }
                MultiTypeTask(2, source, null)
            } else null
        }
    }
}
