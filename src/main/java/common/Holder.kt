package common

/** A store of string values under keys. */
interface Holder {

    fun put(key: String, value: String)
}
