package repository;

import android.net.Uri;

import com.symerex.client.connect.core.util.FrescoImage;

/**
 * Builds the URLs of the backend's images, at the image service that FrescoImage loads them from
 * ({@link FrescoImage#buildUrl}).
 */
public final class ImageService {

    /**
     * The URL of a thumbnail image: with sized, the image scaled to width × height pixels; without,
     * at the size the service stores it. format is the image format asked for (such as "PNG").
     */
    public Uri getThumbnailURL(String thumbnailId, int width, int height, boolean sized, String format) {
        return Uri.parse(sized ? FrescoImage.buildUrl(thumbnailId, width, height, format)
                : FrescoImage.buildUrl(thumbnailId, 0, 0, format));
    }
}
