/*
 * Untyped MapFunction form of RecordingWrapperMapper: casts the input to Recording and wraps it in
 * Result2.Success.
 */
package app.recordings2

import app.rxfunctions.MapFunction
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording

object RecordingWrapper : MapFunction {
    override fun apply(o: Any): Any = Result2.Success(o as Recording)
}
