// Stand-in for the SpinnerLoading view of the com.lusfold.spinnerloading library, whose code
// can't be had here: a plain spinner, a ring of dots fading round the circle. It reads no custom
// attributes and does not animate.
package com.lusfold.spinnerloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpinnerLoading extends View {
	private static final int DOTS = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpinnerLoading(Context context) {
		this(context, null);
	}

	public SpinnerLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerLoading(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		float dot = radius / 5f;
		for (int i = 0; i < DOTS; i++) {
			double angle = 2 * Math.PI * i / DOTS;
			paint.setAlpha(255 * (i + 1) / DOTS);
			canvas.drawCircle(cx + (float) Math.sin(angle) * (radius - dot),
					cy - (float) Math.cos(angle) * (radius - dot), dot, paint);
		}
	}
}
