package app.core;

/**
 * Cursor that points at one variable of a goal system, used to compare and
 * print its weights.
 */
public final class PivotCursor implements Comparable {

    public SolverVariable variable;

    public final GoalSystem system;

    public PivotCursor(GoalSystem system) {
        this.system = system;
    }

    @Override
    public int compareTo(Object o) {
        SolverVariable rhs = (SolverVariable) o;
        // The variable field must be set before comparing; the order is ascending by id.
        return variable.id - rhs.id;
    }

    @Override
    public final String toString() {
        String result = "[ ";
        if (variable != null) {
            // Prints weights 0 to 8, so weights must hold at least nine entries.
            for (int i = 0; i < 9; i++) {
                result += variable.weights[i] + " ";
            }
        }
        // Appended even when the variable is null.
        result += "] " + variable;
        return result;
    }
}
