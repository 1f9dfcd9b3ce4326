package providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;

/**
 * The app's content provider (AppDependencies.contentProvider): where the content data sources
 * look content up.
 */
public final class DefaultContentProvider {

    /**
     * The service that looks content up by its title (OnDemandSearchService.lookup): the app's
     * on-demand search service.
     */
    public OnDemandSearchService lookupService() {
        return AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
    }
}
