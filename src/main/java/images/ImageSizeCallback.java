package images;

/** Told the size of a fetched encoded image, or that it could not be had. */
public interface ImageSizeCallback {

    /** The encoded image's size in bytes. */
    void onSizeLoaded(int sizeBytes);

    /** The fetch was cancelled or failed, or gave no data. */
    void onSizeUnavailable();
}
