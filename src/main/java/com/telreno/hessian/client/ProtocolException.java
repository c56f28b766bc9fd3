/*
 * Final unchecked exception for protocol failures; its constructors pass the message and cause
 * straight to BaseRuntimeException.
 */
package com.telreno.hessian.client;

import com.telreno.hessian.BaseRuntimeException;

public final class ProtocolException extends BaseRuntimeException
{
	
	public ProtocolException()
	{
		
	}
	
	public ProtocolException(String message)
	{
		super(message);
	}
	
	public ProtocolException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
