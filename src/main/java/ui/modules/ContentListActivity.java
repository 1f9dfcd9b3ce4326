/*
 * Shows a paged list of content items in a grid. onCreate reads intent extras, picks a presenter
 * from the item template, wires a ModuleAdapter over the shared items list, and asks the subclass
 * for a data source. onStart loads the first page when the list is empty. ScrollLoadListener calls
 * loadContent again at the list end. refreshUI on the update action clears the items and rebuilds
 * the source. The running load is held in loadObserver, so a new load or onDestroy can dispose it
 * first.
 */
package ui.modules;

import app.binding.ContentBinding;
import binding.RefreshRunnable;

import config.AppConfig;

import app.dispatch.CallbackDispatcher2;
import app.dispatch.CallbackDispatcher3;
import app.dispatch.DispatchCallback;
import app.dispatch.ResponseMapper2;
import app.loginalert.ErrorListener;
import schedulers.AppSchedulers;
import app.tasks.MultiTypeTask;
import app.ui.actions.DispatchRunnable;

import app.modules.ContentSection;
import app.modules.ModuleRequestInfo;

import builders.RequestBuilder;

import schedulers.SchedulerProvider;

import localization.ClientDictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.mobile.BaseActivity;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import java.util.ArrayList;

public abstract class ContentListActivity extends BaseActivity {
    public static final int INITIAL_PAGE = 0;

    public String dataSourceId;
    /**
     * Its primary must be a ContentDataSource, because loadContent casts it. Its secondary is
     * passed to getContentData.
     */
    public MultiTypeTask dataSource;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public ModuleAdapter adapter;
    public ConsumerSingleObserver<?> loadObserver;

    public String title = "";

    /** Posts the refresh steps of refreshUI to the main thread. */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The same instance is handed to the adapter, which keeps it as its modules list, so clearing
     * it here also empties what the adapter shows.
     */
    public final ArrayList items = new ArrayList<>();

    /**
     * May return null, in which case onCreate and refreshUI show the empty view instead of
     * loading.
     */
    public abstract MultiTypeTask
    createDataSource(final String id);

    public final void loadContent() {
        ContentDataSource source = (ContentDataSource) dataSource.primary;

        // Loading starts only when there is a source that has more pages and is not already
        // loading, so repeated scroll callbacks do not start parallel loads.
        if (source != null && source.canLoadMore() && !source.loading) {
            progressBar.setVisibility(View.VISIBLE);

            // Drops a still running load before starting the next one
            if (loadObserver != null) {
                DisposableHelper.dispose(loadObserver);
            }

            // Each response is mapped with ResponseMapper2 and collected into one list, with
            // concatMapEager keeping the source order. The fetch runs on the I/O scheduler, and
            // results are delivered on the scheduler from SchedulerProvider.
            loadObserver = (ConsumerSingleObserver<?>) source.getContentData(dataSource.secondary)
                .concatMapEager(new ResponseMapper2(5))
                .toList()
                .subscribeOn(AppSchedulers.ioScheduler)
                .observeOn(SchedulerProvider.get())
                .subscribe(new CallbackDispatcher2(this, 6),
                                                      new DispatchCallback(this, 12));
        }
    }

    public final void updateEmptyView() {
        // The empty view is visible only when the adapter's list holds zero entries.
        emptyView.setVisibility(adapter.modules.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final ErrorListener.Callback getOnErrorListener() {
        return new CallbackDispatcher3(this, 6);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131623973);
        recyclerView = findViewById(2131427745);
        progressBar = findViewById(2131427749);
        emptyView = findViewById(2131427734);

        Intent intent = getIntent();

        String moduleTitle = "NA";
        String moduleId = "NA";
        String fullSearchQuery = "NA";
        String itemTemplate = null;

        // With an intent present, the title and search query take the extras even when they are
        // missing and so null. The module id keeps "NA" unless its extra exists.
        if (intent != null) {
            itemTemplate = intent.getStringExtra("moduleItemTemplate");
            fullSearchQuery = intent.getStringExtra("fullSearchQuery");

            moduleTitle = intent.getStringExtra("title");
            String value = intent.getStringExtra("module_id");
            if (value != null) {
                moduleId = value;
            }
        }

        if (itemTemplate == null) {
            itemTemplate = "landscape_brief";
        }
        ModulePresenter presenter = AppConfig.presenterFor(itemTemplate);

        int columns = 1;
        // A negative value means no column resource, as BasePresenter returns -1, so the grid
        // stays at one column.
        if (presenter.getColumnsResId() > -1) {
            columns = getResources().getInteger(presenter.getColumnsResId());
        }

        GridLayoutManager layout = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layout);

        ModuleAdapter moduleAdapter2 = new ModuleAdapter(presenter, this, items);
        ContentSection section = new ContentSection(moduleTitle, moduleId, fullSearchQuery, items,
                                                    itemTemplate);
        // Setting callbacks here means the adapter never builds its own binding in
        // onBindViewHolder, which happens only while callbacks is null.
        moduleAdapter2.callbacks = new ModuleDataConfig(section, screenName);
        adapter = moduleAdapter2;
        recyclerView.setAdapter(moduleAdapter2);
        recyclerView.addOnScrollListener(new ScrollLoadListener(this));

        Intent intent2 = this.getIntent();
        if (intent2 != null) {
            dataSourceId = intent2.getStringExtra("data_source_id");
            // Without an intent, dataSource stays null, and the check at the end of onCreate shows
            // the empty view.
            dataSource = this.createDataSource(dataSourceId);

            title = intent2.getStringExtra("title");
            intent2.getStringExtra("module_section_id");
            intent2.getStringExtra("fullSearchQuery");
        }

        setupToolbar();

        toolbar.setTitle(title);

        // The first toolbar child gets a content description made of the title, a space and a
        // dictionary string.
        if (toolbar.getChildCount() > 0) {
            ClientDictionary dictionary = AppManager.INSTANCE.clientDictionary();
            String description = title + " " + dictionary.getString(2132017214);
            View view = toolbar.getChildAt(0);

            view.setContentDescription(description);
        }

        if (dataSource == null) {
            updateEmptyView();
        }
    }

    @Override
    public void onResume() {
        Logger2.getInstance().contentInfo.updateContentData(null);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (loadObserver != null) {
            // Disposing here stops a pending load from delivering its callbacks after the activity
            // is destroyed.
            DisposableHelper.dispose(loadObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first page is requested only while the list is empty, so restarting an activity that
        // already shows items does not reload them.
        if (dataSource != null && StringUtils.isEmpty(items)) {
            loadContent();
        }
    }

    @Override
    public final void refreshUI(String action) {
        // The update action resets everything only when a source exists: it clears the items,
        // posts a refresh to the main thread, and recreates the source from the stored id before
        // loading again. Any other action only posts a DispatchRunnable.
        if ("com.symerex.mobiconnect.DMA_UPDATE".equals(action)) {
            if (dataSource != null) {
                items.clear();
                mHandler.post(new RefreshRunnable(this, 2));

                dataSource = this.createDataSource(dataSourceId);

                if (dataSource == null) {
                    updateEmptyView();
                } else {
                    loadContent();
                }
            }
        } else {
            mHandler.post(new DispatchRunnable(this, 6));
        }
    }

    /**
     * Binding that exposes the ContentSection as request info and copies its fields into a
     * RequestBuilder. Its constructor also stamps the section with the screen name.
     */
    public final class ModuleDataConfig extends ContentBinding {
        public final ContentSection request;

        public ModuleDataConfig(ContentSection request, String screenName) {
            super(null);
            this.request = request;
            request.pageName = screenName;
        }

        @Override
        public final ModuleRequestInfo getRequestInfo() {
            return this.request;
        }

        @Override
        public final RequestBuilder buildRequest(RequestBuilder builder) {
            ModuleRequestInfo info = this.request;
            String sectionId = info.sectionId;
            // sectionId "s2" with fallbackId "f1" gives pageToken "s2", while an empty sectionId
            // gives pageToken "f1". In both cases builder.sectionId is "f1".
            String pageToken = !StringUtils.hasText(
                sectionId) ? info.fallbackId : sectionId;
            String fallbackId = info.fallbackId;
            String fullSearchQuery = info.fullSearchQuery;
            String pageSize = info.pageSize;

            builder.pageToken = pageToken;
            builder.sectionId = fallbackId;
            builder.searchQuery = fullSearchQuery;
            builder.pageSize = pageSize;
            return builder;
        }
    }
}
