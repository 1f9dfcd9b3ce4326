package errorcodes

import com.symerex.client.reta.error.RetaOperation

/**
 * The numeric codes that the RETA event store reports its database failures with: a three-digit
 * code for the operation that failed and a two-digit code for the exception's class (by simple
 * name). Operations and exceptions not listed are reported as "000" and "00".
 */
object ErrorCodes {

    @JvmField
    val operationCodes: Map<RetaOperation, String> = mapOf(
        RetaOperation.OLD_DB_DELETE to "101",
        RetaOperation.INSERT to "102",
        RetaOperation.CORRUPTED_DB_DELETE to "103",
        RetaOperation.RECOVERED_FROM_LAST_DB_FAILURE to "104"
    )

    @JvmField
    val exceptionCodes: Map<String, String> = mapOf(
        "SQLiteDatabaseCorruptException" to "01",
        "SQLiteFullException" to "02",
        "SQLiteDiskIOException" to "03",
        "SQLiteCantOpenDatabaseException" to "04",
        "SQLiteReadOnlyDatabaseException" to "05",
        "SQLiteException" to "06"
    )
}
