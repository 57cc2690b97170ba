package app.support;

import x6.f_2;

/**
 * Holds no state; the constructor argument is ignored.
 */
public final class ViewSupportStub {

    public ViewSupportStub(f_2 marker) {}
}
