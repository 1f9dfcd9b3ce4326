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
    /** The label of the module's content source, such as "on-now" or "resume-watching"; empty for none. */
    public String sourceLabel = "";
    /** The module's layout style, such as "full_bleed" or "button_horizontal"; null for the default. */
    public String layoutStyle;
    /** The title the module's items are shown under when they have none of their own; null for none. */
    public String fallbackTitle;
}
