package app.core;

import androidx.constraintlayout.solver.SolverVariable;
import app.model2.AppInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator whose kind selects what it orders: solver variables (0), toggle
 * group buttons (1) or items compared with a collator (any other kind).
 */
public final class SortComparator implements Comparator {

    public final int kind;
    public final Object extra;

    /**
     * The no-argument form uses kind 2 with the default-locale collator, so it orders AppInfo
     * items by their getPriority value.
     */
    public SortComparator() {
        this.kind = 2;
        this.extra = Collator.getInstance();
    }

    public SortComparator(int kind, Object extra) {
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                // Sort by variable id.
                SolverVariable rhs = (SolverVariable) o1;
                SolverVariable lhs = (SolverVariable) o2;
                // Ascending order by id: a negative result puts o1 first.
                return rhs.id - lhs.id;
            }
            case 1: {
                // Compare by checked state first, then by pressed state and view index.
                MaterialButton rhs = (MaterialButton) o1;
                MaterialButton lhs = (MaterialButton) o2;
                // Boolean.compareTo puts false before true, so unchecked buttons sort first, then
                // unpressed ones, then lower child index.
                int result = Boolean.valueOf(rhs.isChecked()).compareTo(Boolean.valueOf(lhs.isChecked()));
                if (result == 0) {
                    result = Boolean.valueOf(rhs.isPressed()).compareTo(Boolean.valueOf(lhs.isPressed()));
                    if (result == 0) {
                        MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) extra;
                        result = Integer.valueOf(group.indexOfChild(rhs))
                                .compareTo(Integer.valueOf(group.indexOfChild(lhs)));
                    }
                }
                return result;
            }
            default: {
                // Locale-aware comparison through the collator.
                AppInfo rhs = (AppInfo) o1;
                AppInfo lhs = (AppInfo) o2;
                Collator collator = (Collator) extra;
                // The order depends on the collator's locale and strength, not on raw character
                // codes.
                return collator.compare(rhs.getPriority(), lhs.getPriority());
            }
        }
    }
}
