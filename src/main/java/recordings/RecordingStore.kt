package recordings

import io.objectbox.BoxStore

/** The recordings kept on the device, in the ObjectBox store named "recordings". */
class RecordingStore(val store: BoxStore)
