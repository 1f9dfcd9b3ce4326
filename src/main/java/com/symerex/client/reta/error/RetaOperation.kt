package com.symerex.client.reta.error

/**
 * The operations of the RETA event store whose failures (and recovery) are reported as error
 * events; ErrorCodes gives each its numeric code.
 */
enum class RetaOperation {
    /** Deleting the database file of the store's earlier version. */
    OLD_DB_DELETE,
    /** Storing a new event. */
    INSERT,
    /** Deleting a database that failed, so that it can be made anew. */
    CORRUPTED_DB_DELETE,
    /** The first operation that succeeds after a failed one. */
    RECOVERED_FROM_LAST_DB_FAILURE
}
