/*
 * Maps each protocol version to the single byte that opens every message header; VERSION_1 is
 * 0x01.
 */
package com.lansabex.emm.emmagent.core.support.message;

/**
 * EMM Message Protocol 에 대한 Version 을 나타냅니다.
 * 
 */
public enum ProtocolVersion {
    VERSION_1("Version1", (byte) 0x01);

    private String name;
    private byte version;

    ProtocolVersion(String name, byte version) {
        this.name = name;
        this.version = version;
    }

    /**
     * An unknown byte returns null, which the factory answers with a PROTOCOL_VERSION alert.
     */
    public static ProtocolVersion fromByte(byte version) {
        for (ProtocolVersion protocolVersion : values()) {
            if (protocolVersion.toByte() == version) {
                return protocolVersion;
            }
        }

        return null;
    }

    /**
     * Depends on declaration order: the last constant counts as latest.
     */
    public static ProtocolVersion getLatestVersion() {
        ProtocolVersion[] protocolVersions = values();
        return protocolVersions[protocolVersions.length - 1];
    }

    public String getName() {
        return name;
    }

    public byte toByte() {
        return version;
    }
}
