package app.connect

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.ProgramApi

/** The platform services of the connect app that the shared dependencies hand out. */
class ConnectPlatformAppDependencies(private val restConnector: MobiRestConnector) {

    /** The program service, through the app's REST connector. */
    fun getProgramApi(): ProgramApi = restConnector.getNewService(ProgramApi::class.java)
}
