package com.pridario.memory.cache.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel: a full circle in the rim colour, an arc of progress degrees from the top in the bar
 * colour, and a text in the middle. The setters may be called from any thread.
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	private volatile int barColor, rimColor, progress;
	private volatile String text = "";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(12 * density);
		barPaint.setStrokeWidth(12 * density);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(M_B_Constant_Data.font_DosisBold(context));
	}

	public void setBarColor(int color) {
		barColor = color;
		postInvalidate();
	}

	public void setRimColor(int color) {
		rimColor = color;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setProgress(int degrees) {
		progress = degrees;
		postInvalidate();
	}

	/**
	 * Turns the arc on by the given degrees, wrapping at a full circle.
	 */
	public void incrementProgress(int degrees) {
		progress = (progress + degrees) % 360;
		postInvalidate();
	}

	public void resetCount() {
		progress = 0;
		text = "";
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		circleBounds.set(inset, inset, size - inset, size - inset);
		rimPaint.setColor(rimColor);
		barPaint.setColor(barColor);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		canvas.drawText(text, size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
