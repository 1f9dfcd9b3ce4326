package app.modules;

import android.content.Intent;

import java.util.List;

import sections.Section;

/**
 * One section of content on a screen: its title, id, items and layout (the item template, such as
 * "poster_horizontal"), with the display flags its row or grid reads. The id is also the section
 * id its requests page through.
 */
public class ContentSection extends ModuleRequestInfo implements Section {

    public final String title;
    public final String id;
    public final String layout;

    public boolean showHeader;
    public boolean showTitle;
    public boolean showSeeMore;
    /** The source named on the section's tiles; null when none is shown. */
    public String source;

    /** Whether the section shows all its items rather than the first row. */
    public boolean expanded;
    /** Whether the section offers a "more" entry, which opens {@link #intent}. */
    public boolean showMore;
    public Intent intent;
    /** The label of the section's action (its "more" entry), or null for the default. */
    public String actionLabel;
    /** Whether a featured row of the section moves through its items on its own. */
    public boolean autoRotate;

    /** Whether the section shows its items in one scrolling row rather than a grid. */
    private boolean horizontal;
    /** Told of the item of the section that the user picks; null when picks go nowhere. */
    private Section.ItemClickListener clickListener;

    public ContentSection(String title, String id, String fullSearchQuery, List<?> items, String layout) {
        this.title = title;
        this.id = id;
        this.sectionId = id;
        this.fullSearchQuery = fullSearchQuery;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public boolean isHorizontal() {
        return horizontal;
    }

    @Override
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public Section.ItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void setClickListener(Section.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
