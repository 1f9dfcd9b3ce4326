package tracking

/**
 * A stream tracker, as ComponentFactory provides it (a new one on every call for any index but 0).
 * No caller reads a member of it: it is only made and handed out.
 */
class StreamTracker
