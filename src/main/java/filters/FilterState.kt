package filters

/** The state of a browse page's filters: the filters it offers and the values chosen. */
class FilterState(@JvmField val filterConfig: FilterConfig)
