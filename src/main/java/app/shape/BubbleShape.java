/*
 * Material edge treatment that draws an edge with a circular cradle centred at the edge centre
 * plus relativeToCenter, joined to the straight edge by rounded corners. interpolation scales the
 * corner sizes and moves the cradle from its radius at 0, which gives a flat edge, to
 * cradleVerticalOffset at 1. A zero arrowHeight always gives a straight line.
 */
package app.shape;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public final class BubbleShape
extends EdgeTreatment
implements Cloneable {
    public float arrowHeight;
    public float corners;
    public float cornersCradle;
    public float cradleVerticalOffset;
    public float cradleWidth;
    public float relativeToCenter;

    @Override
    public final void getEdgePath(float length, float center, float interpolation, ShapePath pathBuilder) {
        float arrowHeight = this.arrowHeight;
        if (arrowHeight == 0.0f) {
            pathBuilder.lineTo(length, 0.0f);
            return;
        }
        // The radius is cradleWidth plus half of arrowHeight; for example, width 4 and height 4
        // give a radius of 6.
        float cradleRadius = (this.cradleWidth * 2.0f + arrowHeight) / 2.0f;
        float cornerSize = interpolation * this.corners;
        float middle = center + this.relativeToCenter;
        // At interpolation 0 this equals the radius, so the check below draws a flat edge.
        float verticalOffset = (1.0f - interpolation) * cradleRadius + this.cradleVerticalOffset * interpolation;
        if (verticalOffset / cradleRadius >= 1.0f) {
            pathBuilder.lineTo(length, 0.0f);
            return;
        }
        float cornersCradle = this.cornersCradle;
        float cradleCorner = cornersCradle * interpolation;
        // 1 when the cradle is drawn as one arc, 0 when it has its own rounded corners
        int singleArc = cornersCradle != -1.0f && !(Math.abs(cornersCradle * 2.0f - arrowHeight) < 0.1f) ? 0 : 1;
        float angleAdjustment;
        if (singleArc == 0) {
            angleAdjustment = 1.75f;
            // In separate-corner mode the vertical offset is dropped and 1.75 degrees is added to
            // the cradle angle.
            verticalOffset = 0.0f;
        } else {
            angleAdjustment = 0.0f;
        }
        float distance = cradleRadius + cornerSize;
        float offset = verticalOffset + cornerSize;
        // Each edge corner circle is centred at (x, cornerSize) and the cradle at (middle,
        // -verticalOffset). With the centres cradleRadius + cornerSize apart, Pythagoras gives the
        // horizontal gap. For example, radius 6, corner 2 and offset 0 give sqrt(64 - 4) ≈ 7.75,
        // cornerAngle atan(7.75 / 2) ≈ 75.5° and cradleAngle ≈ 14.5°.
        float halfWidth = (float)Math.sqrt(distance * distance - offset * offset);
        float leftX = middle - halfWidth;
        float rightX = middle + halfWidth;
        float cornerAngle = (float)Math.toDegrees(Math.atan(halfWidth / offset));
        float cradleAngle = 90.0f - cornerAngle + angleAdjustment;
        pathBuilder.lineTo(leftX, 0.0f);
        float cornerDiameter = cornerSize * 2.0f;
        pathBuilder.addArc(leftX - cornerSize, 0.0f, leftX + cornerSize, cornerDiameter, 270.0f, cornerAngle);
        if (singleArc != 0) {
            // A single arc of the cradle circle, symmetric about the vertical through middle.
            pathBuilder.addArc(middle - cradleRadius, -cradleRadius - verticalOffset, middle + cradleRadius, cradleRadius - verticalOffset, 180.0f - cradleAngle, cradleAngle * 2.0f - 180.0f);
        } else {
            float width = this.cradleWidth;
            float cradleCornerDiameter = cradleCorner * 2.0f;
            float cradleLeft = middle - cradleRadius;
            pathBuilder.addArc(cradleLeft, -(cradleCorner + width), cradleLeft + (width + cradleCornerDiameter), width + cradleCorner, 180.0f - cradleAngle, (cradleAngle * 2.0f - 180.0f) / 2.0f);
            float cradleRight = middle + cradleRadius;
            pathBuilder.lineTo(cradleRight - (this.cradleWidth / 2.0f + cradleCorner), this.cradleWidth + cradleCorner);
            pathBuilder.addArc(cradleRight - (cradleCornerDiameter + this.cradleWidth), -(cradleCorner + this.cradleWidth), cradleRight, this.cradleWidth + cradleCorner, 90.0f, cradleAngle + -90.0f);
        }
        pathBuilder.addArc(rightX - cornerSize, 0.0f, rightX + cornerSize, cornerDiameter, 270.0f - cornerAngle, cornerAngle);
        pathBuilder.lineTo(length, 0.0f);
    }

    public final void setCradleVerticalOffset(float offset) {
        // Zero is accepted; only negative values throw.
        if (!(offset < 0.0f)) {
            this.cradleVerticalOffset = offset;
            return;
        }
        throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
    }
}
