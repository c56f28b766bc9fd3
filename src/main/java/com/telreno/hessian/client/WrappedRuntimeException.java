/*
 * Unchecked wrapper whose message is the cause's string form and whose getCause returns the
 * wrapped throwable.
 */
package com.telreno.hessian.client;

public final class WrappedRuntimeException extends RuntimeException
{
	
	private Throwable cause;
	
	public WrappedRuntimeException()
	{
	}
	
	public WrappedRuntimeException(Throwable cause)
	{
		super(String.valueOf(cause));

		this.cause = cause;
	}
	
	@Override
	public final Throwable getCause()
	{
		return cause;
	}
	
}
