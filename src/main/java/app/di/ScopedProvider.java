package app.di;

import javax.inject.Provider;

/**
 * The type that DoubleCheck.provider accepts. It adds no members to Provider.
 */
public interface ScopedProvider extends Provider {
}
