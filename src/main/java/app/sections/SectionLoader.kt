package app.sections

import com.symerex.client.connect.core.datasources.ContentDataSource

/**
 * One section of a featured screen to load: its id, the data source it loads from and the query
 * handed to that source. SwitchSupplier kind 1 runs the load (only when logged in, for sources
 * that need login).
 */
class SectionLoader(
    @JvmField val sectionId: String,
    @JvmField val dataSource: ContentDataSource<Any?>,
    @JvmField val query: Any?
)
