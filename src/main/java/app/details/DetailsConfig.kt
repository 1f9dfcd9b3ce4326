package app.details

/**
 * Display options of a details request; a series request holds one with the defaults.
 */
class DetailsConfig
