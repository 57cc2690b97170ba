/*
 * Stores one sparse linear row as (variable id, coefficient) pairs in three parallel arrays that
 * are chained into a singly linked list through nextIndices and kept in ascending id order. Every
 * walk starts at head and follows nextIndices, stopping at -1 or after size nodes. Removed nodes
 * are unlinked and their slot is marked with id -1. A later insert reuses the slot at tail, or the
 * first -1 slot it finds, or doubles the arrays. Adding or removing a term also updates the
 * variable's usageInRowCount and calls addToRow or removeFromRow on the shared SolverContext, so
 * callers must route every change through these methods to keep those counts in step.
 */
package app.core;

import messaging.VariableArrayHolder;

import java.util.Arrays;

public final class ArrayLinkedRow implements RowStorage {

    public final SolverContext solver;
    public final VariableArrayHolder variableStore;
    /**
     * Number of nodes reachable from head; walks use it as a second stop condition besides the -1
     * terminator.
     */
    public int size = 0;
    /**
     * Capacity used for the initial arrays; doubled before each Arrays.copyOf when no free slot is
     * left.
     */
    public int maxSize = 8;
    /**
     * Holds the variable id per slot, or -1 once the slot has been freed; the free-slot scan in
     * addVariable and setVariable looks for that -1.
     */
    public int[] variables = new int[maxSize];
    public int[] nextIndices = new int[maxSize];
    public float[] constants = new float[maxSize];
    // First slot of the linked list, -1 when the row is empty
    public int head = -1;
    // Last slot handed out; once the arrays are exhausted it points to a freed slot
    public int tail = -1;
    /**
     * Once true, inserts try the slot at tail before falling back to a scan or growth; growth
     * resets it to false.
     */
    public boolean full = false;

    public ArrayLinkedRow(SolverContext solver, VariableArrayHolder variableArrayHolder) {
        this.solver = solver;
        this.variableStore = variableArrayHolder;
    }
    @Override
    public int getSize(){ return this.size;}
    @Override
    public void divideByAmount(float constantCount) {
        // Scales every coefficient in place; float division by zero yields infinities rather than
        // throwing.
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            constants[current] /= constantCount;
        }
    }
    @Override
    public float getValueFor(SolverVariable variable) {
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            if (variables[current] == variable.id) {
                return constants[current];
            }
        }
        return 0;
    }

    @Override
    public float getValueAt(int index) {
        // The index counts nodes in list order, which is ascending id order, not array slots; an
        // index outside 0..size-1 returns 0.
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            if (count == index) {
                return constants[current];
            }
        }

        return 0;
    }


    @Override
    public float removeVariable(SolverVariable variable, boolean removeFromDefinition) {
        if (head == -1) {
            return 0;
        }

        // Tracks the previous node in last so a match in the middle can be bypassed by pointing
        // the predecessor past it.
        for (int current = head, counter = 0, last = -1; current != -1 && counter < size; ) {
            if (variables[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[last] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.removeFromRow(solver);
                }
                // The usage count drops on every removal, while removeFromRow runs only when
                // removeFromDefinition is set.
                variable.usageInRowCount--;
                size--;
                variables[current] = -1;
                if (full) {
                    tail = current;
                }
                // The coefficient is left in constants, so it can still be returned after the slot
                // is freed; a missing variable yields 0.
                return constants[current];
            }
            counter++;
            last = current;
            current = nextIndices[current];
        }

        return 0;
    }

    @Override
    public float updateFromRow(SolverContext solver, boolean removeFromDefinition) {
        // Substitutes solver.variable by solver.row; if this row has 2·x and solver.row holds 3·y
        // and -1·z, x is dropped and 6·y and -2·z are added, and 2 is returned. The value is read
        // before removal because removal unlinks the node.
        float value = getValueFor(solver.variable);
        removeVariable(solver.variable, removeFromDefinition);
        RowStorage row = solver.row;
        int size = row.getSize();
        for (int i = 0; i < size; i++) {
            SolverVariable v = row.getVariableAt(i);
            float amount = row.getValueFor(v);
            float addedValue = amount * value;
            addVariable(v, addedValue, removeFromDefinition);
        }

        return value;
    }

    @Override
    public void addVariable(SolverVariable variable, float valueCount, boolean removeFromDefinition) {
        // Coefficients inside the open band (-0.001, 0.001) count as zero and are never stored.
        if (valueCount > -0.001f && valueCount < 0.001f) {
            return;
        }

        // For an empty row, slot 0 becomes the only node, and tail advances from -1 to 0.
        if (head == -1) {
            head = 0;
            constants[head] = valueCount;
            variables[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageInRowCount++;
            variable.addToRow(solver);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }

        int current = head;
        int last = -1;
        // Loop through all variables in the row and check if the variable already exists or it the position where to add it in order to keep
        // the list sorted.
        for (int count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            int id = variables[current];

            // If the variable already exists in the row, we just update its value.
            if (id == variable.id) {
                float val = constants[current] + valueCount;
                // A merged sum inside the zero band is snapped to 0; for example, 0.5 plus -0.5005
                // gives -0.0005, so the node is unlinked below.
                if (val > -0.001f && val < 0.001f) {
                    val = 0;
                }
                constants[current] = val;
                // If the new amount is 0, we need to do some clean up here.
                if (val == 0) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[last] = nextIndices[current];
                    }
                    if (removeFromDefinition) {
                        variable.removeFromRow(solver);
                    }
                    if (full) {
                        tail = current;
                    }
                    variable.usageInRowCount--;
                    size--;
                }
                return;
            } else if (id < variable.id) {
                last = current;
            }
        }

        // Slot choice: the next slot after tail while not full, otherwise tail, but only if that
        // slot was freed.
        int newIndex = full ? tail : tail + 1;
        if (full && variables[tail] != -1) {
            newIndex = variables.length;
        }
        // When that slot is out of range but fewer than capacity nodes are live, the first freed
        // slot is reused instead of growing.
        if (newIndex >= variables.length && size < variables.length) {
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] == -1) {
                    newIndex = i;
                    break;
                }
            }
        }

        // Example: with capacity 8 and slots 0..7 in use, tail is 7 and newIndex is 8, so the
        // arrays grow to 16, tail is set to 7, the node goes into slot 8, and tail then advances
        // to 8.
        if (newIndex >= variables.length) {
            newIndex = variables.length;
            maxSize *= 2;
            full = false;
            tail = newIndex - 1;
            constants = Arrays.copyOf(constants, maxSize);
            variables = Arrays.copyOf(variables, maxSize);
            nextIndices = Arrays.copyOf(nextIndices, maxSize);
        }

        variables[newIndex] = variable.id;
        constants[newIndex] = valueCount;

        // Splices the node after last, or makes it the new head when no smaller id exists.
        if (last != -1) {
            nextIndices[newIndex] = nextIndices[last];
            nextIndices[last] = newIndex;
        } else {
            nextIndices[newIndex] = head;
            head = newIndex;
        }
        variable.usageInRowCount++;
        variable.addToRow(solver);
        size++;

        if (!full) {
            tail++;
        }

        if (tail >= variables.length) {
            full = true;
            tail = variables.length - 1;
        }
    }

    @Override
    public void setVariable(SolverVariable variable, float value) {
        // Setting a zero value removes the variable from the row.
        if (value == 0) {
            // Removal here always also calls removeFromRow on the variable.
            removeVariable(variable, true);
            return;
        }

        if (head == -1) {
            head = 0;
            constants[head] = value;
            variables[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageInRowCount++;
            variable.addToRow(solver);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }

        int current = head;
        int last = -1;
        // Loop through all variables in the row and check if the variable already exists or it the position where to add it in order to keep
        // the list sorted.
        for (int count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            int id = variables[current];

            // If the variable already exists in the row, we just update its value.
            if (id == variable.id) {
                // Overwrites an existing coefficient as is; unlike addVariable, no near-zero
                // snapping is applied.
                constants[current] = value;
                return;
            } else if (id < variable.id) {
                last = current;
            }
        }

        // The variable does not exist, we need to add it in the next index.
        int newIndex = full ? tail : tail + 1;
        if (full && variables[tail] != -1) {
            newIndex = variables.length;
        }
        if (newIndex >= variables.length && size < variables.length) {
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] == -1) {
                    newIndex = i;
                    break;
                }
            }
        }

        // Time to increase the capacity of the row.
        if (newIndex >= variables.length) {
            newIndex = variables.length;
            maxSize *= 2;
            full = false;
            tail = newIndex - 1;
            constants = Arrays.copyOf(constants, maxSize);
            variables = Arrays.copyOf(variables, maxSize);
            nextIndices = Arrays.copyOf(nextIndices, maxSize);
        }

        variables[newIndex] = variable.id;
        constants[newIndex] = value;
        if (last != -1) {
            nextIndices[newIndex] = nextIndices[last];
            nextIndices[last] = newIndex;
        } else {
            nextIndices[newIndex] = head;
            head = newIndex;
        }
        variable.usageInRowCount++;
        variable.addToRow(solver);
        size++;
        if (!full) {
            tail++;
        }
        // A row whose live nodes fill every slot is flagged full, so the next insert checks tail
        // and then grows.
        if (size >= variables.length) {
            full = true;
        }
        if (tail >= variables.length) {
            full = true;
            tail = variables.length - 1;
        }
    }

    @Override
    public boolean hasVariable(SolverVariable currentVariable) {
        if (head == -1) {
            return false;
        }
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            if (variables[current] == currentVariable.id) {
                return true;
            }
        }

        return false;
    }

    @Override
    public SolverVariable getVariableAt(int index) {
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            if (count == index) {
                // The stored id is used as a direct index into the holder's array of
                // SolverVariable.
                return ((SolverVariable[])variableStore.array)[variables[current]];
            }
        }

        return null;
    }

    @Override
    public void negate() {
        for (int current = head, count = 0; current != -1 && count < size; current = nextIndices[current], count++) {
            constants[current] *= -1;
        }
    }

    @Override
    public void clear() {
        // Notifies each referenced variable, then resets the list state; the arrays keep their
        // current capacity.
        for (int i = head, count = 0; i != -1 && count < size; i = nextIndices[i], count++) {
            SolverVariable variable = ((SolverVariable[])variableStore.array)[variables[i]];
            if (variable != null) {
                variable.removeFromRow(solver);
            }
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public String toString() {
        String retString = "";
        // Produces one " -> coefficient : variable" segment per node in list order; an empty row
        // gives an empty string.
        for (int i = head, count = 0; i != -1 && count < size; i = nextIndices[i], count++) {
            retString += " -> ";
            String tempString = "";
            tempString += constants[i];
            tempString += " : ";
            tempString += ((SolverVariable[])variableStore.array)[variables[i]];
            retString += tempString;
        }
        return retString;
    }
}
