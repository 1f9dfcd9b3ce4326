package app.observers

import androidx.lifecycle.Observer

/**
 * A LiveData observer whose [kind] picks what it does with each value for [target]. Kind 3 copies
 * the observed collection's items into the target list (LiveData delivers the current value when
 * the observer is registered, so the list holds it right after observe returns).
 */
class ObserverWrapper(private val target: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            3 -> (target as MutableList<Any?>).addAll(value as Collection<Any?>)
        }
    }
}
