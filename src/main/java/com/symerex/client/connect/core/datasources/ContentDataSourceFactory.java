/*
 * Maps each ContentDataSource.Type to a newly built, configured source, so every call returns
 * fresh instances and never a shared one. Some cases return a single source; others pair two
 * sources in a RecordingSourceFactory or inject a helper source or dependency through public
 * fields. Dependencies such as the AuthController, ClientDictionary and VendingManager are fetched
 * when the call runs, so AppManager.appDependencies must already be set up for the types that need
 * them. Each case fixes the new source's own Type constant rather than passing the argument along.
 * Ordinals without a case, such as 30 and 31 or anything above 36, throw IllegalArgumentException.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.epg.EpgRequest;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.vending.VendingManager;
import localization.ClientDictionary;
import java.util.ArrayList;

public final class ContentDataSourceFactory {
    /**
     * A null type fails with a NullPointerException when ordinal() is called, before the switch is
     * reached.
     */
    public static ContentDataSource<?> createSource(ContentDataSource.Type type) {
        ContentDataSource<?> source;
        // the cases are the ordinals of ContentDataSource.Type
        switch (type.ordinal()) {
            case 0: {
                ProviderNetworksDataSource networksDataSource =
                        new ProviderNetworksDataSource(ContentDataSource.Type.NETWORK, SearchRequest.class);
                // The networks source gets a new empty pendingIds list before it is returned, so
                // callers can add to it straight away.
                networksDataSource.pendingIds = new ArrayList<>();
                source = networksDataSource;
                break;
            }
            case 1: {
                source = new ChannelDataSource(ContentDataSource.Type.CHANNEL, EpgRequest.class);
                break;
            }
            case 2: {
                SeriesDataSource seriesDataSource = new SeriesDataSource();
                SeriesSearchRequestDataSource seriesSearchDataSource =
                        new SeriesSearchRequestDataSource(ContentDataSource.Type.SERIES);
                // Two sources are paired here, series first and series search second. Cases 5, 9
                // and 10 build the same kind of pair, each with a different first and second
                // source.
                source = new RecordingSourceFactory(seriesDataSource, seriesSearchDataSource);
                break;
            }
            case 3: {
                source = new ClipDataSource(ContentDataSource.Type.CLIP);
                break;
            }
            case 4: {
                source = new MusicSearchDataSource(ContentDataSource.Type.MUSIC);
                break;
            }
            case 5: {
                MovieRecommendationDataSource movieRecommendationDataSource = new MovieRecommendationDataSource();
                MoviesDataSource moviesDataSource = new MoviesDataSource(ContentDataSource.Type.MOVIE);
                source = new RecordingSourceFactory(movieRecommendationDataSource, moviesDataSource);
                break;
            }
            case 6: {
                source = new OnDemandInventoryDataSource(ContentDataSource.Type.VOD, String.class);
                break;
            }
            case 7: {
                source = new PopularityRecommendationDataSource();
                break;
            }
            case 8: {
                // Each case that needs auth reads the AuthController at call time, so a source
                // holds whichever controller the dependencies held when it was created.
                AuthController authController = AppManager.appDependencies.getAuthController();
                source = new ProfileRecommendationDataSource(authController);
                break;
            }
            case 9: {
                PopularityRecommendationDataSource popularDataSource = new PopularityRecommendationDataSource();
                SearchResultDataSource searchResultDataSource = new SearchResultDataSource();
                source = new RecordingSourceFactory(popularDataSource, searchResultDataSource);
                break;
            }
            case 10: {
                AuthController authController = AppManager.appDependencies.getAuthController();
                ProfileRecommendationDataSource profileDataSource = new ProfileRecommendationDataSource(authController);
                SearchResultDataSource searchResultDataSource = new SearchResultDataSource();
                source = new RecordingSourceFactory(profileDataSource, searchResultDataSource);
                break;
            }
            case 11: {
                // The recently watched source returned here runs availability checks
                // (skipAvailabilityCheck is false). The copy built inside the related-to-recents
                // case sets it to true instead. Both turn refreshOnLoad off.
                ValidatedDataSource watchedDataSource =
                        new ValidatedDataSource(ContentDataSource.Type.RECENTLY_WATCHED, null);
                watchedDataSource.skipAvailabilityCheck = false;
                watchedDataSource.refreshOnLoad = false;
                source = watchedDataSource;
                break;
            }
            case 12: {
                AuthController authController = AppManager.appDependencies.getAuthController();
                RelatedToRecentsDataSource relatedDataSource =
                        new RelatedToRecentsDataSource(ContentDataSource.Type.RELATED_TO_RECENTS, ItemKey.class);
                ValidatedDataSource watchedDataSource =
                        new ValidatedDataSource(ContentDataSource.Type.RECENTLY_WATCHED, null);
                watchedDataSource.refreshOnLoad = false;
                watchedDataSource.skipAvailabilityCheck = true;
                relatedDataSource.recentlyWatchedSource = watchedDataSource;
                relatedDataSource.relatedContentSource = new RelatedContentDataSource(authController);
                source = relatedDataSource;
                break;
            }
            case 13: {
                source = new RecordingsDataSource(ContentDataSource.Type.RECENTLY_RECORDED);
                break;
            }
            case 14: {
                source = new RecordingDataSource2(ContentDataSource.Type.SCHEDULED_RECORDINGS);
                break;
            }
            case 15: {
                source = new SportsOnNowDataSource(ContentDataSource.Type.SPORTS_ON_NOW);
                break;
            }
            case 16: {
                source = new NewsSearchDataSource(ContentDataSource.Type.NEWS_ON_NOW);
                break;
            }
            case 17: {
                source = new MoviesSearchDataSource(ContentDataSource.Type.MOVIES_ON_NOW);
                break;
            }
            case 18: {
                source = new AggregatorDataSource(ContentDataSource.Type.AGGREGATOR_LIST, AggregatorRequest.class);
                break;
            }
            case 19: {
                source = new SearchResultDataSource();
                break;
            }
            case 20: {
                // The variable has the raw ContentDataSource type only so that limit can be set. A
                // channel search starts with a page of 25.
                ContentDataSource channelSearchDataSource =
                        new ChannelSearchDataSource(ContentDataSource.Type.CHANNEL_SEARCH_RESULT, SearchRequest.class);
                channelSearchDataSource.limit = 25;
                source = channelSearchDataSource;
                break;
            }
            case 21: {
                ClientDictionary dictionary = AppManager.appDependencies.getClientDictionary();
                source = new MarketingTilesDataSource(dictionary);
                break;
            }
            case 22: {
                AuthController authController = AppManager.appDependencies.getAuthController();
                source = new RelatedContentDataSource(authController);
                break;
            }
            case 23: {
                source = new SearchDetailsDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY, SearchParams.class);
                break;
            }
            case 24: {
                SearchRequestDataSource searchRequestDataSource =
                        new SearchRequestDataSource(ContentDataSource.Type.LIVE, SearchRequest.class);
                // Live search starts paging from the first result.
                searchRequestDataSource.setStartIndex(0);
                source = searchRequestDataSource;
                break;
            }
            case 25: {
                VendingManager manager = VendingManager.getInstance();
                // The catalog source receives the VendingManager singleton through its
                // vendingManager field rather than its constructor.
                VendingCatalogDataSource offerDataSource = new VendingCatalogDataSource(ContentDataSource.Type.OFFER, FilterCriteria.class);
                offerDataSource.vendingManager = manager;
                source = offerDataSource;
                break;
            }
            case 26: {
                source = new CatchupDataSource(ContentDataSource.Type.CATCHUP, CatchupRequest.class);
                break;
            }
            case 27: {
                source = new TitleLookupDataSource(ContentDataSource.Type.PROGRAM, String.class);
                break;
            }
            case 28: {
                source = new EpisodeDataSource(ContentDataSource.Type.EPISODE);
                break;
            }
            case 29: {
                source = new SharedRefDetailsDataSource(ContentDataSource.Type.SHARED_REF_DETAILS, ContentIdsRequest.class);
                break;
            }
            case 32: {
                source = new CarouselDataSource();
                break;
            }
            case 33: {
                source = new NetworkSearchDataSource();
                break;
            }
            case 34: {
                source = new GuideSearchDataSource(ContentDataSource.Type.SEARCH_SHARED, SearchParams.class);
                break;
            }
            case 35: {
                source = new ChannelSearchByFacetsDataSource(ContentDataSource.Type.SEARCH_SHARED_CHANNEL_WITH_FACET,
                        SearchRequest.class);
                break;
            }
            case 36: {
                source = new RecordingDataSource(ContentDataSource.Type.FILTERED_RECORDING);
                break;
            }
            default: {
                // The message includes type.name(), so the exception shows which constant has no
                // case, for example a type whose ordinal is 30.
                String format = "ContentDataSourceFactory -> createSource() is called with illegal data type: " + type.name();
                throw new IllegalArgumentException(format);
            }
        }

        return source;
    }
}
