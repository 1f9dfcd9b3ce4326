/*
 * Wraps one AppManager reference, exposed as a plain Java field.
 */
package app.connect.factories

import com.symerex.client.connect.core.AppManager

class AppModule(@JvmField val appManager: AppManager)
