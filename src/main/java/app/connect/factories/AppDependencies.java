package app.connect.factories;

import settings.ClientSettings;
import com.symerex.client.auth.AuthController;
import app.recordings2.RecordingRepository;
import com.symerex.client.connect.core.recording.RecordingManager;
import network.ApiProvider;
import app.connect.ConnectPlatformAppDependencies;
import com.symerex.client.connect.core.util.RegionSettings;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.PinEnforcementCallback;
import com.symerex.client.connect.core.datasources.AvailabilityDataSource;
import com.symerex.client.connect.core.epg.ChannelLineup;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.epg.EpgRepository;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.AppLoginConfigKt;
import com.symerex.client.connect.core.login.mobiidm.MobiIdmApi;
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin;
import com.symerex.client.connect.core.device.DeviceManager;
import com.symerex.client.connect.mobile.login.LoginActivityCredentialsPrompterKt;
import com.symerex.client.vending.VendingManager;
import android.content.Context;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.menu.MenuItemsProvider;
import com.symerex.client.connect.core.notification.NotificationHelper;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.ott.OttAppProvider;
import com.symerex.client.connect.core.pcd.PCDBackupResponseProvider;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.HttpClientPolicyImpl;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import aggregator.AggregatorTileSource;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.RecommendationApi;

import javax.inject.Provider;

import org.json.JSONObject;

import app.prefs.PrefsModelProxy;
import localization.ClientDictionary;
import location.IpLocationManager;
import player.DefaultStreamResolver;
import player.StreamResolver;

/**
 * The app's shared objects, one of each, that AppManager hands out as appDependencies.
 */
public class AppDependencies implements AppDependencyProvider, repository.DataRepository {

    private ClientConfig clientConfig = new ClientConfig(new JSONObject());

    /**
     * The app's module, which the factories of {@code app.connect.factories} take: the shared
     * objects below are made by those factories, each by the kind that makes it.
     */
    private AppModule appModule() {
        return new AppModule(AppManager.INSTANCE);
    }

    private ClientDictionary clientDictionary;

    private final ProfileManager profileManager = new ProfileManager();

    private LoginController loginController;

    private final EpgDmaManager epgDmaManager = new EpgDmaManager();

    private Provider<MobiRestSettings> carrierInfoProvider;

    private AuthController authController;

    /** The attribution SDK's token; no such SDK is in the build, so there is none. */
    public Provider<String> getTokenProvider() {
        return () -> null;
    }

    /** The client configuration; an empty one (every key at its default) until one is loaded. */
    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /** The client configuration (the same as {@link #getClientConfig()}). */
    public ClientConfig getConfig() {
        return getClientConfig();
    }

    /** Puts a loaded client configuration in place of the current one. */
    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    private final AccountStatus accountStatus = new AccountStatus();

    /** The state of the account the device is signed in with. */
    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    /** The settings this client keeps on the device, loaded on first use. */
    public ClientSettings getClientSettings() {
        return ClientSettings.Loader.load();
    }

    /** The app's texts; made over the application's resources when first asked for. */
    public ClientDictionary getClientDictionary() {
        if (clientDictionary == null) {
            clientDictionary = new ClientDictionary(AppManager.INSTANCE.applicationContext().getResources());
        }
        return clientDictionary;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    private OttAppProvider ottAppProvider;

    /** The OTT app providers of the lineup; made on first use over the profile manager and the client configuration then in place. */
    public OttAppProvider getOttAppProvider() {
        if (ottAppProvider == null) {
            ottAppProvider = (OttAppProvider) new IpOttFactory(appModule(), () -> profileManager, () -> clientConfig, 1).get();
        }
        return ottAppProvider;
    }

    private ConnectPlatformAppDependencies platformDependencies;

    /** The connect app's platform services (the program API); made on first use over the REST connector. */
    public ConnectPlatformAppDependencies getPlatformDependencies() {
        if (platformDependencies == null) {
            platformDependencies = new ConnectPlatformAppDependencies(restConnector());
        }
        return platformDependencies;
    }

    /** The platform services under the name the startup checks use. */
    public ConnectPlatformAppDependencies getPlatformManager() {
        return getPlatformDependencies();
    }

    private OTTDeeplinkHandler ottDeeplinkHandler;

    /** The OTT apps' deeplink handler, over the OTT app provider; made on first use. */
    public OTTDeeplinkHandler getOttDeeplinkHandler() {
        if (ottDeeplinkHandler == null) {
            ottDeeplinkHandler = new OTTDeeplinkHandler(getOttAppProvider());
        }
        return ottDeeplinkHandler;
    }

    /**
     * Signs the user in and out, and tells whether a user is signed in; made on first use over the
     * account's credentials ({@link #getAuthController()}), with the phone's sign-in screen
     * (LoginActivity, started from the current activity) asking for the credentials.
     */
    public synchronized LoginController getLoginController() {
        if (loginController == null) {
            loginController = AppLoginConfigKt.createLoginController(getAuthController(), profileManager,
                    VendingManager.getInstance(), new DeviceManager(restConnector().getCoreServices()), getClientDictionary(),
                    () -> LoginActivityCredentialsPrompterKt.promptForUserCredentials(AppManager.INSTANCE.applicationContext(),
                            AppManager.lifecycle.getCurrentActivity()));
            for (Object controller : registeredControllers.values()) {
                followLogin(controller);
            }
        }
        return loginController;
    }

    public EpgDmaManager getEpgDmaManager() {
        return epgDmaManager;
    }

    private EpgRepository epgRepository;

    /**
     * The guide's channel lineup and listings (the channel repository), over the guide service;
     * made when first asked for, unless one was put in.
     */
    public synchronized EpgRepository getEpgRepository() {
        if (epgRepository == null) {
            epgRepository = new EpgRepository(restConnector().getGuideServices());
        }
        return epgRepository;
    }

    public void setEpgRepository(EpgRepository epgRepository) {
        this.epgRepository = epgRepository;
    }

    private FavoritesManager favoritesManager;

    /** The favourite channels of the profiles (FavoritesManager); null until the store's opener sets it. */
    public FavoritesManager getFavoritesManager() {
        return favoritesManager;
    }

    public void setFavoritesManager(FavoritesManager favoritesManager) {
        this.favoritesManager = favoritesManager;
    }

    /** Makes the app's FavoritesManager over {@code box} (the FavoriteData box of the app's ObjectBox store). */
    public FavoritesManager createFavoritesManager(io.objectbox.Box<com.symerex.client.rest.data.FavoriteData> box) {
        favoritesManager = new FavoritesManager(new storage.FavoritesRepository(box), profileManager,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppManager.INSTANCE.applicationContext()),
                getEpgRepository(), getPreferencesManager());
        return favoritesManager;
    }

    private final ChannelLineup channelLineup = new ChannelLineup();

    /** The channel line-up the number keys tune through, over the guide's channels. */
    public ChannelLineup getChannelLineup() {
        return channelLineup;
    }

    private NetworkManager networkManager;

    /** Follows the device's network connection; made when first asked for. */
    public NetworkManager getNetworkManager() {
        if (networkManager == null) {
            networkManager = (NetworkManager) new ServiceFactory(appModule(), 2).get();
        }
        return networkManager;
    }

    private NetworkModule networkModule;

    /** Makes the HTTP clients outside the REST connector (the player's); made when first asked for. */
    public NetworkModule getNetworkModule() {
        if (networkModule == null) {
            networkModule = new NetworkModule();
        }
        return networkModule;
    }

    /** Gives the player's stream resolver (a DefaultStreamResolver), a new one on every call. */
    public Provider<StreamResolver> getStreamResolverProvider() {
        return DefaultStreamResolver::new;
    }

    /** The app-wide general preferences. */
    public PreferencesManager getPreferencesManager() {
        return (PreferencesManager) new AppCoreFactory(appModule(), 2).get();
    }

    /** Gives the Do-Not-Sell settings of the phone's DnsFragment, over the general preferences; a new one on every call. */
    public Provider<PinEnforcementCallback> getPinEnforcementCallbackProvider() {
        return () -> new PinEnforcementCallback(getPreferencesManager());
    }

    private NotificationHelper notificationHelper;

    /** Gives the app's notifications as the TV notification listener reads them; one for the app, made on first use. */
    public Provider<NotificationHelper> getNotificationHelperProvider() {
        return () -> {
            if (notificationHelper == null) {
                notificationHelper = (NotificationHelper) new ProfileNotificationFactory(appModule(), this::getPreferencesManager, 1).get();
            }
            return notificationHelper;
        };
    }

    private MenuItemsProvider menuItemsProvider;

    /** Gives the TV main navigation's menu items; one for the app, made on first use. */
    public Provider<MenuItemsProvider> getMenuItemsProvider() {
        return () -> {
            if (menuItemsProvider == null) {
                menuItemsProvider = new MenuItemsProvider();
            }
            return menuItemsProvider;
        };
    }

    private PCDBackupResponseProvider pcdBackupResponse;

    /** Gives the PCD screens' backup response store, over the general preferences; made on first use. */
    public Provider<PCDBackupResponseProvider> getPcdBackupResponseProvider() {
        return () -> {
            if (pcdBackupResponse == null) {
                pcdBackupResponse = new PCDBackupResponseProvider(getPreferencesManager());
            }
            return pcdBackupResponse;
        };
    }

    /**
     * Gives the REST settings, whose carrier product version the requests carry, as the REST
     * connector reads them: null until the network setup puts its provider in.
     */
    public Provider<MobiRestSettings> getCarrierInfoProvider() {
        return () -> carrierInfoProvider == null ? null : carrierInfoProvider.get();
    }

    /**
     * Where the backend is (the same settings the REST connector uses): the REST settings, else
     * the address the connector falls back to.
     */
    public Provider<MobiRestSettings> getRestUrlProvider() {
        return carrierInfoProvider != null ? carrierInfoProvider : this::connectorSettings;
    }

    private MobiRestSettings connectorSettings() {
        try {
            java.net.URL url = new java.net.URL(restConnector().baseUrl());
            return new MobiRestSettings(url.getProtocol(), url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort(), null);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException("Bad backend address", e);
        }
    }

    public void setCarrierInfoProvider(Provider<MobiRestSettings> carrierInfoProvider) {
        this.carrierInfoProvider = carrierInfoProvider;
    }

    private MobiRestConnector restConnector;

    /**
     * The REST connector that makes the backend's services; made on first use, under the client
     * configuration's HTTP client policy and over the REST settings once they are in place.
     */
    public MobiRestConnector restConnector() {
        if (restConnector == null) {
            restConnector = new MobiRestConnector(new HttpClientPolicyImpl(), () -> carrierInfoProvider == null ? null : carrierInfoProvider.get());
        }
        return restConnector;
    }

    private AggregatorTileSource aggregatorTileSource;

    /** The aggregator's tile lists, made on first use over the connector's aggregator service. */
    public synchronized AggregatorTileSource aggregator() {
        if (aggregatorTileSource == null) {
            aggregatorTileSource = new AggregatorTileSource(restConnector().getNewService(AggregatorAPI.class));
        }
        return aggregatorTileSource;
    }

    /**
     * The app's content provider: the lookups the content data sources go through (a program by
     * its title, TitleLookupDataSource).
     */
    public final providers.DefaultContentProvider contentProvider = new providers.DefaultContentProvider();

    /**
     * The lookup of content by id (a page of networks by their ids, ProviderNetworksDataSource):
     * the on-demand search service, which holds the guide's networks.
     */
    public com.symerex.client.connect.core.ondemand.OnDemandSearchService contentLookup() {
        return com.symerex.client.connect.core.AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
    }

    /** The guide service's REST calls (series, programs, on-demand titles), through the connector. */
    public GuideAPI getRestApi() {
        return restConnector().getGuideServices();
    }

    /** The guide's data, as the content lookups ask for it: {@link #getEpgRepository()}. */
    @Override
    public EpgRepository getEpgManager() {
        return getEpgRepository();
    }

    /** The guide service, as the content lookups ask for it: {@link #getRestApi()}. */
    @Override
    public GuideAPI getRestService() {
        return getRestApi();
    }

    /** Gives the recommendation service's REST calls, through the connector; a new service on every call. */
    public Provider<RecommendationApi> getRecommendationApi() {
        return () -> restConnector().getNewService(RecommendationApi.class);
    }

    private final RegionSettings regionSettings = new RegionSettings();

    /** The regions of the user's lineups, as content requests send them. */
    public RegionSettings regionSettings() {
        return regionSettings;
    }

    /** The REST APIs as an ApiProvider hands them out: the guide API is {@link #getRestApi()}. */
    public ApiProvider getApiProvider() {
        return this::getRestApi;
    }

    /**
     * The signed-in account's credentials; made on first use, signing in at the identity service
     * (MobiIdmPlugin) through the REST connector, as the app's client id and this device.
     */
    public synchronized AuthController getAuthController() {
        if (authController == null) {
            Context context = AppManager.INSTANCE.applicationContext();
            authController = AppLoginConfigKt.createAuthController(context, profileManager,
                    () -> new MobiIdmPlugin(restConnector().getNewService(MobiIdmApi.class), context.getPackageName(),
                            AppManager.deviceId()));
            // The recordings' calls (RecordingManager) go to the guide service as this account.
            RecordingManager.INSTANCE.setApi(new RecordingRepository(getRestApi(), authController, profileManager));
        }
        return authController;
    }

    public void setAuthController(AuthController authController) {
        this.authController = authController;
    }

    private final AvailabilityDataSource availabilityDataSource = new AvailabilityDataSource();

    /** The channels available to the user (the guide's lineup), that channel search results are matched against. */
    public AvailabilityDataSource getAvailabilityDataSource() {
        return availabilityDataSource;
    }

    private IpLocationManager ipLocationManager;

    /** Finds the user's market (DMA) from the device's IP address; made on first use. */
    public synchronized IpLocationManager ipLocationManager() {
        if (ipLocationManager == null) {
            Provider<Context> context = () -> AppManager.INSTANCE.applicationContext();
            ipLocationManager = (IpLocationManager) new DmaServiceFactory(appModule(), context,
                    () -> new com.symerex.client.connect.core.util.DeviceInfo(context.get()),
                    () -> (com.symerex.client.connect.core.location.LocationChecker) new NetworkLocationFactory(appModule(), context, 1).get(),
                    () -> clientConfig, () -> profileManager, this::getLoginController).get();
        }
        return ipLocationManager;
    }

    private PrefsModelProxy prefsModelProxy;

    /** The personalization (recents) repository the app reads through: anonymous until a profile is active. */
    public synchronized PrefsModelProxy prefsModelProxy() {
        if (prefsModelProxy == null) {
            prefsModelProxy = new PrefsModelProxy();
        }
        return prefsModelProxy;
    }

    private com.symerex.client.connect.core.media.blackout.BlackoutSettings blackoutSettings;

    /** The app's one store of blackout policies by channel (a BlackoutSettings), made on first use. */
    public Provider<com.symerex.client.connect.core.media.blackout.BlackoutSettings> getBlackoutManagerProvider() {
        return () -> {
            synchronized (this) {
                if (blackoutSettings == null) {
                    blackoutSettings = new com.symerex.client.connect.core.media.blackout.BlackoutSettings();
                }
                return blackoutSettings;
            }
        };
    }

    /** The viewer's personalized-ads choice (kept in the general preferences), that sign-out resets. */
    public app.playback.SearchFilter personalization() {
        return new app.playback.SearchFilter();
    }

    private AndroidComponents androidComponents;

    /** The app's Android-side components that the sign-in and sign-out steps use; made on first use. */
    public synchronized AndroidComponents androidComponents() {
        if (androidComponents == null) {
            androidComponents = new AndroidComponents();
        }
        return androidComponents;
    }

    private app.account.migration.MigrationManager migrationManager;

    /** The account migration's starter, made on first use. */
    public synchronized app.account.migration.MigrationManager getMigrationManager() {
        if (migrationManager == null) {
            migrationManager = new app.account.migration.MigrationManager();
        }
        return migrationManager;
    }

    /** The controllers made at start, one of each kind. */
    private final java.util.Map<Class<?>, Object> registeredControllers = new java.util.LinkedHashMap<>();

    /**
     * Keeps a controller made at start (the phone's EAS controller) for as long as the app runs, one
     * of each kind: the init tasks may run again, and a controller made then takes the earlier one's
     * place. A controller that is a LoginListener follows the sign-in: the login controller tells it
     * when the user signs in and out.
     */
    public synchronized void register(controllers.ControllerRegistration registration) {
        Object earlier = registeredControllers.put(registration.controller.getClass(), registration.controller);
        if (loginController != null) {
            if (earlier instanceof LoginListener) {
                loginController.unregisterListener((LoginListener) earlier);
            }
            followLogin(registration.controller);
        }
    }

    /** Registers the controller with the login controller when it follows the sign-in. */
    private void followLogin(Object controller) {
        if (controller instanceof LoginListener) {
            loginController.registerListener((LoginListener) controller);
        }
    }
}
