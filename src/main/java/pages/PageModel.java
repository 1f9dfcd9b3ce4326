package pages;

import app.tasks.MultiTypeTask;

/**
 * What a browse page shows: its title, the request that loads its content (a kind 2
 * {@link MultiTypeTask}: the source in primary, the request in secondary) and the category name its
 * analytics report.
 */
public interface PageModel {

    /** The page's title. */
    String getTitle();

    /** The source and request of the page's content. */
    MultiTypeTask createRequest();

    /** The page's category name in analytics. */
    String getCategoryName();
}
