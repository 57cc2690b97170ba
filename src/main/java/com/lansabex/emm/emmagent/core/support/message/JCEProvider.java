/*
 * Provider names for EncryptBuilder to try in turn; NOT_SPECIFIED selects the EncryptUtils
 * overloads that take no name.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.util.Arrays;
import java.util.List;

public enum JCEProvider {
	
	JSAFE("JsafeJCE"),
	
	ANDROID_OPENSSL("AndroidOpenSSL"),
	
	BOUNCE_CASTLE("BC"),

	NOT_SPECIFIED("NotSpecified");


	/**
	 * Declaration order puts NOT_SPECIFIED last, as the final fallback; the list is fixed-size.
	 */
	public static List<JCEProvider> asList() {
		return Arrays.asList(values());
	}

	private String name;

	JCEProvider(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

}
