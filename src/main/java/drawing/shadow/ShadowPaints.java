/*
 * Holds the paints, path and gradient arrays for drawing a shadow: a translucent black fill, a
 * transparent paint, and dithered fill paints for corners and edges.
 */
package drawing.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {

	public static final int[] keyShadowColors;
	public static final float[] keyShadowStops;
	public static final int[] ambientShadowColors;
	public static final float[] ambientShadowStops;

	static {
		keyShadowColors = new int[3];
		// Each stop array matches its color array's length, three and four entries, running from 0
		// to 1.
		keyShadowStops = new float[] { 0.0f, 0.5f, 1.f };
		ambientShadowColors = new int[4];
		ambientShadowStops = new float[] { 0.0f, 0.0f, 0.5f, 1.f };
	}

	public final Paint cornerPaint;
	public final Paint edgePaint;
	/**
	 * Black at alpha 0x44; midAlpha and noAlpha use 0x14 and zero.
	 */
	public int fullAlpha = ColorUtils.setAlphaComponent(Color.BLACK, 0x44);
	public int midAlpha = ColorUtils.setAlphaComponent(Color.BLACK, 0x14);
	public int noAlpha = ColorUtils.setAlphaComponent(Color.BLACK, 0x00);
	public final Path path = new Path();
	public final Paint shadowPaint;
	public final Paint transparentPaint;

	{
	    shadowPaint = new Paint();
	    transparentPaint = new Paint();
	}

	public ShadowPaints() {
		shadowPaint.setColor(this.fullAlpha);
		transparentPaint.setColor(Color.TRANSPARENT);
		cornerPaint = new Paint(Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		// The copy takes cornerPaint's flags and style as set here; later changes to one do not
		// reach the other.
		edgePaint = new Paint(cornerPaint);
	}
}
