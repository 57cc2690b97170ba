package app.net;

/**
 * Keeps an address and a route together; neither changes after construction.
 */
public final class RouteAddressPair {

    public final c7.u_2 address;

    public final c7.k0_2 route;

    public RouteAddressPair(c7.u_2 address, c7.k0_2 route) {
        this.address = address;
        this.route = route;
    }
}
