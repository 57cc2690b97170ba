package layout.solver;

import app.core.ArrayUtils;
import tree.ConstraintAnchor;
import tree.ConstraintWidget;

/**
 * Base class for a horizontal or vertical run of a widget
 */
public abstract class ConstraintWidgetRun implements ConstraintRun {

    /**
     * Both node and target are updated. The offset overwrites whatever an earlier connect call
     * stored on node, so only the last offset is kept.
     */
    public ConstraintWidget widget;

    public int dimensionBehavior;

    public ChainRun chainRun;

    /**
     * The dimension dependency for this run
     */
    public final DimensionDependency dimension = new DimensionDependency(this);

    public int resolutionState;

    public int offset = 0;

    public boolean resolved = false;

    /**
     * Start dependency node
     */
    public final DependencyNode start = new DependencyNode(this);

    /**
     * End dependency node
     */
    public final DependencyNode end = new DependencyNode(this);

    public int orientation = 1;

    /**
     * True if finished, false otherwise
     */
    public abstract boolean isFinished();

    /**
     * Add the DependencyNode target to the list of dependencies of node,
     * with offset
     *
     * @param node the node that is dependent on an other
     * @param target the dependency target
     * @param offset the offset to the dependency
     */
    public static void connect(DependencyNode node, DependencyNode target, int offset) {
        // Both node and target are updated. The offset overwrites whatever an earlier connect call
        // stored on node, so only the last offset is kept.
        node.l.add(target);
        node.f = offset;
        target.k.add(node);
    }

    /**
     * Returns the dependency node of the anchor's target, or null if the
     * anchor is not connected
     *
     * @param anchor the anchor to get corresponding dependencies
     * @return the dependency node the anchor's target resolves to
     */
    public static DependencyNode getAnchorNode(ConstraintAnchor anchor) {
        // An unconnected anchor has no node. applyConstraints dereferences the result, so both of
        // its anchors must be connected.
        if (anchor.f == null) {
            return null;
        }
        ConstraintWidget parent = anchor.f.d;
        ConstraintWidgetRun res = null;
        // Values 1 and 2 pick the start node of the target's d or e run, and 3 and 4 pick the end
        // node. 5 returns e's k. Any other value leaves res null, so the method returns null even
        // for a connected anchor.
        switch (ArrayUtils.decrement(anchor.f.e)) {
            case 1: {
               res = parent.d;
            } break;
            case 2: {
                res = parent.e;
            } break;
            case 3: {
                return parent.d.end;
            }
            case 4: {
                return parent.e.end;
            }
            case 5: {
                return parent.e.k;
            }
        }
        if (res != null) {
            return res.start;
        }
        return null;
    }

    /**
     * Returns the start or end node of the run in the given orientation on
     * the anchor's target widget, or null if there is none
     *
     * @param anchor the anchor whose target is looked up
     * @param orientation 0 for the horizontal run, otherwise the vertical run
     * @return the matching dependency node, or null
     */
    public static DependencyNode getTargetNode(ConstraintAnchor anchor, int orientation) {
        if (anchor.f == null) {
            return null;
        }
        ConstraintWidget widget = anchor.f.d;
        ConstraintWidgetRun run;
        // Unlike getAnchorNode, the run here is chosen by the orientation argument, not by the
        // anchor: 0 selects d and any other value selects e.
        if (orientation == 0) {
            run = widget.d;
        } else {
            run = widget.e;
        }
        // Only values 1 to 4 map to a node. 5 and everything else return null here, although
        // getAnchorNode handles 5.
        switch (ArrayUtils.decrement(anchor.f.e)) {
            case 1:
            case 2:
                return run.start;
            case 3:
            case 4:
                return run.end;
        }
        return null;
    }

    /**
     * Adds a run dependency from a node to a target dependency node
     *
     * @param node the node that is dependent on an other
     * @param target the dependency target
     * @param offset the offset to the dependency
     * @param dimension the DimensionDependency to add as target
     */
    public final void connectDependency(DependencyNode node, DependencyNode target, int offset,
                                        DimensionDependency dimension) {
        // Unlike connect, node gains two entries, target and this run's own dimension. The offset
        // is stored apart from the field connect sets.
        node.l.add(target);
        node.l.add(this.dimension);
        node.h = offset;
        node.i = dimension;
        target.k.add(node);
        dimension.k.add(node);
    }

    /**
     * Raises value to the widget's minimum size or, when a maximum size is
     * set, caps it at that maximum instead.
     *
     * @param value the size to clamp
     * @param orientation 0 for horizontal, otherwise vertical
     * @return the clamped size
     */
    public final int clampDimension(int value, int orientation) {
        int max;
        if (orientation == 0) {
            // A positive p discards the raise from o entirely. Example: o = 10, p = 0, value 5
            // gives 10; o = 10, p = 8, value 20 gives 8; o = 10, p = 8, value 5 gives 5.
            int min = widget.p;
            max = Math.max(widget.o, value);
            if (min > 0) {
                max = Math.min(min, value);
            }
            if (max != value) {
                return max;
            }
        } else {
            int min = widget.s;
            max = Math.max(widget.r, value);
            if (min > 0) {
                max = Math.min(min, value);
            }
            if (max != value) {
                return max;
            }
        }
        return value;
    }

    /**
     * ConstraintWidgetRun class constructor
     *
     * @param widget the widget for which we create a run
     */
    public ConstraintWidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    /**
     * If resolved, return the value, 0 otherwise
     *
     * @return the resolved value in this run
     */
    public long getResolvedValue() {
        // An unresolved dimension reports 0, the same as one resolved to 0. Check dimension.j when
        // the difference matters.
        if (dimension.j) {
            return dimension.g;
        }
        return 0;
    }

    /**
     * Apply the constraints of this run
     *
     * @param startNode the start node
     * @param endNode   the end node
     * @param oppositeOrientation orientation of the run (0 horizontal, 1 vertical)
     */
    public final void applyConstraints(ConstraintAnchor startNode, ConstraintAnchor endNode,
                                       int oppositeOrientation) {
        DependencyNode startDependency = getAnchorNode(startNode);
        DependencyNode endDependency = getAnchorNode(endNode);

        // Nothing is written until both target nodes are resolved. A later call, made once they
        // are, completes the run.
        if (!startDependency.j || !endDependency.j) {
            return;  // we can't resolve constraints yet
        }

        // Example: targets at 100 and 400 with d() of 8 on each anchor give startX 108, endX 392
        // and distance 284.
        int startX = startDependency.g + startNode.d();
        int endX = endDependency.g - endNode.d();
        int distance = endX - startX;

        // A size is computed only in resolutionState 3 and only once. A dimension that is already
        // resolved is kept as is.
        if (!dimension.j && resolutionState == 3) {
            int size = 0;
            switch (dimensionBehavior) {
                case 0: {
                    size = clampDimension(distance, oppositeOrientation);
                    dimension.d(size);
                } break;
                case 1: {
                    // The size taken from m is clamped first and then never allowed to exceed the
                    // space between the anchors.
                    size = Math.min(clampDimension(dimension.m, oppositeOrientation), distance);
                    dimension.d(size);
                } break;
                case 2: {
                    ConstraintWidget parent = widget.M;
                    if (parent != null) {
                        DependencyNode resolvedParent;
                        if (oppositeOrientation == 0) {
                            resolvedParent = parent.d.dimension;
                        } else {
                            resolvedParent = parent.e.dimension;
                        }
                        if (resolvedParent.j) {
                            float ratio = oppositeOrientation == 0
                                    ? widget.q : widget.t;
                            // Adding 0.5f before the int cast rounds non-negative values to the
                            // nearest integer. Example: parent 301 with ratio 0.5 gives 150.5 +
                            // 0.5, so 151.
                            size = (int) (resolvedParent.g * ratio + 0.5f);
                            size = clampDimension(size, oppositeOrientation);
                            dimension.d(size);
                        }
                    }
                } break;
                case 3: {
                    ConstraintWidgetRun horizontalRun = widget.d;
                    ConstraintWidgetRun verticalRun = widget.e;
                    // at least one of the two runs must not be sized in this mode
                    if (horizontalRun.resolutionState != 3 || horizontalRun.dimensionBehavior != 3
                            || verticalRun.resolutionState != 3 || verticalRun.dimensionBehavior != 3) {
                        DependencyNode otherDimension = oppositeOrientation == 0
                                ? verticalRun.dimension : horizontalRun.dimension;
                        // Without a resolved opposite dimension the size stays unresolved, and the
                        // method returns at the check below. Example: with P = 2, a width of 200
                        // gives a height of 100, and a height of 200 gives a width of 400.
                        if (otherDimension.j) {
                            float ratio = widget.P;
                            if (oppositeOrientation == 1) {
                                size = (int) (otherDimension.g / ratio + 0.5f);
                            } else {
                                size = (int) (ratio * otherDimension.g + 0.5f);
                            }
                            // Unlike the other modes, this size is not passed through
                            // clampDimension.
                            dimension.d(size);
                        }
                    }
                } break;
            }
        }

        // Placement needs a size. Without one, start and end stay unresolved.
        if (!dimension.j) {
            return;
        }
        // When the size fills the gap exactly, no bias is applied.
        if (dimension.g == distance) {
            start.d(startX);
            end.d(endX);
            return;
        }

        float percent = (oppositeOrientation == 0)
                ? widget.W : widget.X;

        if (startDependency == endDependency) { // both sides depend on the same node
            // Margins are dropped and the bias is forced to the middle. Example: both nodes at 200
            // with size 50 give start (int)(200.5 - 25) = 175 and end 225.
            startX = startDependency.g;
            endX = endDependency.g;
            percent = 0.5f;
        }
        // The slack is split by percent, and it is negative when the size exceeds the gap.
        // Example: startX 108, endX 392, size 184, percent 0.5 gives start (int)(108.5 + 50) =
        // 158.
        start.d((int) (startX + 0.5f
                + ((endX - startX - dimension.g) * percent)));
        // End is derived from start, so the distance between them equals the size exactly after
        // rounding.
        end.d(start.g + dimension.g);
    }

    /**
     * Abstract method, update the right/bottom side of the run
     */
    public abstract void updateEnd();

    /**
     * Abstract method, update the left/top side of the run
     */
    public abstract void updateStart();

    /**
     * Abstract method, update the size of the run
     */
    public abstract void updateSize();

}
