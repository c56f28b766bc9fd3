/*
 * Turns a remote reference's type name and URL into a new proxy from the owning ProxyFactory. The
 * type is loaded through the thread's context class loader without being initialized, and any
 * failure is rethrown as an IOException.
 */
package com.telreno.hessian.client;

import com.telreno.hessian.io.RemoteResolver;

import java.io.IOException;

public final class ProxyResolver implements RemoteResolver
{
	private ProxyFactory proxyFactory;
	
	public ProxyResolver(ProxyFactory proxyFactory)
	{
		super();
		this.proxyFactory = proxyFactory;
	}

	@Override
    public final Object resolve(String type, String url) throws IOException
	{
		ClassLoader threadLoader = Thread.currentThread().getContextClassLoader();

		try
		{
			Class<?> cl = Class.forName(type, false, threadLoader);
			
			return this.proxyFactory.create(cl, url);
		} catch (Exception e)
		{
			throw new IOException(String.valueOf(e));
		} 
	}

}
