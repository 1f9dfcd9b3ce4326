package tiles

/** A view that hands its key events to a [KeyEventInterceptor] first, when one is set. */
interface KeyEventInterceptable {
    fun setKeyEventInterceptor(keyEventInterceptor: KeyEventInterceptor?)
}
