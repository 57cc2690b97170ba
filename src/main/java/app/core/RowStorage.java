/*
 * Declares the operations a sparse linear row offers: reading coefficients by position or
 * variable, adding, setting and removing terms, substituting another row, scaling, negating and
 * clearing.
 */
package app.core;

public interface RowStorage {

    float getValueAt(int index);

    float getValueFor(SolverVariable variable);

    float removeVariable(SolverVariable variable, boolean remove);

    void clear();

    float updateFromRow(SolverContext solver, boolean tempRow);

    void addVariable(SolverVariable variable, float valueCount, boolean tempRow);

    int getSize();

    void setVariable(SolverVariable variable, float value);

    SolverVariable getVariableAt(int index);

    void divideByAmount(float constantCount);

    boolean hasVariable(SolverVariable variable);

    void negate();
}
