package factories

/**
 * A factory of the app's service objects that is handed out as a javax.inject.Provider: each
 * implementation builds the object its variant names on every get() (see app.dispatch.ServiceProvider).
 */
interface ProviderFactory
