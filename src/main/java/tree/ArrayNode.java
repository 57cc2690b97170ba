/*
 * Node that keeps its children in an array, of which only the first childCount slots count.
 * collectChildren works in two passes: it first adds each counted child to solver.a, skipping ones
 * already present, and only then calls t2.a_2.u for each child with the same index, metadata list
 * and solver.
 */
package tree;

import java.util.ArrayList;

import tree.d_2;
import tree.g_2;
import layout.solver.o_2;

public abstract class ArrayNode extends d_2 implements g_2 {
    public d_2[] children;
    /**
     * Only the first childCount entries of children are read; later slots are ignored.
     */
    public int childCount;

    public final void collectChildren(int i, o_2 solver, ArrayList metadata) {
        int i2 = 0;
        for (int i3 = 0; i3 < this.childCount; i3++) {
            d_2 widget = this.children[i3];
            ArrayList arrayList = solver.a;
            // The contains check keeps solver.a free of duplicates when a child is collected more
            // than once.
            if (arrayList.contains(widget) == false) {
                arrayList.add(widget);
            }
        }
        while (i2 < this.childCount) {
            t2.a_2.u(this.children[i2], i, metadata, solver);
            i2++;
        }
    }
}
