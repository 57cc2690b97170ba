/*
 * Builds the closed outline of a rectangle with shaped corners and straight edges from a
 * ShapeAppearanceModel, and can record each corner's and edge's shadow operations on a handler's
 * target. A first pass builds each corner shape in local space and gives it a transform that moves
 * it to its rectangle corner, rotated by a multiple of 90 degrees. It also places an edge
 * transform at that corner's mapped end. A second pass walks the corners clockwise, joining each
 * one to the path and then adding an edge as long as the gap to the next corner. Edges that
 * overlap a corner go into a separate path that is unioned in at the end. Every call overwrites
 * the shared scratch fields, so one buildPath must finish before the next starts.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.support2.MultiCallbackHandler;

import java.util.ArrayList;

public final class RoundRectPathBuilder {
    /**
     * Local-space corner shapes, indexed clockwise from top-right as buildPath sets them.
     */
    public final ShapePath[] corners;
    /**
     * The constructor fixes this at true, so buildPath always runs the overlap test.
     */
    public final boolean shadowEnabled;
    /**
     * Each transform translates to a rectangle corner after rotating, mapping a corner shape into
     * the caller's coordinates.
     */
    public final Matrix[] cornerTransforms;
    /**
     * Each transform has its origin at the mapped end of corner i, with the same rotation, so an
     * edge drawn along local x follows the side.
     */
    public final Matrix[] edgeTransforms;
    public final PointF tmpPoint;
    /**
     * Collects the edges that overlap a corner; buildPath unions it into the outline at the end.
     */
    public final Path innerPath;
    public final Path rectPath;
    public final ShapePath edgeShape;
    /**
     * These two scratch pairs carry one point through Matrix.mapPoints, which overwrites them in
     * place.
     */
    public final float[] tmpPoints;
    public final float[] tmpPointsAlt;
    public final Path cornerPath;
    public final Path intersectPath;

    public RoundRectPathBuilder() {
        super();
        this.corners = new ShapePath[4];
        this.cornerTransforms = new Matrix[4];
        this.edgeTransforms = new Matrix[4];
        this.tmpPoint = new PointF();
        this.innerPath = new Path();
        this.rectPath = new Path();
        this.edgeShape = new ShapePath();
        this.tmpPoints = new float[2];
        this.tmpPointsAlt = new float[2];
        this.cornerPath = new Path();
        this.intersectPath = new Path();
        this.shadowEnabled = true;
        // Every slot is filled here, so buildPath can index all four without null checks.
        for (int i = 0; i < 4; ++i) {
            this.corners[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    public final void buildPath(final ShapeAppearanceModel model, final float interpolation, final RectF rect, final MultiCallbackHandler multiCallbackHandler, final Path path) {
        // The caller's path is the output, and rewinding replaces whatever it held.
        path.rewind();
        final Path innerPath = this.innerPath;
        innerPath.rewind();
        final Path rectPath = this.rectPath;
        rectPath.rewind();
        // rectPath is the plain rectangle, used only as the operand subtracted from an overlapping
        // edge.
        rectPath.addRect(rect, Path.Direction.CW);
        // Corners go clockwise: 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left
        for (int i = 0; i < 4; ++i) {
            // Each corner size is resolved against the current rectangle, and the corner shape is
            // rebuilt into corners[i] for this interpolation.
            final CornerType cornerType = (i == 0) ? model.topRightCornerSize : ((i == 1) ? model.bottomRightCornerSize : ((i == 2) ? model.bottomLeftCornerSize : model.topLeftCornerSize));
            ((i == 0) ? model.topRightCorner : ((i == 1) ? model.bottomRightCorner : ((i == 2) ? model.bottomLeftCorner : model.topLeftCorner))).buildCornerPath(interpolation, cornerType.getSize(rect), this.corners[i]);
            // The rotation steps with the corner index: 0 gives 90, 1 gives 180, 2 gives 270 and 3
            // gives 360 degrees.
            final float angle = (i + 1) * 90;
            this.cornerTransforms[i].reset();
            final PointF tmpPoint = this.tmpPoint;
            float x;
            float y;
            // The branches pick the anchor: 0 gives (right, top), 1 gives (right, bottom), 2 gives
            // (left, bottom) and 3 gives (left, top).
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        x = rect.right;
                    }
                    else {
                        x = rect.left;
                    }
                    y = rect.top;
                }
                else {
                    x = rect.left;
                    y = rect.bottom;
                }
            }
            else {
                x = rect.right;
                y = rect.bottom;
            }
            tmpPoint.set(x, y);
            this.cornerTransforms[i].setTranslate(tmpPoint.x, tmpPoint.y);
            // preRotate applies the rotation before the translation, so the shape turns about its
            // own origin and then moves to the anchor.
            this.cornerTransforms[i].preRotate(angle);
            final float[] tmpPoints = this.tmpPoints;
            final ShapePath shapePath = this.corners[i];
            tmpPoints[0] = shapePath.endX;
            tmpPoints[1] = shapePath.endY;
            // The corner's end point, mapped to the outer coordinates, becomes the origin of the
            // edge that follows it.
            this.cornerTransforms[i].mapPoints(tmpPoints);
            this.edgeTransforms[i].reset();
            this.edgeTransforms[i].setTranslate(tmpPoints[0], tmpPoints[1]);
            this.edgeTransforms[i].preRotate(angle);
        }
        for (int j = 0; j < 4; ++j) {
            final ShapePath shapePath2 = this.corners[j];
            this.tmpPoints[0] = shapePath2.startX;
            this.tmpPoints[1] = shapePath2.startY;
            this.cornerTransforms[j].mapPoints(this.tmpPoints);
            // The first corner opens the contour. Each later one draws a line from the previous
            // edge's end to its own start.
            if (j == 0) {
                path.moveTo(this.tmpPoints[0], this.tmpPoints[1]);
            }
            else {
                path.lineTo(this.tmpPoints[0], this.tmpPoints[1]);
            }
            this.corners[j].applyToPath(this.cornerTransforms[j], path);
            // Shadow flags are indexed 0 to 3 for corners and 4 to 7 for edges. The stored group
            // takes copies of the operation list and matrix, so later reuse of the scratch shapes
            // leaves it unchanged. The handler's target must be an ActivityListener.
            if (multiCallbackHandler != null) {
                final ShapePath shapePath3 = this.corners[j];
                final Matrix matrix = this.cornerTransforms[j];
                ((ActivityListener) multiCallbackHandler.target).shadowOperationFlags.set(j, false);
                shapePath3.closeShadow(shapePath3.shadowAngle);
                ((ActivityListener) multiCallbackHandler.target).cornerShadowOperations[j] = new ShapePathGroup(new ArrayList(shapePath3.shadowOperations), new Matrix(matrix));
            }
            // k is the next corner clockwise, so corner 3 wraps to 0.
            final int k = (j + 1) % 4;
            final float[] tmpPoints2 = this.tmpPoints;
            final ShapePath shapePath4 = this.corners[j];
            tmpPoints2[0] = shapePath4.endX;
            tmpPoints2[1] = shapePath4.endY;
            this.cornerTransforms[j].mapPoints(tmpPoints2);
            final ShapePath shapePath5 = this.corners[k];
            final float startX = shapePath5.startX;
            final float[] tmpPointsAlt = this.tmpPointsAlt;
            tmpPointsAlt[0] = startX;
            tmpPointsAlt[1] = shapePath5.startY;
            this.cornerTransforms[k].mapPoints(tmpPointsAlt);
            // The edge spans the gap from this corner's end to the next corner's start, less 0.001
            // and never below zero. Example: points 80 apart give 79.999, and coinciding points
            // give 0 rather than a negative length.
            final float max = Math.max((float)Math.hypot(tmpPoints2[0] - tmpPointsAlt[0], tmpPoints2[1] - tmpPointsAlt[1]) - 0.001f, 0.0f);
            final ShapePath shapePath6 = this.corners[j];
            this.tmpPoints[0] = shapePath6.endX;
            this.tmpPoints[1] = shapePath6.endY;
            this.cornerTransforms[j].mapPoints(this.tmpPoints);
            Math.abs(((j == 1 || j == 3) ? rect.centerX() : rect.centerY()) - ((j == 1 || j == 3) ? this.tmpPoints[0] : this.tmpPoints[1]));
            final ShapePath edgeShape = this.edgeShape;
            edgeShape.reset(0.0f, 270.0f, 0.0f);
            ((j == 1) ? model.bottomEdge : ((j == 2) ? model.leftEdge : ((j == 3) ? model.topEdge : model.rightEdge))).getClass();
            // The edge is a straight line along local x; edgeTransforms[j] turns and places it
            // along the side.
            edgeShape.lineTo(max, 0.0f);
            final Path cornerPath = this.cornerPath;
            // cornerPath only holds the mapped edge for the overlap test, and intersectsEdge
            // changes it in place.
            cornerPath.reset();
            edgeShape.applyToPath(this.edgeTransforms[j], cornerPath);
            // If the test against corner j succeeds, || skips the test against corner k.
            if (this.shadowEnabled && (this.intersectsEdge(cornerPath, j) || this.intersectsEdge(cornerPath, k))) {
                cornerPath.op(cornerPath, rectPath, Path.Op.DIFFERENCE);
                this.tmpPoints[0] = edgeShape.startX;
                this.tmpPoints[1] = edgeShape.startY;
                this.edgeTransforms[j].mapPoints(this.tmpPoints);
                // An overlapping edge becomes its own contour in innerPath, starting at its mapped
                // start, instead of continuing the outline.
                innerPath.moveTo(this.tmpPoints[0], this.tmpPoints[1]);
                edgeShape.applyToPath(this.edgeTransforms[j], innerPath);
            }
            else {
                // An edge that overlaps neither corner continues the main contour from the
                // corner's end.
                edgeShape.applyToPath(this.edgeTransforms[j], path);
            }
            if (multiCallbackHandler != null) {
                final Matrix matrix2 = this.edgeTransforms[j];
                ((ActivityListener) multiCallbackHandler.target).shadowOperationFlags.set(j + 4, false);
                edgeShape.closeShadow(edgeShape.shadowAngle);
                ((ActivityListener) multiCallbackHandler.target).edgeShadowOperations[j] = new ShapePathGroup(new ArrayList(edgeShape.shadowOperations), new Matrix(matrix2));
            }
        }
        path.close();
        innerPath.close();
        // The union runs only when at least one edge went into innerPath.
        if (!innerPath.isEmpty()) {
            path.op(innerPath, Path.Op.UNION);
        }
    }

    // Intersects the given path with the corner's path in place and reports whether anything is left
    public final boolean intersectsEdge(final Path path, final int cornerIndex) {
        final Path intersectPath = this.intersectPath;
        intersectPath.reset();
        // The corner is mapped by the same transform used for the outline, so both paths share one
        // coordinate space.
        this.corners[cornerIndex].applyToPath(this.cornerTransforms[cornerIndex], intersectPath);
        final RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        intersectPath.computeBounds(rectF, true);
        path.op(intersectPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        // A result with zero width or height counts as no overlap, for example two shapes that
        // touch only along a line.
        return !rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f);
    }
}
