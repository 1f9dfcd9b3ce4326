package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.rest.data.OfferData;
import com.symerex.client.vending.VendingManager;

import java.util.List;

/**
 * The entitlement check on content and on channel offers: content passes only when the account
 * has purchased it (its SKU, its channel's offer or one of its channel's SKUs) or holds an
 * entitlement to its channel; an offer list passes only when the account has purchased, or is
 * entitled to, one of its offers. Anything the vending records don't show as bought fails.
 */
public final class ContentFilter {

    private ContentFilter() {
    }

    private static boolean isPurchased(String offerOrSku) {
        VendingManager vending = VendingManager.getInstance();
        return offerOrSku != null
                && (vending.getPurchaseId(offerOrSku) != null || vending.getEntitlements().containsKey(offerOrSku));
    }

    /** True when the account has purchased the content or is entitled to its channel. */
    public static boolean isAllowed(ContentData content) {
        if (isPurchased(content.sku)) {
            return true;
        }
        Channel channel = content.channel;
        if (channel != null) {
            if (isPurchased(channel.offerId)) {
                return true;
            }
            if (channel.skuIds != null) {
                for (String sku : channel.skuIds) {
                    if (isPurchased(sku)) {
                        return true;
                    }
                }
            }
        }
        String channelId = content.getChannelId();
        return channelId != null && VendingManager.getInstance().entitledChannelIds().contains(channelId);
    }

    /** True when one of the offers has been purchased by, or is entitled to, the account. */
    public static boolean hasValidOffer(List<OfferData> offers) {
        if (offers == null) {
            return false;
        }
        for (OfferData offer : offers) {
            if (isPurchased(offer.offer_id)) {
                return true;
            }
        }
        return false;
    }
}
