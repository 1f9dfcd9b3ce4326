package app.personalization;

import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the user's recents from the repository's store (after fetchRecents' refresh) and keeps
 * those that match the query: a ref type among the tags (comma joined; none keeps every type), the
 * category when one is given, and the watched state (completed) when one is given.
 */
public final class RecentsFetchTask implements Callable<List<RecentEntry>> {

    public final RecentsRepositoryImpl repository;
    public final String tags;
    public final String category;
    public final Boolean watched;

    public RecentsFetchTask(RecentsRepositoryImpl repository, String tags, String category, Boolean watched) {
        this.repository = repository;
        this.tags = tags;
        this.category = category;
        this.watched = watched;
    }

    @Override
    public List<RecentEntry> call() {
        List<String> refTypes = StringUtils.hasText(tags)
                ? Arrays.asList(tags.split(","))
                : Collections.<String>emptyList();
        List<RecentEntry> matching = new ArrayList<>();
        for (RecentEntry entry : repository.store.getAll(repository.userId)) {
            if (!refTypes.isEmpty() && !refTypes.contains(entry.item.ref_type)) {
                continue;
            }
            if (StringUtils.hasText(category) && !category.equals(entry.item.category)) {
                continue;
            }
            if (watched != null && watched != entry.item.completed) {
                continue;
            }
            matching.add(entry);
        }
        return matching;
    }
}
