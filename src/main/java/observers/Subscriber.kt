package observers

import io.reactivex.rxjava3.core.Observer

/** Hears what a screen loads (such as a network page's network data) as it arrives, on the main thread. */
interface Subscriber : Observer<Any>
