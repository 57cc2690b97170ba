package com.lansabex.emm.emmagent.core.support.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message 암복호화 규칙 처리용 공통 Factory
 * 
 * <p>
 * Message 암복호화 규칙 처리에 필요한 정보를 보관합니다.
 * 
 */
public final class MessageDataEncryptionFactory {
    /**
     * Every outgoing message string carries this prefix in front of the hex-encoded header and
     * body. analyzeMessage parses input only when the prefix sits at index 0.
     */
    private static final String HEADER_PREFIX = "EMM";
    /**
     * Shared instance created lazily by getInstance. The target and log of the first caller fix it
     * for all later callers.
     */
    private static MessageDataEncryptionFactory instance;

    /**
     * 현재 연결의 Cipher Suite에 대한 정보가 있습니다.
     */
    private CipherSuite currentCipherSuite;
    /**
     * 현재 연결의 Compression Method에 대한 정보가 있습니다.
     */
    private CompressionMethod currentCompressionMethod;
    /**
     * 현재 연결의 통신 Version에 대한 정보가 있습니다.
     */
    private ProtocolVersion currentProtocolVersion;
    /**
     * Message 를 암복호화 할 때 호출할 수 있는 Map 입니다.
     */
    private Map<ProtocolVersion, MessageDataEncryption> messageEncryptionMap;
    /**
     * Message 의 송수신 주체에 대한 일반적인 정보를 정의합니다(client, server)
     */
    private final Target target;
    /**
     * 암복호화 장애 등에 대한 Log 를 처리하는 클래스
     */
    private final MessageDataLog log;
    /**
     * Cipher Suite 에 대한 정보를 보관하며, Tenant Id 와 Cipher Suite List 로 구성된 Map 입니다.
     */
    private Map<String, List<CipherSuite>> supportedCipherSuiteListMap;
    /**
     * Compression Method 에 대한 정보를 보관하며, Tenant Id 와 Compression Method List 로 구성된 Map 입니다.
     */
    private Map<String, List<CompressionMethod>> supportedCompressionMethodListMap;
    /**
     * JCE Provider 에 대한 정보를 보관합니다.
     */
    private List<JCEProvider> providerList;

    /**
     * MessageData 를 암복호화 할 때 호출할 수 있는 Map 을 생성합니다.
     */
    private void makeMessageEncryptionMap() {
        // Only VERSION_1 is registered, so any other version, including null, falls through to
        // MessageDataEncryptionNone in getMessageEncryption.
        messageEncryptionMap = new HashMap<ProtocolVersion, MessageDataEncryption>();
        messageEncryptionMap.put(ProtocolVersion.VERSION_1, new MessageDataEncryptionV1(this));
    }

    /**
     * MessageDataEncryptionFactory 생성자입니다.
     * 
     * @param target
     *            MessageDataEncryptionFactory 가 생성되는 환경의 정보입니다. null 이 아니면 해당 환경의 JCEProvider 목록으로 초기화합니다.
     * @param log
     *            암복호화 Log 처리 클래스입니다. null 이면 아무것도 하지 않는 구현체가 사용됩니다.
     */
    private MessageDataEncryptionFactory(Target target, final MessageDataLog log) {
        makeMessageEncryptionMap();
        this.target = target;
        // A null log is replaced with a no-op implementation, so getLog never returns null and
        // callers need no null check.
        this.log = (log == null ? new MessageDataLog() {
            @Override
            public void onEncryptionFailed(final EncryptionType encryptionType, final String tenantId, final String deviceId, final Throwable t) {
            }

            @Override
            public void onEncryptionSucceeded(final EncryptionType encryptionType, final String tenantId, final String deviceId) {
            }

            @Override
            public void onMessageExceptionOccurred(final String line, final Throwable t) {
            }
        } : log);

        this.supportedCipherSuiteListMap = new HashMap<String, List<CipherSuite>>();
        this.supportedCompressionMethodListMap = new HashMap<String, List<CompressionMethod>>();
        this.providerList = new ArrayList<JCEProvider>();

        // With a null target the provider list stays empty until setProviderList is called.
        if (target != null) {
            // Providers are copied into a new list, so adding to or removing from this list leaves
            // the Target's array unchanged.
            for (JCEProvider provider : target.getProviders()) {
                this.providerList.add(provider);
            }
        }
    }

    /**
     * Each call builds a separate factory with its own connection state, independent of the shared
     * instance.
     */
    @Deprecated
    public static MessageDataEncryptionFactory newInstance(Target target, final MessageDataLog log) {
        return new MessageDataEncryptionFactory(target, log);
    }
    
    /**
     * Class-level lock so the instance is created once. Once it exists, the target and log
     * arguments are ignored.
     */
    public static MessageDataEncryptionFactory getInstance(Target target, final MessageDataLog log) {
        synchronized (MessageDataEncryptionFactory.class) {
            if (instance == null) {
                instance = new MessageDataEncryptionFactory(target, log);
            }
        }
        return instance;
    }

    /**
     * Header layout is version byte, type byte, tenant length byte and tenant bytes, then
     * optionally '.', a device length byte and device bytes. Example: 01 03 02 'a' 'b' '.' 01 'x'
     * gives VERSION_1, RECORD_REQUEST, tenant "ab", device "x".
     */
    public static MessageData getHeader(final byte[] message) throws IOException {
        MessageData messageData = new MessageData(null, null);
        ByteArrayInputStream bais = new ByteArrayInputStream(message);
        byte version = (byte) bais.read();
        byte type = (byte) bais.read();
        // read returns -1 at end of stream. Negative lengths, or lengths longer than the remaining
        // bytes, are rejected before the array is allocated.
        int tenantLength = bais.read();
        if (tenantLength < 0 || tenantLength > bais.available()) {
            throw new IOException("Invalid tenant length: " + tenantLength);
        }
        byte[] tenant = new byte[tenantLength];
        bais.read(tenant);
        // This read consumes one byte even when it is not '.'. In that case the frame has no
        // device id, which reads as empty.
        if ((byte) '.' == (byte) bais.read()) {
            int deviceLength = bais.read();
            if (deviceLength < 0 || deviceLength > bais.available()) {
                throw new IOException("Invalid device length: " + deviceLength);
            }
            byte[] deviceId = new byte[deviceLength];
            bais.read(deviceId);
            messageData = new MessageData(new String(tenant), new String(deviceId));
        } else {
            messageData = new MessageData(new String(tenant), "");
        }
        // Unknown bytes become a null version or type. analyzeMessage answers those with a
        // PROTOCOL_VERSION alert instead of throwing.
        ProtocolVersion pv = ProtocolVersion.fromByte(version);
        MessageType mt = MessageType.fromByte(type);
        messageData.setVersion(pv);
        messageData.setType(mt);
        return messageData;
    }

    public static <T> boolean isEmpty(final List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 주어진 Protocol Version에 따른 MessageDataEncryption 인스턴스를 반환합니다.
     * 
     * @param protocolVersion
     *            Message 의 Protocol Version 입니다.
     * @return 이 Message 의 Version 을 수용할 수 있는 MessageEncryption 이 반환되거나, 이것이 어려울때는
     *         MessageEncryptionNone 이 반환 됩니다. 이 인스턴스는 에러 처리만을 지원합니다.
     */
    private MessageDataEncryption getMessageEncryption(ProtocolVersion protocolVersion) {
        // Versions with no handler get a fresh MessageDataEncryptionNone. It can only build alerts
        // and throws PROTOCOL_VERSION for every other operation.
        if (messageEncryptionMap.containsKey(protocolVersion)) {
            return messageEncryptionMap.get(protocolVersion);
        } else {
            return new MessageDataEncryptionNone(this);
        }
    }

    /**
     * makeRecordMessage() 의 결과 Message 앞에 헤더 prefix 를 붙이는 wrapper 함수입니다.
     * 
     * @param messageDataEncryption
     *            makeRecordMessage()를 수행할 Version 별 MessageDataEncryption API 입니다.
     * @param tenantId
     *            Message 의 tenantId 입니다.
     * @param deviceId
     *            Message 의 deviceId 입니다.
     * @param requestMessageData
     *            Message 의 수신 MessageData 입니다.
     * @param message
     *            Message 의 평문입니다.
     * @param clientCertificate
     *            클라이언트 인증서입니다.
     * @return 성공시 MessageData 를, 실패시 Exception 을 반환합니다.
     * @throws AlertException
     *             처리 결과가 실패일 경우 표준 Alert 정보와 Exception 을 가진 예외입니다.
     */
    private MessageData makeRecordMessageHelper(final MessageDataEncryption messageDataEncryption, final String tenantId, final String deviceId,
            final MessageData requestMessageData, final String message, final PublicKey clientCertificate) throws AlertException {
        MessageData responseMessageData = new MessageData(tenantId, deviceId);
        responseMessageData = messageDataEncryption.makeRecordMessage(tenantId, deviceId, requestMessageData, message, clientCertificate);
        // The prefix is required for the receiving side's analyzeMessage to parse the message at
        // all.
        responseMessageData.setMessage(HEADER_PREFIX + responseMessageData.getMessage());

        return responseMessageData;
    }

    /**
     * message 구성으로부터 상대방의 message 고유 정보들을 가지고 있는 MessageData 객체를 반환합니다. ChangeSpecResponse,
     * RecordRequest, RecordResponse, Alert 를 처리합니다.
     * 
     * @param message
     *            수신 Message 입니다.
     * @param serverPrivateKey
     *            복호화를 위한 서버의 비공개키입니다.
     * @return 성공시 MessageData 를, 실패시 Exception 을 반환합니다.
     * @throws AlertException
     *             처리 결과가 실패일 경우 표준 Alert 정보와 Exception 을 가진 예외입니다.
     * @throws IOException
     *             예상하지 못한 입출력 예외 입니다.
     */
    public MessageData analyzeMessage(final String message, final PrivateKey serverPrivateKey) throws AlertException, IOException {
        MessageData requestMessageData = null;

        // Only a prefix at index 0 counts. A message that merely contains "EMM" elsewhere takes
        // the no-prefix branch.
        int searchIndex = message.indexOf(HEADER_PREFIX);
        if (searchIndex == 0) {
            byte[] buffer = ConvertUtils.hexToByte(message.substring(HEADER_PREFIX.length()));
            requestMessageData = getHeader(buffer);
            // The stored message is the hex string without the prefix. makeResponse decodes it
            // again to extract the ChangeSpecRequest body.
            requestMessageData.setMessage(message.substring(HEADER_PREFIX.length()));

            if (!(requestMessageData.getVersion() == null || requestMessageData.getType() == null)) {
                MessageDataEncryption messageDataEncryption = getMessageEncryption(requestMessageData.getVersion());
                // Body offset when a device id is present: tenant "ab" and device "x" give 2 + 3 +
                // 1 + 2 = 8. That equals 3 fixed bytes + 2 tenant bytes + '.' + device length byte
                // + 1 device byte. Without a device id the body follows the tenant.
                final int tenantByteLength = buffer[2] & 0xFF;
                final int messageStartIndex = tenantByteLength + 3
                        + (requestMessageData.getDeviceId().length() == 0 ? 0 : 2 + (buffer[tenantByteLength + 4] & 0xFF));
                // Rejects an offset past the end of the buffer so the body array length cannot go
                // negative.
                if (messageStartIndex > buffer.length) {
                    throw new IOException("Invalid message length: " + buffer.length);
                }
                byte[] body = new byte[buffer.length - messageStartIndex];
                System.arraycopy(buffer, messageStartIndex, body, 0, body.length);

                try {
                    MessageType messageType = requestMessageData.getType();

                    requestMessageData.setEncrypted(false);

                    if (MessageType.CHANGE_SPEC_RESPONSE == messageType) {
                        // For CHANGE_SPEC_RESPONSE the header-derived MessageData is returned.
                        // Only the handler consumes the body.
                        messageDataEncryption.changeSpecForClient(body);
                    } else if (MessageType.RECORD_REQUEST == messageType) {
                        requestMessageData = messageDataEncryption.decryptRecordMessage(requestMessageData.getTenantId(), requestMessageData.getDeviceId(),
                                body, serverPrivateKey);
                        // The decrypted result is a new object from the handler, so the type
                        // parsed from the header is put back on it.
                        requestMessageData.setType(messageType);
                    } else if (MessageType.RECORD_RESPONSE == messageType) {
                        requestMessageData = messageDataEncryption.decryptRecordMessage(requestMessageData.getTenantId(), requestMessageData.getDeviceId(),
                                body, serverPrivateKey);
                        requestMessageData.setType(messageType);
                    } else if (MessageType.ALERT == messageType) {
                        // Received alerts are reported as VERSION_1, unencrypted and uncompressed,
                        // whatever the header carried.
                        requestMessageData.setAlert(messageDataEncryption.getAlert(body));
                        requestMessageData.setVersion(ProtocolVersion.VERSION_1);
                        requestMessageData.setCipherSuite(CipherSuite.CIPHER_SUITE_NO_ENCRYPTION);
                        requestMessageData.setCompressionMethod(CompressionMethod.NO_COMPRESSION);

                        // 클라이언트에서 수신한 ALERT를 확인합니다.
                        if (Alert.INSUFFICIENT_SECURITY == requestMessageData.getAlert()) {
                            // insufficient security alert를 수신한 경우 현재 연결 정보를 초기화합니다.
                            setCurrentCipherSuite(null);
                            setCurrentCompressionMethod(null);
                            setCurrentProtocolVersion(null);
                        }
                    }
                } catch (AlertException e) {
                    requestMessageData.setType(MessageType.ALERT);
                    requestMessageData.setAlert(e.getAlert());
                    throw e;
                }
            } else {
                // An unknown version or type is returned as a PROTOCOL_VERSION alert in the data
                // rather than thrown.
                requestMessageData.setType(MessageType.ALERT);
                requestMessageData.setVersion(ProtocolVersion.VERSION_1);
                requestMessageData.setAlert(Alert.PROTOCOL_VERSION);
            }
        } else {
            // 전문(message)이 EMM으로 시작하지 않는 경우
            try {
                MessageDataEncryption messageDataEncryption = getMessageEncryption(ProtocolVersion.VERSION_1);
                // Input without the prefix gets an INSUFFICIENT_SECURITY alert with empty tenant
                // and device ids, prefixed and ready to send back. If building it fails, null is
                // returned.
                requestMessageData = messageDataEncryption.makeAlertRequest("", "", Alert.INSUFFICIENT_SECURITY);
                requestMessageData.setMessage(HEADER_PREFIX + requestMessageData.getMessage());
            } catch (AlertException e) {
                // no-op
            }
        }

        return requestMessageData;
    }

    /**
     * 현재 연결에서 사용되는 CipherSuite 를 반환합니다.
     * 
     * @return 현재 연결에서 사용되는 CipherSuite 를 반환합니다.
     */
    public CipherSuite getCurrentCipherSuite() {
        return currentCipherSuite;
    }

    /**
     * 현재 연결에서 사용되는 CompressionMethod 를 반환합니다.
     * 
     * @return 현재 연결에서 사용되는 CompressionMethod 를 반환합니다.
     */
    public CompressionMethod getCurrentCompressionMethod() {
        return currentCompressionMethod;
    }

    /**
     * 현재 연결에서 사용되는 ProtocolVersion 를 반환합니다.
     * 
     * @return 현재 연결에서 사용되는 ProtocolVersion 를 반환합니다.
     */
    public ProtocolVersion getCurrentProtocolVersion() {
        return currentProtocolVersion;
    }

    /**
     * 현재 연결의 MessageDataLog 를 반환합니다.
     * 
     * @return 현재 연결에서 사용되는 MessageDataLog 를 반환합니다.
     */
    public MessageDataLog getLog() {
        return log;
    }

    /**
     * 현재 연결에서 사용되는 JCEProvider 목록을 반환합니다.
     * 
     * @return 현재 연결에서 사용되는 JCEProvider 목록을 반환합니다.
     */
    public List<JCEProvider> getProviderList() {
        return providerList;
    }

    /**
     * 해당 tenant에 적용할 수 있는 CipherSuite 목록을 반환합니다.
     * 
     * @param tenantId
     *            tenant의 id입니다.
     * @return tenantId 에 적용할 수 있는 CipherSuite 목록을 반환합니다.
     */
    public List<CipherSuite> getSupportedCipherSuiteList(final String tenantId) {
        // Known tenants get the stored list itself. Unknown tenants get a new single-entry
        // no-encryption list that is not stored, so changes to it are lost.
        if (supportedCipherSuiteListMap.containsKey(tenantId)) {
            return supportedCipherSuiteListMap.get(tenantId);
        } else {
            List<CipherSuite> temp = new ArrayList<CipherSuite>();
            temp.add(CipherSuite.CIPHER_SUITE_NO_ENCRYPTION);
            return temp;
        }
    }

    /**
     * 해당 tenant에 적용할 수 있는 CompressionMethod 목록을 반환합니다.
     * 
     * @param tenantId
     *            tenant의 id입니다.
     * @return tenantId 에 적용할 수 있는 CompressionMethod 목록을 반환합니다.
     */
    public List<CompressionMethod> getSupportedCompressionMethodList(final String tenantId) {
        // Known tenants get the stored list itself. Unknown tenants get a new single-entry
        // no-compression list that is not stored.
        if (supportedCompressionMethodListMap.containsKey(tenantId)) {
            return supportedCompressionMethodListMap.get(tenantId);
        } else {
            List<CompressionMethod> temp = new ArrayList<CompressionMethod>();
            temp.add(CompressionMethod.NO_COMPRESSION);
            return temp;
        }
    }

    /**
     * Version, Type, tenantId, deviceId를 이용하여 헤더 정보를 생성합니다.
     * 
     * @param messageData
     *            MessageData 입니다.
     * @return IO exception 이 발생하면 예외를 반환하고 아니면 헤더 정보를 반환합니다.
     * @throws IOException
     *             예상하지 못한 입출력 예외 입니다.
     */
    public byte[] makeHeader(MessageData messageData) throws IOException {
        // Writes the layout getHeader reads. Each length is written with write(int), which keeps
        // only the low 8 bits, so ids here are limited to 255.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(messageData.getVersion().toByte());
        baos.write(messageData.getType().toByte());
        byte[] tenantBytes = messageData.getTenantId().getBytes();
        baos.write(tenantBytes.length);
        baos.write(tenantBytes);

        // A null or empty device id omits the '.' marker and both device fields.
        if (messageData.getDeviceId() != null && messageData.getDeviceId().length() > 0) {
            baos.write((byte) '.');
            byte[] deviceBytes = messageData.getDeviceId().getBytes();
            baos.write(deviceBytes.length);
            baos.write(deviceBytes);
        }

        return baos.toByteArray();
    }

    /**
     * makeResponse() 을 수행하는 wrapper 함수입니다.
     * 
     * @param tenantId
     *            Message 의 tenantId 입니다.
     * @param deviceId
     *            Message 의 deviceId 입니다.
     * @param message
     *            Message 의 평문입니다.
     * @param clientCertificate
     *            클라이언트 인증서입니다.
     * @return 응답 MessageData 를 반환합니다.
     */
    public MessageData makeRequest(final String tenantId, final String deviceId, final String message, final PublicKey clientCertificate) {
        // A null request makes makeResponse build a record message for the current version. On a
        // client with no version yet, it builds a ChangeSpecRequest instead.
        return makeResponse(tenantId, deviceId, null, message, clientCertificate);
    }

    /**
     * request message 에 대한 response 를 만듭니다.
     * 
     * <p>
     * 클라이언트에서 현재 Protocol Version 이 정해지지 않은 경우(즉 최초 연결) Version1 을 기본값으로 ChangeSpecRequest 를 만듭니다.
     * 
     * @param tenantId
     *            Message 의 tenantId 입니다.
     * @param deviceId
     *            Message 의 deviceId 입니다.
     * @param requestMessageData
     *            Message 의 수신 MessageData 입니다.
     * @param message
     *            Message 의 평문입니다.
     * @param clientCertificate
     *            클라이언트 인증서입니다.
     * @return 응답 MessageData 를 반환합니다.
     */
    public MessageData makeResponse(final String tenantId, final String deviceId, final MessageData requestMessageData, final String message,
            final PublicKey clientCertificate) {
        MessageData responseMessageData = new MessageData(tenantId, deviceId);
        MessageDataEncryption messageDataEncryption = null;

        try {
            // On a client with no negotiated version, the given message is not sent. A VERSION_1
            // ChangeSpecRequest is produced in its place.
            if (Target.CLIENT == target && currentProtocolVersion == null) {
                // 클라이언트에서 처음으로 message로부터 Request 매시지를 형성하는 경우 default Version1을 적용한다.

                MessageData requestMD = new MessageData(tenantId, deviceId);
                requestMD.setVersion(ProtocolVersion.VERSION_1);
                messageDataEncryption = getMessageEncryption(requestMD.getVersion());
                responseMessageData = messageDataEncryption.makeChangeSpecRequest(tenantId, deviceId);
                responseMessageData.setMessage(HEADER_PREFIX + responseMessageData.getMessage());
            } else {
                String tempMessage;

                if (requestMessageData == null) {
                    // With currentProtocolVersion null the lookup yields
                    // MessageDataEncryptionNone. Its makeRecordMessage throws, and the catch turns
                    // that into a PROTOCOL_VERSION alert.
                    messageDataEncryption = getMessageEncryption(currentProtocolVersion);
                    responseMessageData = makeRecordMessageHelper(messageDataEncryption, tenantId, deviceId, requestMessageData, message, clientCertificate);
                } else {
                    // Requests of any other type leave the response as a bare MessageData holding
                    // only the tenant and device ids.
                    if (MessageType.CHANGE_SPEC_REQUEST == requestMessageData.getType()) {
                        messageDataEncryption = getMessageEncryption(requestMessageData.getVersion());
                        responseMessageData.setType(MessageType.CHANGE_SPEC_RESPONSE);

                        // Decodes the prefix-stripped hex kept by analyzeMessage and skips the
                        // header by its byte lengths.
                        byte[] buffer = ConvertUtils.hexToByte(requestMessageData.getMessage());
                        final int messageStartIndex = requestMessageData.getTenantId().getBytes().length + 3
                                + requestMessageData.getDeviceId().getBytes().length
                                + (requestMessageData.getDeviceId().getBytes().length == 0 ? 0 : 2);

                        byte[] body = new byte[buffer.length - messageStartIndex];
                        System.arraycopy(buffer, messageStartIndex, body, 0, body.length);
                        responseMessageData = messageDataEncryption.makeChangeSpecResponse(tenantId, deviceId, body);

                        tempMessage = HEADER_PREFIX + responseMessageData.getMessage();
                        responseMessageData.setMessage(tempMessage);
                    } else if (MessageType.RECORD_REQUEST == requestMessageData.getType()) {
                        messageDataEncryption = getMessageEncryption(requestMessageData.getVersion());
                        responseMessageData = makeRecordMessageHelper(messageDataEncryption, tenantId, deviceId, requestMessageData, message,
                                clientCertificate);
                    }
                }
            }
        } catch (AlertException e) {
            // The alert is built by the same versioned handler that failed. If that also fails,
            // the response built so far is returned.
            try {
                responseMessageData = messageDataEncryption.makeAlertRequest(tenantId, deviceId, e.getAlert());
                responseMessageData.setMessage(HEADER_PREFIX + responseMessageData.getMessage());
            } catch (AlertException e2) {
                // no-op
            }
        }

        return responseMessageData;
    }

    /**
     * 현재 연결의 정보를 변경합니다.
     * 
     * @param currentCipherSuite
     *            변경할 CipherSuite 을 설정합니다.
     */
    public void setCurrentCipherSuite(CipherSuite currentCipherSuite) {
        this.currentCipherSuite = currentCipherSuite;
    }

    /**
     * 현재 연결의 정보를 변경합니다.
     * 
     * @param currentCompressionMethod
     *            변경할 CompressionMethod 을 설정합니다.
     */
    public void setCurrentCompressionMethod(CompressionMethod currentCompressionMethod) {
        this.currentCompressionMethod = currentCompressionMethod;
    }

    /**
     * 현재 연결의 정보를 변경합니다.
     * 
     * @param currentProtocolVersion
     *            변경할 ProtocolVersion 을 설정합니다.
     */
    public void setCurrentProtocolVersion(ProtocolVersion currentProtocolVersion) {
        this.currentProtocolVersion = currentProtocolVersion;
    }

    /**
     * 현재 연결에서 사용할 JCEProvider 목록을 설정합니다.
     * 
     * @param providerList
     *            JCEProvider 목록을 설정합니다.
     */
    public void setProviderList(List<JCEProvider> providerList) {
        // Always replaced by a fresh copy. Null or empty input leaves only NOT_SPECIFIED, so the
        // list is never empty after this call.
        this.providerList = new ArrayList<JCEProvider>();

        if (!isEmpty(providerList)) {
            this.providerList.addAll(providerList);
        } else {
            this.providerList.add(JCEProvider.NOT_SPECIFIED);
        }
    }

    /**
     * 해당 tenant에 적용할 수 있는 CipherSuite 목록을 설정합니다.
     * 
     * @param tenantId
     *            tenant의 id입니다.
     * @param cipherSuiteList
     *            CipherSuite 목록을 설정합니다.
     */
    public void setSupportedCipherSuiteList(final String tenantId, final List<CipherSuite> cipherSuiteList) {
        // The existing list object is reused and cleared, so a list returned earlier for this
        // tenant sees the new contents.
        if (!supportedCipherSuiteListMap.containsKey(tenantId)) {
            supportedCipherSuiteListMap.put(tenantId, new ArrayList<CipherSuite>());
        }

        supportedCipherSuiteListMap.get(tenantId).clear();

        if (!isEmpty(cipherSuiteList)) {
            supportedCipherSuiteListMap.get(tenantId).addAll(cipherSuiteList);
        } else {
            // list가 없거나 empty 인 경우 plain text 통신이 가능한 tenant라는 의미입니다.
            supportedCipherSuiteListMap.get(tenantId).add(CipherSuite.CIPHER_SUITE_NO_ENCRYPTION);
        }
    }

    /**
     * 해당 tenant에 적용할 수 있는 CompressionMethod 목록을 설정합니다.
     * 
     * @param tenantId
     *            tenant의 id입니다.
     * @param compressionMethodList
     *            CompressionMethod 목록을 설정합니다.
     */
    public void setSupportedCompressionMethodList(final String tenantId, final List<CompressionMethod> compressionMethodList) {
        // The existing list object is reused and cleared, so a list returned earlier for this
        // tenant sees the new contents.
        if (!supportedCompressionMethodListMap.containsKey(tenantId)) {
            supportedCompressionMethodListMap.put(tenantId, new ArrayList<CompressionMethod>());
        }

        supportedCompressionMethodListMap.get(tenantId).clear();

        if (!isEmpty(compressionMethodList)) {
            supportedCompressionMethodListMap.get(tenantId).addAll(compressionMethodList);
        } else {
            // list가 없거나 empty 인 경우 압축하지 않는 tenant라는 의미입니다.
            supportedCompressionMethodListMap.get(tenantId).add(CompressionMethod.NO_COMPRESSION);
        }
    }
}
