package rows

import io.reactivex.rxjava3.functions.BiConsumer

/**
 * Receives a reloaded carousel row: accept(section, position) is called with the row's section and
 * its boxed Int position, so the screen can refresh that row in place.
 */
interface RowCallback : BiConsumer<Any, Any>
