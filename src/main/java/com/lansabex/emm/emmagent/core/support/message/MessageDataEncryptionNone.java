/*
 * Fallback used by the factory when a message's protocol version has no registered handler. Every
 * negotiation, decryption and record-building call throws an AlertException carrying
 * PROTOCOL_VERSION, which the factory turns into an alert reply. The only frame it can build is an
 * alert, laid out with the factory's header format and version fixed to VERSION_1.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Message 암복호화를 하지 않는 Message 암복호화 기본 구현체
 * 
 */
public class MessageDataEncryptionNone implements MessageDataEncryption {
    /**
     * Alert frames are stamped with this version even though the incoming version was not
     * recognised, so the peer can still parse the header.
     */
    private static final ProtocolVersion PROTOCOL_VERSION = ProtocolVersion.VERSION_1;
    private final MessageDataEncryptionFactory factory;

    /**
     * 기본 생성자
     * 
     * @param factory
     *            Message 암복호화 규칙 처리용 공통 Factory 입니다.
     */
    public MessageDataEncryptionNone(final MessageDataEncryptionFactory factory) {
        this.factory = factory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeSpecForClient(final byte[] message) throws AlertException {
        throw new AlertException(Alert.PROTOCOL_VERSION, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageData decryptRecordMessage(final String tenantId, final String deviceId, final byte[] message, final PrivateKey privateKey)
            throws AlertException {
        throw new AlertException(Alert.PROTOCOL_VERSION, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Alert getAlert(final byte[] alertBytes) {
        // The alert bytes are ignored; any alert read through this handler reports
        // PROTOCOL_VERSION.
        return Alert.PROTOCOL_VERSION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageData makeAlertRequest(final String tenantId, final String deviceId, final Alert alert) throws AlertException {
        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION, MessageType.ALERT);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // The header is the version byte, the type byte, the tenant length and bytes, then
            // '.', the device length and the device bytes only when the device id is non-empty.
            // For tenant "ab" with no device id this writes 01, 05, 02, 'a', 'b'.
            baos.write(factory.makeHeader(messageData));
        } catch (IOException e) {
            // A header write failure is reported as INTERNAL_ERROR rather than the protocol alert.
            throw new AlertException(Alert.INTERNAL_ERROR, e);
        }

        // The body is a single alert byte, always PROTOCOL_VERSION whatever alert the caller
        // passed.
        baos.write(Alert.PROTOCOL_VERSION.toByte());
        // The result is hex-encoded and has no "EMM" prefix; the factory's callers add it.
        messageData.setMessage(ConvertUtils.byteToHex(baos.toByteArray()));

        return messageData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageData makeChangeSpecRequest(final String tenantId, final String deviceId) throws AlertException {
        throw new AlertException(Alert.PROTOCOL_VERSION, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageData makeChangeSpecResponse(final String tenantId, final String deviceId, final byte[] message) throws AlertException {
        throw new AlertException(Alert.PROTOCOL_VERSION, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageData makeRecordMessage(final String tenantId, final String deviceId, final MessageData requestMessageData, final String message,
            final PublicKey publicKey) throws AlertException {
        throw new AlertException(Alert.PROTOCOL_VERSION, null);
    }
}
