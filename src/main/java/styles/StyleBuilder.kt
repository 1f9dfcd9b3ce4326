package styles

import app.account.migration.ErrorCodeBuilder

/** Builds the error code that a dialog shows: the base code and its [level] (ErrorCodeBuilder's sub code). */
class StyleBuilder(private val baseCode: String) {
    @JvmField
    var level: Int = -1

    fun build(): String {
        val code = ErrorCodeBuilder(baseCode)
        code.subCode = level
        return code.toDisplayString()
    }
}
