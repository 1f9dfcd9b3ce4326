package app.modules;

import java.util.List;

/**
 * What the content request of one module (a row or grid of a screen) is built from: the section it
 * pages through (the fallback id when it has none), its full search query, the page size, the name
 * of the screen it sits on, and the items loaded so far.
 */
public class ModuleRequestInfo {

    public String sectionId;
    public String fallbackId;
    public String fullSearchQuery;
    public String pageSize;
    public String pageName;
    public List<?> items;
}
