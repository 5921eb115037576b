/*
 * Draws the ImageView's drawable as a circle filling the largest square inside the padding. onDraw
 * gets a bitmap through getBitmap, scales and centres it so its shorter side spans the circle's
 * diameter, and paints the circle with a bitmap shader. The paint and matrix are fields reused on
 * every draw, while the shader is rebuilt each time.
 */
package com.talrilia.usstocks.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle (used for avatars).
 */
public class CircleImageView extends ImageView {

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix m_matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		// With no drawable, or no size to render a drawable at, the view stays blank.
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// Centre-crop the bitmap into the circle's square.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 200x100 bitmap in an 80x80 circle gets scale 80 / 100 = 0.8, so it becomes
		// 160x80 and is shifted to start 80 left of the centre; the 40 pixels that stick out on
		// each side fall outside the circle.
		m_matrix.setScale(scale, scale);
		m_matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels, but they never show because the scaled bitmap covers the
		// circle's whole square.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m_matrix);
		m_paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, m_paint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable hands over its own bitmap directly.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size, such as a plain colour, is rendered at the view's
		// own size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Every other drawable is drawn into a new bitmap on each onDraw call.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
