/*
 * Builds and parses the byte bodies of protocol version 1: handshake messages that settle a cipher
 * suite and a compression method, alert messages, and record messages that carry UTF-8 text either
 * plain or sealed. Each outgoing message starts with the bytes of factory.makeHeader, gets its
 * body appended, and is stored in a MessageData as the string ConvertUtils.byteToHex returns.
 * Incoming bodies are parsed from their first byte onward, with no header read here. The factory
 * is the shared state: it holds the connection's current version, suite and method, the per-tenant
 * allowed lists, the JCE providers and the log. The record layout that makeRecordMessage writes
 * and decryptRecordMessage reads must change together.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message protocol version 1.
 *
 * <p>Handshake: the client's ChangeSpecRequest body lists the cipher suites and compression
 * methods it offers ([count, suite bytes...][count, method bytes...]); the server answers with a
 * ChangeSpecResponse body [suite, method] holding its choice among the suites allowed for the
 * tenant, and the client makes that choice the factory's current connection state.
 *
 * <p>Record body: [suite, method] then, for an encrypting suite, [2-byte length, the record key
 * and MAC key wrapped with the peer's RSA public key][16-byte IV][HMAC over IV and ciphertext]
 * [ciphertext]; for NO_ENCRYPTION the UTF-8 text follows as is. A request is encrypted with the
 * server public key and answered with the client's key, and each side opens it with its own
 * private key.
 */
public class MessageDataEncryptionV1 implements MessageDataEncryption {
    /**
     * Written into every MessageData built here, whatever suite was chosen.
     */
    private static final ProtocolVersion PROTOCOL_VERSION = ProtocolVersion.VERSION_1;
    /**
     * IV size in bytes, which is also the AES block size; the same constant sizes the generated IV
     * and the slice read back when decrypting.
     */
    private static final int IV_LENGTH = 16;
    /**
     * The MAC key is 256 bits (32 bytes) and travels after the record key inside the RSA-wrapped
     * blob. Decryption uses that size to check the unwrapped length and to split the blob.
     */
    private static final int MAC_KEY_BITS = 256;
    /**
     * Algorithm name passed to EncryptBuilder.generatePRNG for both the MAC key and the IV.
     */
    private static final String PRNG = "SHA1PRNG";
    /**
     * Shared connection state and services. changeSpecForClient writes its current version, suite
     * and method, and makeRecordMessage reads the suite and method back for new requests.
     */
    private final MessageDataEncryptionFactory factory;

    /**
     * The factory is kept, not copied, so state set through it is seen by every user of the same
     * factory.
     */
    public MessageDataEncryptionV1(final MessageDataEncryptionFactory factory) {
        this.factory = factory;
    }

    /**
     * Takes the server's two-byte ChangeSpecResponse body [suite, method] and stores it as the
     * current state. Bytes after the second one are ignored.
     */
    @Override
    public void changeSpecForClient(final byte[] message) throws AlertException {
        // Both bytes are read below, so anything shorter than two bytes is rejected before
        // indexing.
        if (message == null || message.length < 2) {
            throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
        }
        CipherSuite cipherSuite = CipherSuite.fromByte(message[0]);
        CompressionMethod compressionMethod = CompressionMethod.fromByte(message[1]);
        // A byte that names no known suite or method counts as a failed handshake rather than a
        // malformed message.
        if (cipherSuite == null || compressionMethod == null) {
            throw new AlertException(Alert.HANDSHAKE_FAILURE, null);
        }
        // All three setters run only after both values are known to be valid, so a rejected
        // response leaves the earlier connection state untouched.
        factory.setCurrentProtocolVersion(PROTOCOL_VERSION);
        factory.setCurrentCipherSuite(cipherSuite);
        factory.setCurrentCompressionMethod(compressionMethod);
    }

    /**
     * Opens a record body [suite, method, ...]. It returns the text with the suite, the method and
     * the encrypted flag, so a reply can reuse them through makeRecordMessage.
     */
    @Override
    public MessageData decryptRecordMessage(final String tenantId, final String deviceId, final byte[] message, final PrivateKey privateKey)
            throws AlertException {
        // Both bytes are read below, so anything shorter than two bytes is rejected before
        // indexing.
        if (message == null || message.length < 2) {
            throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
        }
        CipherSuite cipherSuite = CipherSuite.fromByte(message[0]);
        CompressionMethod compressionMethod = CompressionMethod.fromByte(message[1]);
        // An unknown suite byte is reported as bad parameters, while an unknown method byte is
        // reported as a decompression failure.
        if (cipherSuite == null) {
            throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
        }
        if (compressionMethod == null) {
            throw new AlertException(Alert.DECOMPRESSION_FAILURE, null);
        }

        byte[] plain;
        // Plain text is accepted only when the tenant's allowed list contains NO_ENCRYPTION;
        // otherwise the sender asked for less security than the tenant requires. The shown code
        // runs no decompression step, so the bytes after the method byte are decoded as they are.
        if (!cipherSuite.isEncrypted()) {
            if (!factory.getSupportedCipherSuiteList(tenantId).contains(cipherSuite)) {
                throw new AlertException(Alert.INSUFFICIENT_SECURITY, null);
            }
            plain = Arrays.copyOfRange(message, 2, message.length);
        } else {
            // The two-byte length prefix at offsets 2 and 3 must be present before it can be
            // decoded.
            if (privateKey == null || message.length < 4) {
                throw new AlertException(Alert.DECRYPTION_FAILED, null);
            }
            // Decodes the prefix as big-endian and unsigned; the & 0xff masks stop a byte of 0x80
            // or higher from turning negative. For example, bytes 0x01 0x00 give 256.
            int wrappedLength = ((message[2] & 0xff) << 8) | (message[3] & 0xff);
            // Offsets are derived from the prefix. With a wrapped length of 256 and HmacSHA256's
            // 32-byte MAC, the IV starts at 4+256=260, the MAC at 276 and the ciphertext at 308.
            int ivStart = 4 + wrappedLength;
            int macLength = macLength(cipherSuite);
            int cipherStart = ivStart + IV_LENGTH + macLength;
            // A body that ends before the ciphertext offset would make the slices below run past
            // the data, so it is rejected here. An empty ciphertext still passes this check.
            if (cipherStart > message.length) {
                throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
            }
            List<JCEProvider> providers = factory.getProviderList();
            try {
                // Unwraps the record key and MAC key with the receiver's private key using the
                // suite's RSA transformation.
                byte[] keys = EncryptBuilder.decrypt(privateKey, Arrays.copyOfRange(message, 4, ivStart),
                        cipherSuite.getKeyExchangeCipher(), providers, factory.getLog());
                // For the AES-128 suite this gives 16 key bytes plus 32 MAC key bytes, so the
                // unwrapped blob must be exactly 48 bytes long.
                int keyLength = cipherSuite.getKeySize() / 8;
                if (keys == null || keys.length != keyLength + MAC_KEY_BITS / 8) {
                    throw new AlertException(Alert.DECRYPTION_FAILED, null);
                }
                // The slices follow the order the sender wrote them: IV, then MAC, then ciphertext
                // to the end.
                byte[] iv = Arrays.copyOfRange(message, ivStart, ivStart + IV_LENGTH);
                byte[] mac = Arrays.copyOfRange(message, ivStart + IV_LENGTH, cipherStart);
                byte[] cipherText = Arrays.copyOfRange(message, cipherStart, message.length);
                // The MAC key is the tail of the unwrapped blob, after the record key. The HMAC
                // covers the IV followed by the ciphertext, the same input the sender used.
                byte[] expected = EncryptBuilder.hmac(Arrays.copyOfRange(keys, keyLength, keys.length), concat(iv, cipherText),
                        cipherSuite.getMacAlgorithm(), providers, factory.getLog());
                // MessageDigest.isEqual compares without stopping at the first differing byte. The
                // MAC is checked before any decryption, so a tampered record never reaches the
                // cipher.
                if (!MessageDigest.isEqual(mac, expected)) {
                    throw new AlertException(Alert.DECRYPT_ERROR, null);
                }
                // EncryptBuilder hands its arguments to EncryptUtils in this order: key, iv, data.
                plain = EncryptBuilder.decrypt(new SecretKeySpec(keys, 0, keyLength, cipherSuite.getKeyAlgorithm()), iv, cipherText,
                        cipherSuite.getRecordCipher(), providers, factory.getLog());
            } catch (GeneralSecurityException e) {
                // Any GeneralSecurityException ends up here, whether it came from unwrapping, the
                // HMAC or decryption, and each one is logged as SYMMETRIC_DECRYPTION.
                factory.getLog().onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, tenantId, deviceId, e);
                throw new AlertException(Alert.DECRYPTION_FAILED, e);
            }
        }

        // The plain and encrypted paths both end here with the same result shape.
        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION);
        messageData.setCipherSuite(cipherSuite);
        messageData.setCompressionMethod(compressionMethod);
        messageData.setEncrypted(cipherSuite.isEncrypted());
        // The text is decoded as UTF-8, the same charset makeRecordMessage encodes with.
        messageData.setMessage(new String(plain, StandardCharsets.UTF_8));
        return messageData;
    }

    /**
     * An empty or missing body, or a byte that matches no Alert, is reported as
     * ILLEGAL_PARAMETERS, so this method never returns null.
     */
    @Override
    public Alert getAlert(final byte[] alertBytes) {
        Alert alert = (alertBytes == null || alertBytes.length == 0) ? null : Alert.fromByte(alertBytes[0]);
        return alert == null ? Alert.ILLEGAL_PARAMETERS : alert;
    }

    /**
     * Builds an alert body: the header followed by the single alert byte that getAlert reads back.
     */
    @Override
    public MessageData makeAlertRequest(final String tenantId, final String deviceId, final Alert alert) throws AlertException {
        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION, MessageType.ALERT);
        messageData.setAlert(alert);
        ByteArrayOutputStream baos = header(messageData);
        baos.write(alert.toByte());
        messageData.setMessage(ConvertUtils.byteToHex(baos.toByteArray()));
        return messageData;
    }

    /**
     * The body is [suite count, suite bytes][method count, method bytes], which
     * makeChangeSpecResponse parses.
     */
    @Override
    public MessageData makeChangeSpecRequest(final String tenantId, final String deviceId) throws AlertException {
        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION, MessageType.CHANGE_SPEC_REQUEST);
        ByteArrayOutputStream baos = header(messageData);
        // Offered in order of preference: encrypting suites first, plain text last.
        baos.write(CipherSuite.values().length);
        // Every enum constant is offered, so with the two suites declared the suite part is [2,
        // 0x01, 0x00].
        for (CipherSuite cipherSuite : CipherSuite.values()) {
            baos.write(cipherSuite.toByte());
        }
        // Every compression method is offered, in enum order.
        baos.write(CompressionMethod.values().length);
        for (CompressionMethod compressionMethod : CompressionMethod.values()) {
            baos.write(compressionMethod.toByte());
        }
        // No suite or method is stored on this MessageData, because nothing has been chosen yet.
        messageData.setMessage(ConvertUtils.byteToHex(baos.toByteArray()));
        return messageData;
    }

    /**
     * Server side of the handshake. It picks from the client's offer and answers with the two-byte
     * body that changeSpecForClient reads.
     */
    @Override
    public MessageData makeChangeSpecResponse(final String tenantId, final String deviceId, final byte[] message) throws AlertException {
        // Reads the suite count first, then checks that the method-count byte at index 1+count
        // exists. For [2, 0x01, 0x00, 1, 0x00] the length must be at least 4 here and at least 5
        // after the method count is known.
        if (message == null || message.length < 1 || message.length < 2 + (message[0] & 0xff)) {
            throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
        }
        int suiteCount = message[0] & 0xff;
        // The & 0xff mask reads the count as 0..255, so a count byte of 0xFF means 255 rather than
        // -1.
        int methodCount = message[1 + suiteCount] & 0xff;
        if (message.length < 2 + suiteCount + methodCount) {
            throw new AlertException(Alert.ILLEGAL_PARAMETERS, null);
        }
        CipherSuite chosenSuite = null;
        List<CipherSuite> allowedSuites = factory.getSupportedCipherSuiteList(tenantId);
        // The first offered suite that the tenant allows wins, so the client's order of preference
        // decides among allowed suites. Unknown suite bytes are skipped.
        for (int i = 1; i <= suiteCount && chosenSuite == null; i++) {
            CipherSuite offered = CipherSuite.fromByte(message[i]);
            if (offered != null && allowedSuites.contains(offered)) {
                chosenSuite = offered;
            }
        }
        CompressionMethod chosenMethod = null;
        List<CompressionMethod> allowedMethods = factory.getSupportedCompressionMethodList(tenantId);
        // The same first-match rule applies to compression methods, starting right after the suite
        // list.
        for (int i = 2 + suiteCount; i < 2 + suiteCount + methodCount && chosenMethod == null; i++) {
            CompressionMethod offered = CompressionMethod.fromByte(message[i]);
            if (offered != null && allowedMethods.contains(offered)) {
                chosenMethod = offered;
            }
        }
        // A suite or method with no overlap fails the whole handshake, even if the other one
        // matched.
        if (chosenSuite == null || chosenMethod == null) {
            throw new AlertException(Alert.HANDSHAKE_FAILURE, null);
        }

        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION, MessageType.CHANGE_SPEC_RESPONSE);
        messageData.setCipherSuite(chosenSuite);
        messageData.setCompressionMethod(chosenMethod);
        // The body holds only the chosen suite byte and method byte.
        ByteArrayOutputStream baos = header(messageData);
        baos.write(chosenSuite.toByte());
        baos.write(chosenMethod.toByte());
        messageData.setMessage(ConvertUtils.byteToHex(baos.toByteArray()));
        return messageData;
    }

    /**
     * Builds a record body. With requestMessageData present it is a RECORD_RESPONSE that reuses
     * the request's suite and method; without it, it is a RECORD_REQUEST that uses the factory's
     * current state.
     */
    @Override
    public MessageData makeRecordMessage(final String tenantId, final String deviceId, final MessageData requestMessageData, final String message,
            final PublicKey publicKey) throws AlertException {
        // A reply keeps the suite of the request it answers; a new request uses the connection's.
        CipherSuite cipherSuite = requestMessageData != null ? requestMessageData.getCipherSuite() : factory.getCurrentCipherSuite();
        // The method is chosen the same way as the suite, by whether a request is being answered.
        CompressionMethod compressionMethod = requestMessageData != null ? requestMessageData.getCompressionMethod() : factory.getCurrentCompressionMethod();
        // With no suite there is no way to frame the record. For a new request this means
        // changeSpecForClient has not run yet.
        if (cipherSuite == null) {
            throw new AlertException(Alert.HANDSHAKE_FAILURE, null);
        }
        // A missing method falls back to NO_COMPRESSION. Only the method byte is written; the text
        // bytes go into the body unchanged.
        if (compressionMethod == null) {
            compressionMethod = CompressionMethod.NO_COMPRESSION;
        }
        // Whether this is a request or a response follows only from whether requestMessageData is
        // null.
        MessageType type = requestMessageData != null ? MessageType.RECORD_RESPONSE : MessageType.RECORD_REQUEST;
        MessageData messageData = new MessageData(tenantId, deviceId, PROTOCOL_VERSION, type);
        messageData.setCipherSuite(cipherSuite);
        messageData.setCompressionMethod(compressionMethod);
        messageData.setEncrypted(cipherSuite.isEncrypted());

        ByteArrayOutputStream baos = header(messageData);
        baos.write(cipherSuite.toByte());
        baos.write(compressionMethod.toByte());
        // A null message is sent as empty text, not rejected.
        byte[] plain = (message == null ? "" : message).getBytes(StandardCharsets.UTF_8);
        try {
            if (!cipherSuite.isEncrypted()) {
                baos.write(plain);
            } else {
                // An encrypting suite needs the peer's public key to wrap the record keys. Without
                // one the record is refused instead of being sent unencrypted.
                if (publicKey == null) {
                    throw new AlertException(Alert.INSUFFICIENT_SECURITY, null);
                }
                List<JCEProvider> providers = factory.getProviderList();
                // A new record key, MAC key and IV are made for every record, so no key material
                // is reused between messages.
                SecretKey key = EncryptBuilder.generateSecretKey(cipherSuite.getKeySize(), cipherSuite.getKeyAlgorithm(), providers, factory.getLog());
                byte[] macKey = EncryptBuilder.generatePRNG(MAC_KEY_BITS, PRNG, providers, factory.getLog());
                byte[] iv = EncryptBuilder.generatePRNG(IV_LENGTH * 8, PRNG, providers, factory.getLog());
                // The blob is the record key followed by the MAC key. decryptRecordMessage splits
                // it at getKeySize()/8 bytes, so this order is fixed.
                byte[] wrapped = EncryptBuilder.encrypt(publicKey, concat(key.getEncoded(), macKey), cipherSuite.getKeyExchangeCipher(),
                        providers, factory.getLog());
                // The record cipher is AES/CBC/PKCS5Padding with the fresh IV, so the ciphertext
                // length is a multiple of 16 bytes.
                byte[] cipherText = EncryptBuilder.encrypt(key, iv, plain, cipherSuite.getRecordCipher(), providers, factory.getLog());
                // The HMAC covers the IV followed by the ciphertext (encrypt, then MAC), matching
                // the check that runs before decryption.
                byte[] mac = EncryptBuilder.hmac(macKey, concat(iv, cipherText), cipherSuite.getMacAlgorithm(), providers, factory.getLog());
                // Writes the length as two big-endian bytes; ByteArrayOutputStream.write(int)
                // keeps only the low 8 bits of each value. A 256-byte wrapped blob gives 0x01
                // 0x00.
                baos.write(wrapped.length >> 8);
                baos.write(wrapped.length);
                // The write order here (wrapped keys, IV, MAC, ciphertext) is the order
                // decryptRecordMessage slices the body in.
                baos.write(wrapped);
                baos.write(iv);
                baos.write(mac);
                baos.write(cipherText);
            }
        } catch (GeneralSecurityException | IOException e) {
            // Failures while building keys, encrypting or writing are logged and reported to the
            // caller as INTERNAL_ERROR.
            factory.getLog().onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, tenantId, deviceId, e);
            throw new AlertException(Alert.INTERNAL_ERROR, e);
        }
        messageData.setMessage(ConvertUtils.byteToHex(baos.toByteArray()));
        return messageData;
    }

    /**
     * Starts every outgoing body with the factory's header bytes. The IOException that
     * OutputStream.write(byte[]) declares is turned into an INTERNAL_ERROR alert.
     */
    private ByteArrayOutputStream header(final MessageData messageData) throws AlertException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(factory.makeHeader(messageData));
        } catch (IOException e) {
            throw new AlertException(Alert.INTERNAL_ERROR, e);
        }
        return baos;
    }

    /**
     * MAC size in bytes for the suite, 32 for HmacSHA256. It is looked up through javax.crypto.Mac
     * with the default providers, not the factory's list, and is called only for encrypting
     * suites, whose MAC algorithm is set.
     */
    private static int macLength(final CipherSuite cipherSuite) throws AlertException {
        try {
            return javax.crypto.Mac.getInstance(cipherSuite.getMacAlgorithm()).getMacLength();
        } catch (GeneralSecurityException e) {
            throw new AlertException(Alert.INTERNAL_ERROR, e);
        }
    }

    /**
     * Returns a new array holding first and then second; neither input is changed.
     */
    private static byte[] concat(final byte[] first, final byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
