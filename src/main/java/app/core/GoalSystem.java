/*
 * Keeps a goal row as an id-ordered array of variables, each carrying nine weights, plus an
 * inherited constant. addScaledRow folds another row into the goal. Variables already in the goal
 * get scaled weights added and drop out when every weight cancels, new ones are inserted in id
 * order, and the template's own variable is removed. selectEntering then scans the same array for
 * the variable whose weight vector is most negative, reading from the highest index down. The
 * cursor is repointed at each variable before its weights are read, so these methods and toString
 * all share one PivotCursor.
 */
package app.core;

import messaging.VariableArrayHolder;

import java.util.Arrays;

/**
 * Goal row that keeps its variables ordered by id and picks the entering
 * variable by comparing their weight vectors.
 */
public final class GoalSystem extends SolverContext {

    /**
     * Live entries are items[0..size). insertSorted keeps them sorted by id, and each one has
     * inGoal set while it is present.
     */
    public SolverVariable[] items;
    /**
     * Scratch array used only while insertSorted re-sorts.
     */
    public SolverVariable[] sortBuffer;
    public int size;
    public PivotCursor cursor;

    public GoalSystem(VariableArrayHolder pool) {
        super(pool);
    }

    @Override
    public final SolverVariable selectEntering(boolean[] exclusions) {
        int bestIndex = -1;

        for (int i = 0; i < size; i++) {
            SolverVariable candidate = items[i];
            // exclusions is indexed by variable id, so it must be longer than the largest id in
            // the goal.
            if (exclusions[candidate.id]) {
                continue;
            }

            cursor.variable = candidate;
            // Index 8 is the top of the nine weights, and comparisons run from the most
            // significant index (8) down to 0.
            int valuesStartIndex = 8;
            if (bestIndex == -1) {
                // The first candidate is taken if its highest non-zero weight is negative.
                int idx = valuesStartIndex;
                // Example: weights[8]=0 and weights[7]=-2 make this candidate the best. If its
                // first non-zero weight is positive, or all nine weights are zero, it is skipped.
                while (idx >= 0) {
                    if (cursor.variable.weights[idx] > 0.0f) {
                        break;
                    }
                    if (cursor.variable.weights[idx] < 0.0f) {
                        bestIndex = i;
                        break;
                    }
                    idx--;
                }
            } else {
                // Later candidates win if their highest differing weight is smaller.
                SolverVariable bestVariable = items[bestIndex];
                // Example: the best has weights[8]=-1 and the candidate has -3; since -3 < -1 the
                // candidate wins. When the vectors are equal the earlier item stays best.
                for (int idx = valuesStartIndex; idx >= 0; idx--) {
                    float bestValue = bestVariable.weights[idx];
                    float currentValue = cursor.variable.weights[idx];

                    if (currentValue == bestValue) {
                        continue;
                    }

                    if (currentValue < bestValue) {
                        bestIndex = i;
                    }
                    break;
                }
            }
        }

        // null means no unexcluded variable had a negative leading weight.
        if (bestIndex == -1) {
            return null;
        }

        return items[bestIndex];
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    /**
     * Adds the template row's weights, scaled by each of its coefficients, to
     * the variables of this goal, then removes the template's own variable.
     */
    @Override
    public final void addScaledRow(SolverSystem target, SolverContext templateRow, boolean removeStaleRow) {
        SolverVariable templateVar = templateRow.variable;
        // A row without a variable has nothing to substitute, so the goal is left unchanged.
        if (templateVar == null) {
            return;
        }

        RowStorage templateRowStorage = templateRow.storage;
        int templateCurrentSize = templateRowStorage.getSize();

        for (int index = 0; index < templateCurrentSize; index++) {
            SolverVariable variable = templateRowStorage.getVariableAt(index);
            float templateValue = templateRowStorage.getValueAt(index);
            cursor.variable = variable;
            // The flag starts true and turns false as soon as any weight stays above the 0.0001
            // threshold, so true means all nine weights cancelled.
            boolean isVariableGreatThanZero = false;
            if (variable.inGoal) {
                isVariableGreatThanZero = true;
                for (int i = 0; i < 9; i++) {
                    // Example: 2.0 + 1.0 * -2.0 = 0. If the other eight weights also end up zero,
                    // the variable is removed from the goal.
                    cursor.variable.weights[i] += templateVar.weights[i] * templateValue;
                    if (Math.abs(cursor.variable.weights[i]) < 0.0001F) {
                        cursor.variable.weights[i] = 0;
                    } else {
                        isVariableGreatThanZero = false;
                    }
                }
                if (isVariableGreatThanZero) {
                    // Removal goes through cursor.system, the goal the cursor was built with.
                    cursor.system.removeItem(cursor.variable);
                }
            } else {
                // Zero out tiny products while copying the scaled weights.
                for (int i = 0; i < 9; i++) {
                    if (templateVar.weights[i] != 0) {
                        float value = templateVar.weights[i] * templateValue;
                        if (Math.abs(value) < 0.0001F) {
                            value = 0;
                        }
                        cursor.variable.weights[i] = value;
                    } else {
                        cursor.variable.weights[i] = 0;
                    }
                }
                // The weights are filled in before insertion, so the variable enters the goal
                // already scaled.
                insertSorted(variable);
            }

            // This runs once per template entry, so the constant grows by templateValue times the
            // template's constant for every variable copied.
            this.constantValue += templateValue * templateRow.constantValue;
        }

        // Removes the substituted variable; if it is not in the goal, removeItem does nothing.
        removeItem(templateRow.variable);
    }

    /**
     * Appends the variable, growing the arrays when full, and re-sorts the
     * items by id when the appended entry is out of order.
     */
    public final void insertSorted(SolverVariable variable) {
        int index;
        // Capacity doubles when the array is full. sortBuffer is copied from the already grown
        // array, so it is never shorter than items.
        if (size + 1 > items.length) {
            items = Arrays.copyOf(items, items.length * 2);
            sortBuffer = Arrays.copyOf(items, items.length * 2);
        }

        items[size] = variable;
        size++;

        // Earlier items are already ordered, so a sort is needed only when the new id is smaller
        // than its predecessor's. The sort runs in sortBuffer with SortComparator kind 0, which
        // orders by id, and the result is copied back.
        if (size > 1 && items[size - 2].id > variable.id) {
            for (index = 0; index < size; index++) {
                sortBuffer[index] = items[index];
            }
            Arrays.sort(sortBuffer, 0, size, new SortComparator(0, this));
            for (index = 0; index < size; index++) {
                items[index] = sortBuffer[index];
            }
        }

        // The variable is flagged after it has been placed, and addToRow is then given this goal.
        variable.inGoal = true;
        variable.addToRow(this);
    }

    public final void removeItem(SolverVariable v) {
        // Linear search by identity; an absent variable leaves the goal untouched. Shifting the
        // tail left keeps the remaining items in id order.
        for (int index = 0; index < size; index++) {
            if (items[index] == v) {
                for (int i = index; i < size - 1; i++) {
                    items[i] = items[i + 1];
                }
                size--;
                // The variable is no longer part of this goal.
                v.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        String result = " goal -> (" + this.constantValue + ") : ";
        // Each item repoints the shared cursor, so printing changes cursor.variable.
        for (int index = 0; index < size; index++) {
            SolverVariable variable = items[index];
            cursor.variable = variable;
            result += cursor + " ";
        }
        return result;
    }
}
