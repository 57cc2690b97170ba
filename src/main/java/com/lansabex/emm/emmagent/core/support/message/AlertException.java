/*
 * Checked exception pairing an Alert with its underlying throwable; that throwable is not passed
 * to super, so read it through getException(), not getCause().
 */
package com.lansabex.emm.emmagent.core.support.message;

public class AlertException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Alert alert;

	private final Throwable exception;

	public AlertException(Alert alert, Throwable exception)
	{
		this.alert = alert;
		this.exception = exception;
	}

	public Alert getAlert()
	{
		return this.alert;
	}

	public Throwable getException()
	{
		return this.exception;
	}

}
