package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.mobile.eas.MobileEASController
import controllers.ControllerRegistration

/*
 * AppManager Init Task that initializes the EAS Controller
 */
class EasControllerInitTask: AppManagerTasks.Task() {

    /**
     * Registers a MobileEASController with the app dependencies on non-TV devices; on TV this task
     * does nothing.
     */
    override fun execute() {
        if (!AppManager.isTv()) {
            val controller = MobileEASController()
            AppManager.appDependencies.register(ControllerRegistration(controller))
        }
    }

}
