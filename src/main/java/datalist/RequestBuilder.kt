package datalist

/**
 * Where a requested tile comes from: the template and datalist of its row, and its position there.
 */
class RequestBuilder {
    @JvmField
    var templateId: String? = null

    @JvmField
    var datalistId: String? = null

    @JvmField
    var position: Int = 0
}
