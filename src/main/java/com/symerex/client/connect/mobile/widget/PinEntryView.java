/*
 * Draws a fixed number of PIN cells as underlines, with one mask character above each cell that
 * holds a typed character. Dimensions, the cell count and the line color are set by the
 * constructors and initAttributes, and can be changed later through setLineColor, setMask and
 * setMaxPinLength. Each of these setters rebuilds the derived state and calls invalidate, so
 * onDraw always reads current values. onDraw recomputes the cell width from the view width on
 * every pass, so the cells stretch to fill whatever space layout gives.
 */
package com.symerex.client.connect.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatEditText;

import selection.SelectionActionModeCallback;

import com.symerex.client.util.StringUtils;

public class PinEntryView extends AppCompatEditText {
    /**
     * Gap between adjacent cells in pixels, once initAttributes has scaled it by density.
     */
    public float cellSpacing;
    /**
     * Recomputed by each onDraw pass; other code must not rely on it before the first draw.
     */
    public float cellWidth;
    /**
     * Distance the glyph baseline sits above the underline.
     */
    public float textOffset;
    /**
     * Used for both the underlines and the mask characters, so the text shares the line color.
     */
    public Paint linePaint;
    public float lineWidth;
    public int lineColor;
    public int maxLength;
    public String maskString;
    /**
     * The mask string repeated once per cell, so character i is what cell i shows.
     */
    public String displayText;

    /**
     * Unlike the attribute constructors, this one never calls initAttributes, so sizes stay
     * unscaled and linePaint exists only after setLineColor.
     */
    public PinEntryView(Context context) {
        super(context);
        this.cellSpacing = 20f;
        this.textOffset = 16f;
        this.lineWidth = 1.0f;
        this.lineColor = 0xFF888888;
        this.maxLength = 4;
        this.maskString = "\u25CF";
        this.displayText = this.maskString;
    }


    public interface OnPinEnteredListener {
    }

    /**
     * Repeats maskString once per cell; for example, maxLength 4 gives four copies and maxLength 0
     * gives an empty string.
     */
    private String getMaskChars() {
        StringBuilder boxes = new StringBuilder();
        for (int i = 0; i < this.maxLength; ++i) {
            boxes.append(this.maskString);
        }
        return boxes.toString();
    }

    /**
     * Scales the dimensions to the display density and reads maxLength and textColor from the XML attributes.
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        // Scaling multiplies the fields in place, so this method must run once per instance; a
        // second call would scale them again.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.lineWidth *= displayMetrics.density;
        // Removes the background so only the drawn underlines mark the cells.
        setBackgroundResource(0);
        this.cellSpacing *= displayMetrics.density;
        this.textOffset *= displayMetrics.density;
        this.maxLength = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        this.lineColor = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", 0xFF888888);
        if (StringUtils.isNotEmpty(this.maskString)) {
            this.displayText = this.getMaskChars();
        }
        // Copies the text paint so the mask glyphs keep the view's text size and typeface.
        this.linePaint = new Paint(this.getPaint());
        this.linePaint.setStrokeWidth(this.lineWidth);
        this.linePaint.setColor(this.lineColor);
        super.setCustomSelectionActionModeCallback(new SelectionActionModeCallback());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Example: width 400, no padding, spacing 40 and 4 cells give a cell width of (400 - 3 *
        // 40) / 4 = 70, with cells starting at 0, 110, 220 and 330.
        float availableWidth = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
        this.cellWidth = (availableWidth - this.cellSpacing * (maxLength - 1)) / maxLength;
        int startX = this.getPaddingLeft();
        int bottom = this.getHeight() - this.getPaddingBottom();
        float[] widths = new float[this.getText().length()];
        this.getPaint().getTextWidths(this.getText(), 0, widths.length, widths);
        for (int i = 0; i < maxLength; ++i) {
            canvas.drawLine(startX, bottom, startX + this.cellWidth, bottom, this.linePaint);
            // Only cells below the typed length get a glyph, and the typed characters themselves
            // are never drawn, only mask characters.
            if (this.getText().length() > i) {
                final float middle = startX + this.cellWidth / 2;
                canvas.drawText(this.displayText, i, i + 1, middle - widths[0] / 2.0f, bottom - this.textOffset, this.linePaint);
            }
            // The running x is truncated to int after each step, so fractional widths drift left
            // slightly across cells.
            startX = (int) (startX + (this.cellWidth + this.cellSpacing));
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // Rebuilt from the current text paint, so it also picks up any text size change made since
        // the last build.
        this.linePaint = new Paint(this.getPaint());
        this.linePaint.setStrokeWidth(this.lineWidth);
        this.linePaint.setColor(this.lineColor);
        invalidate();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    /**
     * displayText depends on both the mask and the cell count, so each setter rebuilds it before
     * redrawing.
     */
    public void setMask(String string) {
        this.maskString = string;
        this.displayText = this.getMaskChars();
        invalidate();
    }

    public void setMaxPinLength(int n) {
        this.maxLength = n;
        this.displayText = this.getMaskChars();
        invalidate();
    }

    public void setOnPinEnteredListener(OnPinEnteredListener onPinEnteredListener) {
    }

    public PinEntryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.cellSpacing = 20f;
        this.textOffset = 16f;
        this.lineWidth = 1.0f;
        this.lineColor = 0xFF888888;
        this.maxLength = 4;
        this.maskString = "\u25CF";
        this.displayText = this.maskString;
        this.initAttributes(context, attributeSet);
    }

    public PinEntryView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.cellSpacing = 20f;
        this.textOffset = 16f;
        this.lineWidth = 1.0f;
        this.lineColor = 0xFF888888;
        this.maxLength = 4;
        this.maskString = "\u25CF";
        this.displayText = this.maskString;
        this.initAttributes(context, attributeSet);
    }
}
