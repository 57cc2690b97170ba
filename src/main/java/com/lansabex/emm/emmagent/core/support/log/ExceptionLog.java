/*
 * Static hooks that take a throwable and sort it by how it arose; the private constructor keeps
 * the class from being instantiated.
 */
package com.lansabex.emm.emmagent.core.support.log;

public final class ExceptionLog {

	private ExceptionLog()
	{
	}

	public static void conditional(final Throwable throwable)
	{
	}

	public static void neverOccur(final Throwable throwable)
	{
	}

	public static void test(final Throwable throwable)
	{
	}

	public static void unexpected(final Throwable throwable)
	{
	}

}
