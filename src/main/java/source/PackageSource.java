/*
 * Supplies a list of packages through a single getter.
 */
package source;

import java.util.List;

public interface PackageSource {

    List getPackages();

}
