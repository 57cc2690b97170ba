package app.datasource;

import java.util.ArrayList;

/**
 * The launcher app table (mam.db appInfo) as ManagerRegistry.getAppInfoDao() hands it out;
 * implemented by AppInfoDao.
 */
public interface AppInfoDataSource {
    void insertAppInfos(ArrayList appInfos);

    void deleteWhere(String selection);
}
