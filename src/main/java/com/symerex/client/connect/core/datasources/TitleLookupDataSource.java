/*
 * Looks up content by title through the default content provider's lookup service and maps the
 * result with ResultMapper3.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.DispatchRunnable;
import app.dispatch.ResultMapper3;
import io.reactivex.rxjava3.core.Observable;
import providers.DefaultContentProvider;
import com.symerex.client.connect.core.AppManager;

public final class TitleLookupDataSource extends ContentDataSource
{
    public TitleLookupDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    @Override
    public final Observable loadData(Object request)
    {
        // The request must be the title string.
        String title = (String) request;

        // DispatchRunnable runs when the stream completes or errors, before the subscriber is
        // told, but not when it is disposed.
        return ((DefaultContentProvider) AppManager.appDependencies.contentProvider)
            .lookupService()
            .lookup(title)
            .map(new ResultMapper3(16))
            .toObservable()
            .doOnTerminate(
                new DispatchRunnable(this, 6)
            );
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
