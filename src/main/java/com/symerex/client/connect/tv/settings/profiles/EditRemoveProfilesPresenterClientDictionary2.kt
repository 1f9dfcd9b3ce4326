/*
 * Supplies the client dictionary from the app dependencies whenever this parameter-less callback
 * is invoked.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.AppManager

// a simple parameter-less invocation callback
internal object EditRemoveProfilesPresenterClientDictionary2 : () -> Any {
    override fun invoke(): Any {
        return AppManager.appDependencies.getClientDictionary()
    }
}
