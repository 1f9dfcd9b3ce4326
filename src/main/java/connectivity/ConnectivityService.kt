package connectivity

import com.symerex.client.connect.core.util.NetworkManager

/** The app's view of the device's connectivity, as the network manager reports it. */
class ConnectivityService(val networkManager: NetworkManager)
