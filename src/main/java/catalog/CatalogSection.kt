package catalog

/**
 * A section of the catalog, whose items keep the place they were given in it; ItemComparator
 * kind 1 orders them by that position.
 */
class CatalogSection {

    /** One entry of a catalog section, at [position] (0 is the first). */
    class Item(@JvmField val position: Int)
}
