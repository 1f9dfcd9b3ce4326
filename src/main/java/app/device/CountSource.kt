package app.device

/** Counts something when asked; the count is handed on to a [counting.CountListener]. */
fun interface CountSource {
    fun count(): Int
}
