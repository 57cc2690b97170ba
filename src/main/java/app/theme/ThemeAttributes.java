/*
 * Holds two fixed arrays of attribute ids, shared as static fields of an abstract class.
 */
package app.theme;

public abstract class ThemeAttributes {
    public static final int[] primaryAttrIds = {2130903482, 2130903757};
    public static final int[] secondaryAttrIds = {16842931, 2130903491, 2130903492, 2130903493, 2130903538, 2130903547, 2130903548};
}
