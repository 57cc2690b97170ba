package com.lansabex.emm.emmagent.core.support.knox;

/**
 * Data carried in Wi-Fi SSID blocks by KnoxDataUtils: the number of annotated fields and the one-letter
 * specifier of its block headers ("#E00#...").
 */
public interface KnoxDataEntity {

    int getFieldCount();

    String getSpecifier();
}
