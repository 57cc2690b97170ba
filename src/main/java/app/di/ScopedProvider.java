package app.di;

import q6.a_2;

/**
 * The type that DoubleCheck.provider accepts. It adds no members to a_2.
 */
public interface ScopedProvider extends a_2 {
}
