package deps

/** A dependency handed to a provider when it is built. */
class Dependency
