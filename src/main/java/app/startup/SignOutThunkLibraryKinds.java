package app.startup;

// kind 0: Fresco DiskCachesStoreFactory lazy disk-cache supplier of SignOutThunk: a copy of library internals that no project code constructs. It reaches
// members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import com.facebook.imagepipeline.core.DiskCachesStoreFactory;
import com.facebook.imagepipeline.core.DiskCachesStoreFactory$diskCachesStore$2$1;

final class SignOutThunkLibraryKinds {

    // kind 0: Fresco DiskCachesStoreFactory lazy disk-cache supplier
            case 0 -> DiskCachesStoreFactory$diskCachesStore$2$1.c((DiskCachesStoreFactory$diskCachesStore$2$1) target,
                    (DiskCachesStoreFactory) obj);
}
