package app.connect

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.ProgramApi

/** The platform services of the connect app that the shared dependencies hand out. */
class ConnectPlatformAppDependencies(private val restConnector: MobiRestConnector) {

    /** The program service, through the app's REST connector. */
    fun getProgramApi(): ProgramApi = restConnector.getNewService(ProgramApi::class.java)

    /** Whether the platform checks the device against the service's geofence at startup: it does, unless a flag or the config turns the check off. */
    val isGeoFenced: Boolean = true
}
