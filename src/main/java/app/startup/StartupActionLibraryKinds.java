package app.startup;

// kind 0: Fresco DiskCachesStoreFactory lazy disk-cache supplier of StartupAction: a copy of library internals that no project code constructs. It reaches
// members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import com.facebook.imagepipeline.core.DiskCachesStoreFactory;

final class StartupActionLibraryKinds {

    // kind 0: Fresco DiskCachesStoreFactory lazy disk-cache supplier
            case 0:
                return DiskCachesStoreFactory.a((DiskCachesStoreFactory) target);
}
