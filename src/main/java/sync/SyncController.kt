package sync

import javax.inject.Provider
import tasks.AsyncResult

/**
 * Runs a sync whose steps chain on [AsyncResult]s: [resultProvider] gives, for each step, the
 * source whose task the step's continuation returns.
 */
class SyncController(@JvmField val resultProvider: Provider<AsyncResult.Source>)
