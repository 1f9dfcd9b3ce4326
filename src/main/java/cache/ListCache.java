package cache;

import java.util.Collections;
import java.util.List;

/**
 * The last list that a load delivered, kept in memory (SwitchCallback kind 5 puts each new list
 * here); empty until the first load.
 */
public class ListCache {
    /** The last list delivered; each delivery replaces it. */
    public List<?> items = Collections.emptyList();
}
