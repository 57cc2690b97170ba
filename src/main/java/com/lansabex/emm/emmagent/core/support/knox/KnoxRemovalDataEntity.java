/*
 * Carries a single variable-length field, tagged "A" at priority 0, which KnoxDataUtils packs into
 * and reads from blocks marked "#R". The "R" SPECIFIER keeps these blocks apart from creation
 * blocks. With length 0, the field is written as "A", a three-digit count, then its URL-encoded
 * text, e.g. "A003xyz".
 */
package com.lansabex.emm.emmagent.core.support.knox;

public class KnoxRemovalDataEntity implements KnoxDataEntity{
	public static final String SPECIFIER = "R";

	@KnoxDataFieldType(length=0, priority = 0, shortenId = "A")
	private String encryptedUnenrollCodeHash;

	private static final int FIELD_COUNT = 1;

	public String getEncryptedUnenrollCodeHash() {
		return encryptedUnenrollCodeHash;
	}

	public int getFieldCount(){
		return FIELD_COUNT;
	}

	public String getSpecifier(){
		return SPECIFIER;
	}

	public void setEncryptedUnenrollCodeHash(String encryptedUnenrollCodeHash) {
		this.encryptedUnenrollCodeHash = encryptedUnenrollCodeHash;
	}

	public String toString(){
		StringBuilder builder = new StringBuilder();

		builder.append("KnoxRemovalDataEntity{" );
		builder.append("encryptedUnenrollCodeHash='" ).append(encryptedUnenrollCodeHash).append('\'');
		builder.append('}');

		return builder.toString();
	}
}
