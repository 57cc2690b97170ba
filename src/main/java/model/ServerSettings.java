/*
 * Mutable holder for a server entry's enabled flag, name, token and URL, with no validation.
 */
package model;

public final class ServerSettings {
    public boolean enabled;
    public String name;
    public String token;
    public String url;
}
