package downloads

/** A file to download: the name it is stored under in the cache folder. */
class DownloadRequest(@JvmField val fileName: String)
