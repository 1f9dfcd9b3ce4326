package metrics

import com.symerex.client.connect.core.log.Logger2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Times one load of a screen for analytics: when it started, how long it took (-1 while not
 * measured) and the views shown meanwhile; reportLoad writes the record to the log.
 */
class LoadTimeTracker(var startTime: Long, var loadTime: Long, var screenName: String) {

    /** One object per view attached during the load (its carousel name and time). */
    var events = JSONArray()

    /** Starts timing a new load from now. */
    fun start() {
        startTime = System.currentTimeMillis()
    }

    /** Writes the load record: the screen, its load time and the views shown. */
    fun reportLoad() {
        val record = JSONObject()
        record.put("screen_name", screenName)
        record.put("load_time_ms", loadTime)
        record.put("views", events)
        Logger2.getInstance().info("LoadTimeTracker", record.toString())
    }
}
