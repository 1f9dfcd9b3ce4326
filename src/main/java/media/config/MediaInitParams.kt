package media.config

import com.symerex.client.connect.core.media.constants.SupportedMediaType

/**
 * Class for holding the caller's media init parameters
 */
data class MediaInitParams (

	@JvmField val SID: String,
	@JvmField val DeviceType: String,
	@JvmField val Carrier: String,
	@JvmField val Product: String,
	@JvmField val AppVersion: String,
	@JvmField val SupportedMediaTypes: ArrayList<String>,
	val CellCap: String = "cellcap",
	@JvmField val ProfileID: String,
	@JvmField val AppID: String,
	@JvmField val AntID: String,
	@JvmField val InHomeStatus: String,
    val EnableDRM: Boolean = true,
    val LMServer: String,
    val RMServer: String,
    val EnableLog: Boolean = true,
    val WidevineClientProxyHost: String,
    val DeviceId: String,
    val AppName: String,
    val UserAgent: String,
    val DeviceMake: String,
    val DeviceModel: String,
    val VdalGov: String = "timeline",
    @JvmField val AppVer: String,
    val Network: String,
    val Sst: String,
    val screenSize: String,
    val devBrand: String,
    val adParamSessionId: String,
    val adParamDeviceType: String
) {
    /**
     * The parameters without a default, in the order of the primary constructor; CellCap,
     * EnableDRM, EnableLog and VdalGov keep their defaults (SessionInitTask passes them so). The
     * media types go in by name; a value the caller does not have goes in as "".
     */
    constructor(
        SID: String?,
        DeviceType: String?,
        Carrier: String?,
        Product: String?,
        AppVersion: String?,
        SupportedMediaTypes: List<SupportedMediaType>,
        ProfileID: String?,
        AppID: String?,
        AntID: String?,
        InHomeStatus: String?,
        LMServer: String?,
        RMServer: String?,
        WidevineClientProxyHost: String?,
        DeviceId: String?,
        AppName: String?,
        UserAgent: String?,
        DeviceMake: String?,
        DeviceModel: String?,
        AppVer: String?,
        Network: String?,
        Sst: String?,
        screenSize: String?,
        devBrand: String?,
        adParamSessionId: String?,
        adParamDeviceType: String?
    ) : this(
        SID = SID ?: "",
        DeviceType = DeviceType ?: "",
        Carrier = Carrier ?: "",
        Product = Product ?: "",
        AppVersion = AppVersion ?: "",
        SupportedMediaTypes = SupportedMediaTypes.mapTo(ArrayList()) { it.toString() },
        CellCap = "cellcap",
        ProfileID = ProfileID ?: "",
        AppID = AppID ?: "",
        AntID = AntID ?: "",
        InHomeStatus = InHomeStatus ?: "",
        EnableDRM = true,
        LMServer = LMServer ?: "",
        RMServer = RMServer ?: "",
        EnableLog = true,
        WidevineClientProxyHost = WidevineClientProxyHost ?: "",
        DeviceId = DeviceId ?: "",
        AppName = AppName ?: "",
        UserAgent = UserAgent ?: "",
        DeviceMake = DeviceMake ?: "",
        DeviceModel = DeviceModel ?: "",
        VdalGov = "timeline",
        AppVer = AppVer ?: "",
        Network = Network ?: "",
        Sst = Sst ?: "",
        screenSize = screenSize ?: "",
        devBrand = devBrand ?: "",
        adParamSessionId = adParamSessionId ?: "",
        adParamDeviceType = adParamDeviceType ?: ""
    )

    /**
     * A directory of the caller's choice for the media engine's logs; null leaves the engine's
     * own default. The player hands it to the engine settings when it builds its config.
     */
    @JvmField var logDirectory: String? = null
}
