package repository;

/**
 * The app's data layer as AppManager hands it out (AppManager.dataLayer): the repository of its
 * data and the image service that the images' URLs are built by.
 */
public final class DataLayer {

    /** The app's data: the guide's data and the REST service (the app's dependencies). */
    public final DataRepository repository;

    private final ImageService imageService = new ImageService();

    public DataLayer(DataRepository repository) {
        this.repository = repository;
    }

    /** Builds the URLs of the backend's images. */
    public ImageService getImageService() {
        return imageService;
    }
}
