package providers;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Keeps the SKU ids that name something: a channel's list may hold empty entries, which vending
 * can't resolve.
 */
public final class SkuFilter implements Predicate<String> {

    public static final SkuFilter INSTANCE = new SkuFilter();

    private SkuFilter() {
    }

    @Override
    public boolean test(String skuId) {
        return skuId != null && !skuId.isEmpty();
    }
}
