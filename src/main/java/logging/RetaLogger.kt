package logging

/** Where the RETA event store writes its log lines; the app hands in one that logs through Logger2. */
interface RetaLogger {

    fun info(tag: String, message: String)

    fun error(tag: String, message: String)
}
