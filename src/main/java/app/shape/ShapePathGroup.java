/*
 * Draws a group of shadow operations, passing each child, in list order, the group's own transform
 * in place of the matrix it was given. RoundRectPathBuilder creates one group per corner and per
 * edge from copies of a shape's operations and matrix.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import drawing.shadow.ShadowPaints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShapePathGroup extends ShapeOperation {
    public final Matrix transform;
    /**
     * The list is raw, and each element is cast to ShapeOperation in draw, so any other element
     * type throws ClassCastException.
     */
    public final List children;

    public ShapePathGroup(final ArrayList children, final Matrix transform) {
        super();
        this.children = children;
        this.transform = transform;
    }

    @Override
    public final void draw(final Matrix matrix, final ShadowPaints shadowPaints, final int shadowSize, final Canvas canvas) {
        final Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            ((ShapeOperation)iterator.next()).draw(this.transform, shadowPaints, shadowSize, canvas);
        }
    }
}
