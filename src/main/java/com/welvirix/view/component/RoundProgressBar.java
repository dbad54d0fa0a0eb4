/*
 * Draws a grey full ring, then a red arc over it that sweeps clockwise from 12 o'clock in
 * proportion to the progress, then the percent text at the centre, all with one reused Paint.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100), the percent written in its middle.
 */
public class RoundProgressBar extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private float mTextSize = 30;
	private int mProgress = 0;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
		invalidate();
	}

	public void setProgress(int progress) {
		// Values are clamped: 150 shows 100 and -5 shows 0. postInvalidate lets a worker thread
		// call this.
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		// For a 240 x 240 view the stroke is 20 and the radius 100. The stroke is centred on the
		// circle, so its outer edge sits at 110, inside the 120 half-width.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.rgb(0xe6, 0x3c, 0x3c));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.DKGRAY);
		// The baseline sits a third of the text size below the centre, so the digits look
		// vertically centred.
		canvas.drawText(mProgress + "%", cx, cy + mTextSize / 3, mPaint);
	}
}
