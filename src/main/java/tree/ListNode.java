/*
 * Node that keeps its children in an ArrayList. w clears the list before running the base w, and x
 * runs the base x and then passes the same argument to each child in list order. Subclasses must
 * provide prepare.
 */
package tree;

import java.util.ArrayList;

import messaging.l_2;
import tree.d_2;

public abstract class ListNode extends d_2 {
    public ArrayList childList;

    @Override
    public void w() {
        this.childList.clear();
        super.w();
    }

    @Override
    public final void x(l_2 v) {
        super.x(v);
        // The size is read once, so children added during the loop are not visited.
        int size = this.childList.size();
        for (int i = 0; i < size; i++) {
            ((d_2) this.childList.get(i)).x(v);
        }
    }

    public abstract void prepare();
}
