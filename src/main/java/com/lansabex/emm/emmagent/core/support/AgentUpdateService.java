/*
 * Holds candidate agent versions and picks the newest one that can update a given installed
 * version. Entries are added through the chained addAgentInfo, each parsing a packed version key.
 * getUpdatableAgentInfo then filters the shared list in place and sorts what remains, so it
 * changes the list for later calls. Both methods lock on the instance, so adding and selecting
 * from several threads do not interleave.
 */
package com.lansabex.emm.emmagent.core.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class AgentUpdateService {

    private final List<AgentUpdateEntity> list = new ArrayList<>();

    private AgentUpdateService() {

    }

    public static AgentUpdateService newInstance() {
        return new AgentUpdateService();
    }

    public AgentUpdateService addAgentInfo(String appId, String versionKey) {
        synchronized (this) {
            this.list.add(new AgentUpdateEntity(appId, versionKey));
            return this;
        }
    }

    public AgentUpdateEntity getUpdatableAgentInfo(int versionCode) {
        AgentUpdateEntity updatableAgentInfo = null;
        synchronized (this) {
            // The installed code is parsed with the same 8- or 9-digit layout, so it must carry
            // manufacturer and key digits too: 12030451 gives version 12030, manufacturer 45, key
            // 1. Any other length leaves the reference's fields null, so no entry matches.
            AgentUpdateEntity item = new AgentUpdateEntity(null, Integer.toString(versionCode));
            ListIterator<AgentUpdateEntity> iter = this.list.listIterator();
            while (iter.hasNext()) {
                AgentUpdateEntity entity = iter.next();
                // Keeps only entries with the same manufacturer and key and a strictly higher
                // version value; equal versions are dropped, and the removal is permanent.
                if (!(entity.getManufacturer().equals(item.getManufacturer())
                            && entity.getKey().equals(item.getKey())
                            && entity.getVersionCode() > item.getVersionCode())) {
                    iter.remove();
                }
            }
            if (!this.list.isEmpty()) {
                Collections.sort(this.list, new Comparator<AgentUpdateEntity>() {
                    @Override
                    public int compare(AgentUpdateEntity ori, AgentUpdateEntity dst) {
                        // Descending order; the fields have at most two digits, which keeps the
                        // difference far from overflow, and the stable sort keeps the
                        // earliest-added entry first among ties.
                        return dst.getVersionCode() - ori.getVersionCode();
                    }
                });
                updatableAgentInfo = this.list.get(0);
            }
            // Null when no entry qualifies.
            return updatableAgentInfo;
        }
    }

    public static class AgentUpdateEntity {
        private String major;
        private String minor;
        private String build;
        private String manufacturer;
        private String key;
        private final String appId;

        /**
         * A 9-character key splits as 2+2+2+2+1 digits and an 8-character key as 1+2+2+2+1, so
         * "102030451" gives major 10, minor 20, build 30, manufacturer 45, key 1. Other lengths
         * leave every field but appId null, and getVersionCode then throws NumberFormatException.
         */
        public AgentUpdateEntity(String appId, String versionKey) {
            this.appId = appId;
            if (versionKey.length() == 9) {
                this.major = versionKey.substring(0, 2);
                this.minor = versionKey.substring(2, 4);
                this.build = versionKey.substring(4, 6);
                this.manufacturer = versionKey.substring(6, 8);
                this.key = versionKey.substring(8, 9);
            } else if (versionKey.length() == 8) {
                this.major = versionKey.substring(0, 1);
                this.minor = versionKey.substring(1, 3);
                this.build = versionKey.substring(3, 5);
                this.manufacturer = versionKey.substring(5, 7);
                this.key = versionKey.substring(7, 8);
            }
        }

        public String getAppId() {
            return appId;
        }

        public String getBuild() {
            return build;
        }

        public String getKey() {
            return key;
        }

        public String getMajor() {
            return major;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getMinor() {
            return minor;
        }

        /**
         * Combines only major, minor and build: "102030451" gives 10*10000 + 20*100 + 30 = 102030,
         * with manufacturer and key ignored.
         */
        public int getVersionCode() {
            int versionCode;
            int major = Integer.parseInt(this.major);
            versionCode = major * 10000;
            int minor = Integer.parseInt(this.minor);
            versionCode += minor * 100;
            int build = Integer.parseInt(this.build);
            return versionCode + build;
        }

        @Override
        public String toString() {
            // Concatenating the parsed fields rebuilds the packed key; unparsed fields print as
            // null.
            return "[AppId] " + this.appId + ", [VersionCode] " + this.major + this.minor + this.build + this.manufacturer + this.key;
        }
    }

}
