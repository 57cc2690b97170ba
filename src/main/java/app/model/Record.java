/*
 * A plain data holder with a public version number and a label, with no behavior of its own.
 */
package app.model;

public class Record {

    public int version;
    public String label;
}
