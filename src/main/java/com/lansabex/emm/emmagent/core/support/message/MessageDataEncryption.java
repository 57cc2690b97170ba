/*
 * Contract for building and reading protocol messages for a tenant and device: the change-spec
 * exchange, record messages and alerts. Every method except getAlert reports failure as
 * AlertException, which pairs an Alert with the cause.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface MessageDataEncryption {

	void changeSpecForClient(byte[] encryptChar) throws AlertException;


	MessageData decryptRecordMessage(
			String tenantId, 
			String deviceId,
			byte[] encryptChar,
			PrivateKey privateKey) throws AlertException;


	/**
	 * Maps raw alert bytes to an Alert and declares no checked exception.
	 */
	Alert getAlert(byte[] alertChar);


	MessageData makeAlertRequest(
			String tenantId,
			String deviceId,
			Alert alert) throws AlertException;


	MessageData makeChangeSpecRequest(
			String tenantId,
			String deviceId) throws AlertException;


	MessageData makeChangeSpecResponse(
			String tenantId,
			String deviceId,
			byte[] encryptChar) throws AlertException;


	MessageData makeRecordMessage(
			String tenantId,
			String deviceId,
			MessageData messageData, 
			String serverPublicKey, 
			PublicKey masterKey) throws AlertException;

}
