/*
 * Draws sprites, shapes and text onto the Canvas that the view sets for each frame, in logical
 * coordinates. State set through setColor, setBlend, setFlip and fontSize lasts across calls until
 * it is changed, so callers set it before drawing. Images use one paint, tinted by a
 * LightingColorFilter, while shapes and text use another that shares the same colour and alpha.
 */
package jp.obdeTia;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * フレームの Canvas への描画 (logical coordinates; the view sets the scale)
 */
public class Graphics
{
	public int fontSize = 16;
	/** The frame's canvas, set by the view before each draw. */
	public Canvas canvas;

	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private final Rect src = new Rect();
	private final RectF dst = new RectF();
	private int flip;
	private int tint;

	/** Tints what is drawn next; each value 0-255. */
	public void setColor(float r, float g, float b, float a)
	{
		// Only alpha is clamped; the colour channels are used as given.
		int alpha = Math.max(0, Math.min(255, (int) a));
		int rgb = 0xff000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
		// A new filter only when the tint changes: this runs many times a frame.
		if (rgb != tint)
		{
			tint = rgb;
			// The filter multiplies each pixel by the tint and adds nothing, so white leaves an
			// image unchanged and 255, 255, 0 removes its blue.
			imagePaint.setColorFilter(new LightingColorFilter(rgb, 0));
		}
		imagePaint.setAlpha(alpha);
		shapePaint.setColor(rgb);
		shapePaint.setAlpha(alpha);
	}

	/** 0 normal, 1 additive. */
	public void setBlend(int mode)
	{
		// null restores the default source-over drawing.
		PorterDuffXfermode xfermode = mode == 1 ? new PorterDuffXfermode(PorterDuff.Mode.ADD) : null;
		imagePaint.setXfermode(xfermode);
		shapePaint.setXfermode(xfermode);
	}

	/** 1 mirror vertically, 2 horizontally, 4 both. */
	public void setFlip(int flags)
	{
		flip = flags;
	}

	/** Maps the source rect onto the corners top-left, bottom-left, bottom-right, top-right. */
	public void drawQuad(Texture texture, float[] quad, float sx, float sy, float sw, float sh)
	{
		float l = sx, t = sy, r = sx + sw, b = sy + sh;
		// Flags 2 and 4 swap left and right, which mirrors horizontally.
		if ((flip & 6) != 0)
		{ l = r; r = sx; }
		// Flags 1 and 4 swap top and bottom, which mirrors vertically.
		if ((flip & 5) != 0)
		{ t = b; b = sy; }
		// setPolyToPoly returns false when the four points admit no mapping, for example a quad
		// squashed to a line, and nothing is drawn.
		if (!matrix.setPolyToPoly(new float[] { l, t, l, b, r, b, r, t }, 0, quad, 0, 4))
			return;
		src.set(Math.round(sx), Math.round(sy), Math.round(sx + sw), Math.round(sy + sh));
		// dst equals src, so the bitmap is drawn at its source position and the matrix alone
		// carries it onto the quad.
		dst.set(src);
		// save and restore keep this sprite's matrix from affecting later draws.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(texture.bitmap, src, dst, imagePaint);
		canvas.restore();
	}

	public void drawImage(Texture texture, float x, float y, float w, float h, float sx, float sy, float sw, float sh)
	{
		// The corners go top-left, bottom-left, bottom-right, top-right, the order drawQuad
		// expects.
		drawQuad(texture, new float[] { x, y, x, y + h, x + w, y + h, x + w, y }, sx, sy, sw, sh);
	}

	public void fillPolygon(float[] xy, int n)
	{
		Path path = new Path();
		path.moveTo(xy[0], xy[1]);
		// Point i is read from xy[2i] and xy[2i + 1]; only the first n points are used.
		for (int i = 1; i < n; i++)
			path.lineTo(xy[i * 2], xy[i * 2 + 1]);
		path.close();
		shapePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, shapePaint);
	}

	/** Fills box {left, top, right, bottom} in the current colour. */
	public void fillRect(float[] box)
	{
		fillPolygon(new float[] { box[0], box[1], box[0], box[3], box[2], box[3], box[2], box[1] }, 4);
	}

	public void drawLine(float x1, float y1, float x2, float y2)
	{
		shapePaint.setStrokeWidth(1f);
		canvas.drawLine(x1, y1, x2, y2, shapePaint);
	}

	/** Text at fontSize in the current colour, (x, y) its top-left; outlined draws its stroke. */
	public void drawText(String text, float x, float y, boolean outline)
	{
		shapePaint.setTextSize(fontSize);
		shapePaint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
		// The width of 3 affects only the outline pass; the style is reset to fill afterwards for
		// shapes drawn later.
		shapePaint.setStrokeWidth(3f);
		// ascent is negative, so subtracting it moves the baseline down and makes y the top of the
		// text.
		canvas.drawText(text, x, y - shapePaint.ascent(), shapePaint);
		shapePaint.setStyle(Paint.Style.FILL);
	}

	public float textWidth(String text)
	{
		shapePaint.setTextSize(fontSize);
		return shapePaint.measureText(text);
	}
}
