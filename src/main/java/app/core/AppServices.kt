package app.core

import app.connect.factories.AppDependencies

/**
 * The app's services as the startup hands them on to the first screen once it shows: the app's
 * dependencies, made before any activity.
 */
class AppServices(val dependencies: AppDependencies)
