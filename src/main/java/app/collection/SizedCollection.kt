package app.collection

/** A list made with room for a given number of items up front. */
class SizedCollection<E>(initialCapacity: Int) : ArrayList<E>(initialCapacity)
