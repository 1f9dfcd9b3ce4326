package queries

import io.objectbox.Property
import io.objectbox.query.QueryBuilder

/** Conditions added to ObjectBox queries. */
object QueryBuilderExt {

    /**
     * Narrows [builder] to the objects whose string [property] equals [value], case-sensitively; a
     * null [value] matches the objects whose property is null.
     */
    @JvmStatic
    fun <T> equalTo(builder: QueryBuilder<T>, property: Property<T>, value: String?): QueryBuilder<T> =
        if (value == null) builder.isNull(property)
        else builder.equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
}
