/*
 * Carries an integer result code to compare with _success (0), a string result fixed at
 * construction, and a byte array that stays null until setResultBytes is called.
 */
package com.lansabex.emm.sdk.log.apis;

public class ResponseEvent {
    public static final int _success = 0;

    private int resultCode;
    private byte[] resultBytes;
    private String resultData;

    public ResponseEvent(int resultCode, String result) {
        this.resultCode = resultCode;
        this.resultData = result;
    }

    public byte[] getResultBytes() {
        return resultBytes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultBytes(byte[] resultBytes) {
        this.resultBytes = resultBytes;
    }

}
