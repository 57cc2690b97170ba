package app.datasource;

/**
 * Builds the selections on the appInfo table; implemented by AppInfoSelection
 * (ManagerRegistry.getAppInfoSelection()).
 */
public interface SelectionProvider {
    String attributeSelection(int attribute);

    String reservedSelection(String value);
}
