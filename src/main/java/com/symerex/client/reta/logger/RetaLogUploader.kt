package com.symerex.client.reta.logger

/** Collects log lines and hands them, in order, to [upload] on each flush. */
class RetaLogUploader(private val upload: (List<String>) -> Unit) {

    private val pending = ArrayList<String>()

    @Synchronized
    fun add(line: String) {
        pending.add(line)
    }

    /** Uploads the lines collected so far; nothing is sent when none are pending. */
    @Synchronized
    fun flush() {
        if (pending.isEmpty()) return
        val lines = ArrayList(pending)
        pending.clear()
        upload(lines)
    }
}
