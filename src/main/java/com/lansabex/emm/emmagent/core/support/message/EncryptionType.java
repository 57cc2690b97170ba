/*
 * Labels the kinds of cryptographic operation with a display name from getName. Unlike Alert, the
 * constants carry no byte code and there is no reverse lookup from a name.
 */
package com.lansabex.emm.emmagent.core.support.message;

public enum EncryptionType {
	
		CONVERSION("Conversion"),
		
		SYMMETRIC_ENCRYPTION("SymmetricEncryption"),
		
		SYMMETRIC_DECRYPTION("SymmetricDecryption"),
		
		ASYMMETRIC_ENCRYPTION("AsymmetricEncryption"),
		
		ASYMMETRIC_DECRYPTION("AsymmetricDecryption"),
		
		KEY_PAIR_GENERATION("KeyPairGeneration"),
		
		SECRET_KEY_GENERATION("SecretKeyGeneration"),
		
		HASHING("Hashing"),

		SIGNATURE("Signature"),

		VERIFY("Verify"),
		
		HMAC("Hmac"),
		
		PRNG_GENERATION("PRNGGeneration");

	

	private String name;

	EncryptionType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

}
