/*
 * A PIN entry view that draws one text box per digit and collects the typed text in a hidden,
 * transparent EditText. Styled attributes set the digit count (default 4), sizes, colors, mask and
 * accent. The constructor adds that many PinDigitView children and then the EditText, so child
 * indices 0 to digits-1 are the boxes and index digits is the input. PinTextWatcher, attached to
 * the EditText, copies each typed character into its box, masks it, moves the accent and calls the
 * PinEnteredListener once all digits are in.
 */
package com.symerex.client.connect.core.parental;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.symerex.client.connect.core.R;
import com.symerex.client.connect.core.Styleables;

public class CustomPinEditTextView extends ViewGroup {

	/**
	 * Default elevation when the attribute is absent; zero adds no extra space in onMeasure or
	 * onLayout.
	 */
	public static final int NO_VALUE = 0;

	public final int digits;
	public final int inputType;
	public final boolean focusable;
	public final boolean focusableInTouchMode;
	public final int accentType;
	public final int digitWidth;
	public final int digitHeight;
	public final int digitSpacing;
	public final int digitTextSize;
	public final int accentWidth;
	public final int digitElevation;
	public final int digitBackground;
	public final int digitTextColor;
	public final int accentColor;
	/**
	 * Text shown in a digit box in place of the typed character; "*" unless the attribute gives a
	 * non-null value.
	 */
	public String mask;
	public final boolean accentSelectedOnly;
	/**
	 * The EditText's length at the end of the previous PinTextWatcher pass, used there to tell
	 * typing from deletion.
	 */
	public int lastLength;

	public final EditText editText;
	/**
	 * setOnFocusChangeListener is overridden to store the listener here rather than registering it
	 * with View; the EditText's own focus listener is a ChangePinEntryListener.
	 */
	public OnFocusChangeListener onFocusChangeListener;

	public PinEnteredListener onPinEnteredListener;

	public interface PinEnteredListener {
		void onPinEntered(String str);
	}

	public CustomPinEditTextView(Context context) {
		this(context, null);
	}

	public CustomPinEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every attribute is read into the final fields before any child is built, because each
	 * PinDigitView takes its size, colors and accent from them; a.recycle() releases the
	 * TypedArray once all values are out.
	 */
	public CustomPinEditTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mask = "*";
		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.PinEditTextView);
		digits = a.getInt(13, 4);
		inputType = a.getInt(15, 2);
		focusable = a.getBoolean(10, false);
		focusableInTouchMode = a.getBoolean(11, false);
		accentType = a.getInt(1, 0);
		final DisplayMetrics display = getResources().getDisplayMetrics();
		// Defaults are converted for the screen density: at density 2.0, 50dp becomes 100 px, the
		// 20dp spacing 40 px and the 3dp accent 6 px.
		digitWidth = a.getDimensionPixelSize(9, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, display));
		digitHeight = a.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, display));
		digitSpacing = a.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, display));
		digitTextSize = a.getDimensionPixelSize(8, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, display));
		accentWidth = a.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, display));
		digitElevation = a.getDimensionPixelSize(4, NO_VALUE);
		{
			// The background falls back to the theme's windowBackground resource id when the
			// attribute is absent.
			android.content.res.Resources.Theme theme = getContext().getTheme();
			TypedValue outValue = new TypedValue();
			theme.resolveAttribute(android.R.attr.windowBackground, outValue, true);
			this.digitBackground = a.getResourceId(3, outValue.resourceId);
		}

		{
			android.content.res.Resources.Theme theme = getContext().getTheme();
			TypedValue outValue = new TypedValue();
			theme.resolveAttribute(android.R.attr.textColorPrimary, outValue, true);
			// A theme color given as a resource is resolved through getResources().getColor, while
			// a literal color is taken from outValue.data.
			this.digitTextColor = a.getColor(7, outValue.resourceId > 0 ? getResources().getColor(outValue.resourceId) : outValue.data);
		}

		{
			android.content.res.Resources.Theme theme = getContext().getTheme();
			TypedValue outValue = new TypedValue();
			theme.resolveAttribute(android.R.attr.colorAccent, outValue, true);
			this.accentColor = a.getColor(14, outValue.resourceId > 0 ? getResources().getColor(outValue.resourceId) : outValue.data);
		}
		String tmpMask = a.getString(12);
		if (tmpMask != null) {
			mask = tmpMask;
		}
		accentSelectedOnly = a.getBoolean(0, true);
		a.recycle();

		// Field digits
		for (int i = 0; i < digits; i++) {
			PinDigitView textView = new PinDigitView(getContext());
			textView.setWidth(digitWidth);
			textView.setHeight(digitHeight);
			textView.setBackgroundResource(digitBackground);
			textView.setTextColor(digitTextColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
			textView.setGravity(Gravity.CENTER);
			textView.setElevation(digitElevation);
			addView(textView);
		}

		// The EditText is added after the boxes, so it sits at index digits, which onLayout relies
		// on. Its text and background are transparent and its cursor hidden, and the LengthFilter
		// caps input at digits characters, so the boxes only show what the watcher copies.
		editText = new EditText(getContext());
		editText.setId(R.id.focus);
		editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		editText.setTextColor(getResources().getColor(android.R.color.transparent));
		editText.setCursorVisible(false);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
				digits)});
		editText.setInputType(inputType);
		editText.setFocusable(focusable);
		editText.setFocusableInTouchMode(focusableInTouchMode);

		editText.setOnFocusChangeListener(new ChangePinEntryListener(this));
		editText.addTextChangedListener(new PinTextWatcher(
				this));
		editText.requestFocus();
		addView(editText);

	}

	public final void requestInputDelayed() {
		// Posted with a 200 ms delay instead of running right away. Focuses the hidden EditText and
		// shows the soft keyboard for it.
		postDelayed(() -> {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}, 200L);
	}

	/** Clears the entered digits and asks for the PIN again. */
	public final void reset() {
		// setText("") triggers PinTextWatcher, which empties every box and sets lastLength back to
		// 0.
		setText("");
		requestInputDelayed();
	}

	/**
	 * A digit box that draws an accent bar along its bottom edge, accentWidth pixels tall in
	 * accentColor.
	 */
	public final class PinDigitView extends AppCompatTextView {

		public final Paint accentPaint = new Paint();

		public PinDigitView(Context context) {
			super(context, null, 0);
			accentPaint.setStyle(Paint.Style.FILL);
			accentPaint.setColor(accentColor);
		}

		@Override
		public final void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (isSelected() || !accentSelectedOnly) {
				// With accentWidth 6 on a 100-px-tall box, the bar covers y 94 to 100 across the
				// full width.
				canvas.drawRect(0, getHeight() - accentWidth, getWidth(), getHeight(), accentPaint);
			}
		}
	}

	@Override
	public final boolean shouldDelayChildPressedState() {
		return false;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For 4 digits of 100 px with 40 px spacing, contentWidth is 4*100 + 3*40 = 520. Padding
		// is added to that, and then twice the elevation on each axis.
		final int contentWidth = (digitWidth * digits) + (digitSpacing * (digits - 1));
		final int width = contentWidth + getPaddingLeft() + getPaddingRight();
		final int height = digitHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width + (digitElevation * 2), height + (digitElevation * 2));
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(contentWidth, childHeight);
		}
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Box i starts i*(digitWidth+digitSpacing) from the left padding and is shifted right by
		// the elevation and down by half of it. With width 100, spacing 40 and elevation 0, box 2
		// spans x 280 to 380.
		for (int i = 0; i < digits; i++) {
			View child = getChildAt(i);
			int left = ((digitWidth) * i) + (i > 0 ? (digitSpacing * i) : 0) + getPaddingLeft();
			child.layout(left + digitElevation, digitElevation / 2 + getPaddingTop(), left + digitElevation + digitWidth,
					digitElevation / 2 + getPaddingTop() + digitHeight);
		}
		// The EditText at index digits gets a strip 1 px wide at the left edge, so it can hold
		// focus and input while taking no visible room.
		getChildAt(digits).layout(0, 0, 1, getMeasuredHeight());
	}

	public int getAccentColor() {
		return accentColor;
	}

	public int getAccentType() {
		return accentType;
	}

	public int getAccentWidth() {
		return accentWidth;
	}

	public int getDigitBackground() {
		return digitBackground;
	}

	public int getDigitElevation() {
		return digitElevation;
	}

	public int getDigitHeight() {
		return digitHeight;
	}

	public int getDigitSpacing() {
		return digitSpacing;
	}

	public int getDigitTextColor() {
		return digitTextColor;
	}

	public int getDigitTextSize() {
		return digitTextSize;
	}

	public int getDigitWidth() {
		return digitWidth;
	}

	public int getDigits() {
		return digits;
	}

	public int getInputType() {
		return inputType;
	}

	public String getMask() {
		return mask;
	}

	@Override
	public OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}

	public PinEnteredListener getOnPinEnteredListener() {
		return onPinEnteredListener;
	}

	public Editable getText() {
		return editText.getText();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		this.onFocusChangeListener = l;
	}

	public void setOnPinEnteredListener(PinEnteredListener l) {
		this.onPinEnteredListener = l;
	}

	public void setText(CharSequence text) {
		// Text longer than digits is cut to its first digits characters before it reaches the
		// EditText, whose watcher then updates the boxes.
		editText.setText((text.length() > digits) ? text.subSequence(0, digits) : text);
	}

}
