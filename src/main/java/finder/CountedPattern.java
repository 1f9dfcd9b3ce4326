/*
 * Pairs a ZXing ResultPoint position with an estimated module size and an integer count, which the
 * constructor takes first, ahead of the coordinates.
 */
package finder;

import com.google.zxing.ResultPoint;

public final class CountedPattern extends ResultPoint {

    public final float estimatedModuleSize;
    public final int count;

    public CountedPattern(
            int count,
            float posX,
            float posY,
            float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }
}
