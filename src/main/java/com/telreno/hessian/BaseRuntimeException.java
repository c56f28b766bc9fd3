/*
 * Unchecked exception base with an optional message and cause, extended by ProtocolException in
 * the client package.
 */
package com.telreno.hessian;

public class BaseRuntimeException extends RuntimeException
{
	
	public BaseRuntimeException()
	{
		
	}
	
	public BaseRuntimeException(String message)
	{
		super(message);
	}
	
	public BaseRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
