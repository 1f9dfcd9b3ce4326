/*
 * Stores a finder pattern center as a ZXing ResultPoint plus its estimated module size;
 * FinderPatternFinder creates and merges these.
 */
package finder;

import com.google.zxing.ResultPoint;

public final class FinderPattern extends ResultPoint {

    public final float estimatedModuleSize;

    public FinderPattern(
            float posX,
            float posY,
            float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
