/*
 * Empty class whose single constructor takes a DefaultConstructorMarker and does nothing with it.
 */
package app.support;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewSupportStub {

    public ViewSupportStub(DefaultConstructorMarker marker) {}
}
