package com.lansabex.emm.emmagent.core.support.message;

/**
 * Message 의 종류에 대한 구분을 나타냅니다.
 * 
 */
public enum MessageType {
    /**
     * These bytes travel as the second header byte and are matched by fromByte. Changing them
     * breaks parsing against peers.
     */
    CHANGE_SPEC_REQUEST("ChangeSpecRequest", (byte) 1),
    CHANGE_SPEC_RESPONSE("ChangeSpecResponse", (byte) 2),
    RECORD_REQUEST("RecordRequest", (byte) 3),
    RECORD_RESPONSE("RecordResponse", (byte) 4),
    ALERT("Alert", (byte) 5);

    /**
     * MessageType 에 대한 명칭
     */
    private String name;
    /**
     * MessageType 에 대한 계산용 바이트 정보
     */
    private byte type;

    /**
     * MessageType enum 생성자
     * 
     * @param name
     *            MessageType 명칭
     * @param type
     *            MessageType 계산용 바이트 정보
     */
    MessageType(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    /**
     * byte 형태의 MessageType 을 enum 으로 변경합니다.
     * 
     * @param type
     *            byte 형태의 MessageType
     * @return 해당하는 MessageType 이 없을 시 null 을 반환되며, 해당 MessageType 에 대한 enum instance 가 반환됩니다.
     */
    public static MessageType fromByte(byte type) {
        // Linear scan. An unknown byte returns null, which analyzeMessage answers with a
        // PROTOCOL_VERSION alert.
        for (MessageType messageType : values()) {
            if (messageType.toByte() == type) {
                return messageType;
            }
        }

        return null;
    }

    /**
     * MessageType 명칭을 반환합니다.
     * 
     * @return MessageType 명칭을 반환합니다.
     */
    public String getName() {
        return name;
    }

    /**
     * MessageType enum instance 의 바이트 정보를 반환합니다.
     * 
     * @return MessageType enum instance 의 바이트 정보를 반환합니다.
     */
    public byte toByte() {
        return type;
    }
}
