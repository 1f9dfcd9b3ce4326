/*
 * Holds four immutable edge sizes with conversion to and from android.graphics.Insets. Equality is
 * value-based. Factories return the shared EMPTY for all-zero values, but equals still compares
 * fields, so callers need not rely on that identity.
 */
package app.util.insets;

import android.graphics.Insets;

public final class EdgeInsets {
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public static final class PlatformInsets {
        public static android.graphics.Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }

    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets union(EdgeInsets insets, EdgeInsets otherInsets) {
        // Takes each side's maximum: (4,0,2,0) and (1,3,2,0) give (4,3,2,0).
        return of(Math.max(insets.left, otherInsets.left), Math.max(insets.top, otherInsets.top),
                Math.max(insets.right, otherInsets.right), Math.max(insets.bottom, otherInsets.bottom));
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // All-zero sides reuse the shared EMPTY rather than allocating a new object.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        } else {
            return new EdgeInsets(left, top, right, bottom);
        }
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final android.graphics.Insets toInsets() {
        return PlatformInsets.of(this.left, this.top, this.right, this.bottom);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison keeps equals symmetric; the class is final anyway.
        if (obj != null && EdgeInsets.class == obj.getClass()) {
            EdgeInsets edgeInsets = (EdgeInsets) obj;
            if (this.bottom == edgeInsets.bottom && this.left == edgeInsets.left && this.right == edgeInsets.right
                    && this.top == edgeInsets.top) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Multiplies by 31 side by side, in the same order equals compares them: (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
    }
}
