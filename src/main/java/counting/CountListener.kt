package counting

/** Told a count once it is made. */
fun interface CountListener {
    fun onCount(count: Int)
}
