package app.startup;

// kinds 0 to 3: Fresco ProducerSequenceFactory lazy producer-sequence getters of MenuLayoutThunk: a copy of library internals that no project code constructs. It reaches
// members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import com.facebook.imagepipeline.core.ProducerSequenceFactory;

final class MenuLayoutThunkLibraryKinds {

    // kinds 0 to 3: Fresco ProducerSequenceFactory lazy producer-sequence getters
            case 0 -> ProducerSequenceFactory.e((ProducerSequenceFactory) target);
            case 1 -> ProducerSequenceFactory.k((ProducerSequenceFactory) target);
            case 2 -> ProducerSequenceFactory.o((ProducerSequenceFactory) target);
            case 3 -> ProducerSequenceFactory.m((ProducerSequenceFactory) target);
}
