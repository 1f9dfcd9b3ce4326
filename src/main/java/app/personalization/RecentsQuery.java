package app.personalization;

import java.util.Collections;
import java.util.List;

public final class RecentsQuery {
    public String category = null;
    public int limit = 100;
    public List<String> tags = Collections.emptyList();
    public String watchedState = null;
    public boolean includeAll = false;
    /**
     * When useLimit is false, no limit value is sent with the request.
     */
    public boolean useLimit = true;
    /** Where the page asked for starts: the cursor the page before it ended at; null for the first page. */
    public String cursor = null;
}
