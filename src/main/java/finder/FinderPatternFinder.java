/*
 * Confirms possible finder pattern centers from a horizontal scan of a ZXing BitMatrix by scanning
 * the same column vertically. crossCheckVertical measures runs above and below the start row,
 * tests them with foundPatternCross, then merges the center with a stored one or records it and
 * notifies the callback. crossCheckStates is scratch space shared by all calls, so calls on one
 * instance should not run concurrently.
 */
package finder;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

public final class FinderPatternFinder {
    public final BitMatrix image;
    /**
     * Holds FinderPattern objects recorded by crossCheckVertical; later matches are averaged with
     * them but never replace them.
     */
    public final ArrayList possibleCenters;
    public final int height;
    public final int width;
    public final int startX;
    public final int startY;
    public final float moduleSize;
    /**
     * Vertical run counts: [0] unset pixels above, [1] set pixels through the start row, [2] unset
     * pixels below.
     */
    public final int[] crossCheckStates;
    public final ResultPointCallback callback;

    public FinderPatternFinder(BitMatrix image, int height, int width, int startX, int startY, float moduleSize, ResultPointCallback callback) {
        super();
        this.image = image;
        this.possibleCenters = new ArrayList(5);
        this.height = height;
        this.width = width;
        this.startX = startX;
        this.startY = startY;
        this.moduleSize = moduleSize;
        this.crossCheckStates = new int[3];
        this.callback = callback;
    }

    /**
     * Accepts three run counts only if each is within half the module size of it; with moduleSize
     * 4 the limit is 2, so 3, 5, 4 pass and 6 fails.
     */
    public final boolean foundPatternCross(int[] stateCount) {
        float moduleSize = this.moduleSize;
        float maxVariance = moduleSize / (float)2;

        for(int i = 0; i < 3; ++i) {
            if (Math.abs(moduleSize - (float)stateCount[i]) >= maxVariance) {
                return false;
            }
        }

        return true;
    }

    // Scans the column above and below the start row; a confirmed center close to a known one
    // is returned merged with it, otherwise it is stored and reported to the callback.
    public final FinderPattern crossCheckVertical(int startRow, int endColumn, int[] stateCount) {
        int firstCount = stateCount[0];
        int middleCount = stateCount[1];
        int lastCount = stateCount[2];
        int originalTotal = firstCount + middleCount + lastCount;
        // Center of the horizontal middle run: endColumn 30 with counts 2, 6, 2 gives 30 - 2 - 3 =
        // 25.
        float centerX = (float)endColumn - (float)lastCount - (float)middleCount / (float)2;
        int column = (int)centerX;
        // Any vertical run longer than twice the horizontal middle run rejects the candidate.
        int maxCount = middleCount * 2;
        BitMatrix image = this.image;
        int maxRow = image.getHeight();
        int[] states = this.crossCheckStates;
        states[0] = 0;
        states[1] = 0;
        states[2] = 0;

        float centerY = Float.NaN;
        int row;
        for(row = startRow; row >= 0 && image.get(column, row); --row) {
            int count = states[1];
            if (count > maxCount) {
                break;
            }

            states[1] = count + 1;
        }

        // If the set run runs off the top edge or grows too long, centerY stays NaN and null is
        // returned.
        if (row >= 0 && states[1] <= maxCount) {
            while(row >= 0 && !image.get(column, row)) {
                int count = states[0];
                if (count > maxCount) {
                    break;
                }

                states[0] = count + 1;
                --row;
            }

            if (states[0] > maxCount) {
                return null;
            }

            int lowerRow;
            for(lowerRow = startRow + 1; lowerRow < maxRow && image.get(column, lowerRow); ++lowerRow) {
                int count = states[1];
                if (count > maxCount) {
                    break;
                }

                states[1] = count + 1;
            }

            // A set run touching the bottom edge cannot be measured, so the candidate is dropped.
            if (lowerRow == maxRow || states[1] > maxCount) {
                return null;
            }

            while(lowerRow < maxRow && !image.get(column, lowerRow)) {
                int count = states[2];
                if (count > maxCount) {
                    break;
                }

                states[2] = count + 1;
                ++lowerRow;
            }

            if (states[2] > maxCount) {
                return null;
            }

            // The vertical total must differ from the horizontal one by under 40%: with a total of
            // 10, totals 7 to 13 pass.
            if (Math.abs(states[0] + states[1] + states[2] - originalTotal) * 5 >= originalTotal * 2) {
                return null;
            }

            if (this.foundPatternCross(states)) {
                // Midpoint of the vertical set run: ending at lowerRow 56 with states 2, 6, 2
                // gives 56 - 2 - 3 = 51.
                centerY = (float)lowerRow - (float)states[2] - (float)states[1] / (float)2;
            }
        }

        if (!Float.isNaN(centerY)) {
            float estimatedModuleSize = (float)(stateCount[0] + stateCount[1] + stateCount[2]) / (float)3;
            ArrayList possibleCenters = this.possibleCenters;

            for (Object candidate : possibleCenters) {
                FinderPattern center = (FinderPattern)candidate;
                // A candidate within one module size of a stored center on both axes, with a
                // similar module size, counts as the same pattern.
                if (Math.abs(centerY - center.getY()) <= estimatedModuleSize && Math.abs(centerX - center.getX()) <= estimatedModuleSize) {
                    float sizeDiff = Math.abs(estimatedModuleSize - center.estimatedModuleSize);
                    if (sizeDiff <= 1.0F || sizeDiff <= center.estimatedModuleSize) {
                        return new FinderPattern((center.getX() + centerX) / (float)2, (center.getY() + centerY) / (float)2, (center.estimatedModuleSize + estimatedModuleSize) / (float)2);
                    }
                }
            }

            FinderPattern pattern = new FinderPattern(centerX, centerY, estimatedModuleSize);
            possibleCenters.add(pattern);
            ResultPointCallback callback = this.callback;
            if (callback != null) {
                callback.foundPossibleResultPoint(pattern);
            }
        }

        // Null covers both a rejected candidate and a newly stored one.
        return null;
    }
}
