/*
 * Builds WHERE-clause strings for queries on the appInfo table.
 */
package app.data;

import app.datasource.SelectionProvider;
import app.registry.SecurityProviderFactory;
import app.util.HashUtils;

public final class AppInfoSelection implements SelectionProvider {
    static {
        SecurityProviderFactory.getSecurityProvider(0);
    }

    @Override
    public final String attributeSelection(final int value) {
        final StringBuilder sb = new StringBuilder();
        sb.append("app_attribute & '");
        sb.append(value);
        sb.append("' > 0");
        return sb.toString();
    }

    @Override
    public final String reservedSelection(final String value) {
        // Hashes the value first, so reserved2 must store the same HashUtils.hash output.
        return "reserved2 = '" + HashUtils.hash(value) + "'";
    }
}
