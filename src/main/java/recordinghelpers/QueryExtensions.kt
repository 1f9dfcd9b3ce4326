package recordinghelpers

import io.objectbox.Property
import io.objectbox.query.QueryBuilder

/** Conditions shared by the recording queries. */
object QueryExtensions {

    /** Keeps the objects whose string property equals value exactly (case sensitive). */
    fun <T> matchValue(builder: QueryBuilder<T>, property: Property<T>, value: String): QueryBuilder<T> =
        builder.equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
}
