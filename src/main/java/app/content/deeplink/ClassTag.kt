/*
 * Exposes a tag string equal to this class's simple name, "ClassTag".
 */
package app.content.deeplink

class ClassTag {
    val tag:String = ClassTag::class.java.simpleName
}
