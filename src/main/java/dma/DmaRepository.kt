package dma

/**
 * The last DMA service answer: the user's market (DMA) name and zip code, null until a lookup has
 * answered.
 */
class DmaRepository {
    @JvmField
    var dmaName: String? = null

    @JvmField
    var zipCode: String? = null
}
