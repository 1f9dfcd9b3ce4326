package json.serializers

/**
 * Contains a list of possible names for the same key of json.
 *
 * Example: let's say a json sends its keys in snake_case while the other side uses PascalCase, and we want to map
 * both to the same variable. Then we can have this example:
 *
 * If the json is like this:
 *
 * Json
 * ```
 * {
 *     snake_case_name: "a"
 * }
 * ```
 *
 * And we want to serialize that into this data class:
 *
 * Serializable Data Class
 * ```
 * @Serializable
 * data class FlattenedObjectWithNameList(
 *     @NameList(["snake_case_name", "PascalCaseName"])
 *     val propertyThatHaveNames: String
 * )
 *```
 *
 * @property names List of names that the property can have. Example: if you want the name to be
 * "PascalCaseName" you will do this:
 * ```
 * @SerialName("PascalCaseName")
 * val propertyThatHaveNames: String
 * ```
 * But if you want the name to be either "snake_case_name" and "PascalCaseName" then you need the [NameList]
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class NameList(val names: Array<String>)
