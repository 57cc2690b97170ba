/*
 * Lists the storage targets that can be encrypted, each carrying the string name passed to the
 * agent.
 */
package com.lansabex.emm.emmagent.lib.security;

/**
 * 암호화할 저장소 타입을 의미하는 enumeration
 */
public enum StorageEncryptionType {
    DEVICE_MEMORY("DeviceMemory"),
    EXTERNAL_SD_CARD("ExternalSdCard");

    private String name;

    StorageEncryptionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
