/*
 * Loads related content in one of two ways, chosen on every load by
 * ClientUtils.supportsEnhancedRecommendations. With that flag set, the params go to
 * fetchRecommendations from BaseRelatedDataSource. Otherwise a SearchRequest is built from the ref
 * id and ref types and sent to primaryGuideApi.getRelatedContent, and the response goes through
 * RelatedResponseHandler and then SwitchFunction with this source. requestRecommendations builds
 * the enhanced call from the active profile, the auth token and the params' query map.
 * isAutoRefresh follows the same flag, so only the enhanced path refreshes by itself.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.SwitchFunction;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.util.StringUtils;
import config.FeatureConfig;
import handlers.RelatedResponseHandler;
import network.ApiProvider;

import java.util.HashMap;

public final class RelatedContentDataSource extends BaseRelatedDataSource {

    /**
     * Supplies the auth token sent with each enhanced recommendations request.
     */
    public final AuthController authController;

    /** The next_index of the last recommendations page; more pages follow while it is positive. */
    public int nextIndex;

    /**
     * Whether the rows this source serves (RelatedToRecentsDataSource) load their related content;
     * off unless a screen turns it on, as ContentDataSource.shouldLoadRelated is.
     */
    public boolean relatedEnabled;

    public RelatedContentDataSource(AuthController authController) {
        super(Type.RELATED_CONTENT);
        this.authController = authController;
    }

    @Override
    public RelatedContentParams createRequest() {
        return new RelatedContentParams();
    }

    @Override
    public boolean isAutoRefresh() {
        return ClientUtils.supportsEnhancedRecommendations();
    }

    public int getItemLimit() {
        return limit;
    }

    @Override
    public Observable<ContentData> load(RelatedContentParams params) {
        if (ClientUtils.supportsEnhancedRecommendations()) {
            if (ClientUtils.isUserOutOfHome()) {
                // This runs only when the user is out of home, so the flag is always sent as
                // "true".
                params.put("is_out_of_home_enabled", Boolean.toString(ClientUtils.isUserOutOfHome()), false);
            }

            return fetchRecommendations(params);
        }
        else {
            SearchRequest request;
            // A missing ref id or ref types list yields an empty Observable, which completes
            // without emitting and without error.
            if (params.refId != null && params.refTypes != null) {
                request = new SearchRequest();
                request.put("ref_id", params.refId, false);
                request.putList("ref_types", params.refTypes);
                request.put("recommendation_type", (String) params.params.get("recommendation_type"), false);
                request.build();
            } else {
                request = null;
            }

            if (request == null) {
                return Observable.empty();
            }

            OnDemandSearchService service = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
            HashMap query = request.params;
            Observable recommendations;
            // These checks run on the built query, so values that come out empty from build() end
            // in an IllegalArgumentException error instead of a request.
            if (!StringUtils.isEmpty((String) query.get("ref_id"))
                    && !StringUtils.isEmpty((String) query.get("ref_types"))) {
                String refTypes = (String) query.get("ref_types");
                String refId = (String) query.get("ref_id");
                String recommendationType = (String) query.get("recommendation_type");
                String facets = (String) query.get("facets");
                String lengthValue = request.getParam("length");
                // The length value is parsed eagerly, so a non-numeric length such as "ten" throws
                // NumberFormatException from load itself rather than through the Observable. An
                // absent length is passed as null.
                Integer length = lengthValue != null ? Integer.valueOf(Integer.parseInt(lengthValue)) : null;
                String regions = (String) query.get("regions");
                recommendations = service.primaryGuideApi
                        .getRelatedContent(refTypes, refId, recommendationType, facets, length, regions)
                        .flatMap(new RelatedResponseHandler(2, service, request));
            } else {
                recommendations = Observable.error(new IllegalArgumentException("Request parameters are invalid"));
            }

            return recommendations.flatMap(new SwitchFunction(this, 3));
        }
    }

    /**
     * Requests the related content for the item described by the params.
     *
     * @param params related content query parameters
     * @return a flowable that emits the related recommendations response
     */
    @Override
    public Observable<RecommendationsResponse> requestRecommendations(RelatedContentParams params) {
        GuideAPI api = ((ApiProvider) AppManager.appDependencies.getApiProvider()).guideApi();
        // The comparison ignores case and treats a null type as not series. For example, type
        // "Series" with recommendationId "abc" sends "series|abc", while any other type sends
        // "shared_ref|abc".
        String type = "series".equalsIgnoreCase(params.type) ? "series" : "shared_ref";
        // The params' own map is passed as the query, not a copy.
        HashMap query = params.params;
        FeatureConfig.INSTANCE.get();
        if (StringUtils.isNotEmpty((String) null)) {
            FeatureConfig.INSTANCE.get();
            query.put("pcd_population", null);
        }
        return api.getRelatedContent(AppManager.appDependencies.getProfileManager().getActiveProfileId(),
                type + "|" + params.recommendationId,
                authController.getAuthToken(),
                query);
    }
}
