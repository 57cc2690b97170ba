/*
 * Draws the ambient shadow of one arc-shaped corner as a pie slice filled with a radial gradient,
 * using the path, paints, colour array and stop array shared through ShadowPaints. For a
 * non-negative sweep it grows the bounds outward by the shadow size, fades from full alpha at the
 * corner to none, and clips out the corner's own wedge. For a negative sweep the fade runs the
 * other way, the bounds are not grown and nothing is clipped. The save, concat and restore calls
 * keep the matrix local to this call.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import drawing.shadow.ShadowPaints;

public final class CornerShadowDrawer extends ShapeOperation {
    public final ArcParams shadowParams;

    public CornerShadowDrawer(final ArcParams shadowParams) {
        super();
        this.shadowParams = shadowParams;
    }

    @Override
    public final void draw(final Matrix matrix, final ShadowPaints shadowPaints, final int shadowSize, final Canvas canvas) {
        final float startAngle = this.shadowParams.startAngle;
        final float sweepAngle = this.shadowParams.sweepAngle;
        final RectF rectF = new RectF(this.shadowParams.left, this.shadowParams.top, this.shadowParams.right, this.shadowParams.bottom);
        shadowPaints.getClass();
        final boolean negativeSweep = sweepAngle < 0.0f;
        final Path path = shadowPaints.path;
        // The colour and stop arrays are static and shared, so each call overwrites them before
        // the gradient is built from them.
        final int[] ambientShadowColors = ShadowPaints.ambientShadowColors;
        if (negativeSweep) {
            ambientShadowColors[0] = 0;
            ambientShadowColors[1] = shadowPaints.noAlpha;
            ambientShadowColors[2] = shadowPaints.midAlpha;
            ambientShadowColors[3] = shadowPaints.fullAlpha;
        }
        else {
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            // Negating the shadow size makes inset grow the rectangle outward by shadowSize on
            // every side.
            final float inset = -shadowSize;
            rectF.inset(inset, inset);
            ambientShadowColors[0] = 0;
            ambientShadowColors[1] = shadowPaints.fullAlpha;
            ambientShadowColors[2] = shadowPaints.midAlpha;
            ambientShadowColors[3] = shadowPaints.noAlpha;
        }
        final float radius = rectF.width() / 2.0f;
        // A zero or negative width leaves no radius to divide by, so nothing is drawn.
        if (radius <= 0.0f) {
            return;
        }
        // The inner stop sits shadowSize inside the edge, and the middle stop is halfway out.
        // Example: a width of 40 gives a radius of 20; with shadowSize 8 the startRatio is 1 -
        // 8/20 = 0.6, and the middle stop is 0.6 + 0.4/2 = 0.8.
        final float startRatio = 1.0f - shadowSize / radius;
        final float[] ambientShadowStops = ShadowPaints.ambientShadowStops;
        ambientShadowStops[1] = startRatio;
        ambientShadowStops[2] = startRatio + (1.0f - startRatio) / 2.0f;
        final Paint cornerPaint = shadowPaints.cornerPaint;
        cornerPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), radius, ambientShadowColors, ambientShadowStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        if (!negativeSweep) {
            // DIFFERENCE removes the corner's own wedge from the clip, so the shadow is painted
            // only outside the shape.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, shadowPaints.transparentPaint);
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }
}
