package com.lansabex.emm.emmagent.core.support.message;

/**
 * Message 암복호화 처리 logging 을 위한 인터페이스
 */
public interface MessageDataLog {
    /**
     * 암복호화가 실패 하였을 때 호출됩니다.
     * 
     * @param encryptionType
     *            암복호화 종류
     * @param tenantId
     *            Tenant ID
     * @param deviceId
     *            Device ID
     * @param t
     *            암복호화 실패 원인 exception
     */
    void onEncryptionFailed(EncryptionType encryptionType, String tenantId, String deviceId, Throwable t);

    /**
     * 암복호화가 성공 하였을 때 호출됩니다.
     * 
     * @param encryptionType
     *            암복호화 종류
     * @param tenantId
     *            Tenant ID
     * @param deviceId
     *            Device ID
     */
    void onEncryptionSucceeded(EncryptionType encryptionType, String tenantId, String deviceId);

    /**
     * 메시지 처리중 exception 이 발생했을 때 호출됩니다.
     * 
     * @param line
     *            Exception 에 대한 부가 정보
     * @param t
     *            Exception 상세 정보
     */
    void onMessageExceptionOccurred(String line, Throwable t);
}
