/*
 * Pairs an OkHttp Address with a Route. It has no equals or hashCode override, so two pairs
 * compare by identity.
 */
package app.net;

public final class RouteAddressPair {

    public final okhttp3.Address address;

    public final okhttp3.Route route;

    public RouteAddressPair(okhttp3.Address address, okhttp3.Route route) {
        this.address = address;
        this.route = route;
    }
}
