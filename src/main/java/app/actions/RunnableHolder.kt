package app.actions

/**
 * Holds the [runnable] that a consumer runs when its value arrives, whatever the value (RowFactory
 * as a Consumer<Boolean>).
 */
class RunnableHolder(@JvmField val runnable: Runnable)
