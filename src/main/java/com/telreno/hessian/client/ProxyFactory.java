/*
 * Builds dynamic proxies whose calls on a remote interface go to a ProxyHandler created with this
 * factory and the target URL. createSerializer picks Hessian1Output or DefaultOutput.
 * createDeserializer wraps the input in DefaultInput and attaches the shared ProxyResolver. Both
 * share one lazily created SerializerFactory. openConnection prepares each request connection with
 * a content type, an optional read timeout and a Basic Authorization header built from the user
 * and password.
 */
package com.telreno.hessian.client;

import com.telreno.hessian.io.AbstractInput;
import com.telreno.hessian.io.AbstractOutput;
import com.telreno.hessian.io.DebugInputStream;
import com.telreno.hessian.io.DefaultInput;
import com.telreno.hessian.io.DefaultOutput;
import com.telreno.hessian.io.Hessian1Output;
import com.telreno.hessian.io.RemoteObject;
import com.telreno.hessian.io.RemoteResolver;
import com.telreno.hessian.io.SerializerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

public class ProxyFactory
{
	protected static Logger log = Logger.getLogger(ProxyFactory.class.getName());
	
	private String user;

	private String password;

	private SerializerFactory serializerFactory;
	
	private boolean debug = false;
	
	private boolean sendVersion = true;
	
	private boolean useHessian1 = false;
	
	private String authHeader;
	
	private boolean overloadEnabled = true;
	
	private boolean logStream = false;
	
	private long readTimeout = -1;
	
	/**
	 * The resolver turns deserialized remote references into proxies made by this same factory.
	 */
	private RemoteResolver resolver = new ProxyResolver(this);
	
	
	private SerializerFactory getSerializerFactory()
	{
		// Created on first use, then shared by every serializer and deserializer this factory
		// makes.
		if (this.serializerFactory == null)
		{
			this.serializerFactory = new SerializerFactory();
		}
		
		return this.serializerFactory;
	}

	final private static char toBase64Char(long v)
	{
		// Only the low six bits are kept: 0-25 map to A-Z, 26-51 to a-z, 52-61 to digits, 62 to
		// '+' and 63 to '/'. For example, 27 gives 'b'.
		v = v & 0x3f;
		
		if (v < 26)
		{
			return (char)(v + 'A');
		}
		else if (v < 52)
		{
			return (char)(v + 'a' - 26);
		}
		else if (v < 62)
		{
			return (char)(v + '0' - 52);
		}
		else if (v == 62)
		{
			return '+';
		}
		else
		{
			return '/';
		}
	}
	
	final private static String base64Encode(String string)
	{
		int i =0;
		
		StringBuffer buffer = new StringBuffer();
		
		// Packs three chars into 24 bits and emits four six-bit symbols. For example, "Man" packs
		// to 0x4D616E, which produces "TWFu".
		while (i + 2 < string.length())
		{
			int i1 = string.charAt(i++);
			int i2 = string.charAt(i++);
			int i3 = string.charAt(i++);
			
			long set = (((long)i1 << 8) + i2 << 8) + i3;
			
			buffer.append(toBase64Char(set >> 18));
			buffer.append(toBase64Char(set >> 12));
			buffer.append(toBase64Char(set >> 6));
			buffer.append(toBase64Char(set >> 0));
		}
		
		// Two leftover chars fill 16 bits and yield three symbols plus one '='; a single leftover
		// char yields two symbols plus "==".
		if (i + 1 < string.length())
		{
			int i1 = string.charAt(i++);
			int i2 = string.charAt(i++);
			
			long set = ((long)i1 << 8) + i2 << 8;
			
			buffer.append(toBase64Char(set >> 18));
			buffer.append(toBase64Char(set >> 12));
			buffer.append(toBase64Char(set >> 6));
			buffer.append('=');
		}
		else if (i < string.length())
		{
			int i1 = string.charAt(i++);
			long set = ((long)i1) << 16;
			
			buffer.append(toBase64Char(set >> 18));
			buffer.append(toBase64Char(set >> 12));
			buffer.append('=');
			buffer.append('=');
		}
		
		return buffer.toString();
	}
	
	public final void disableSendVersion()
	{
		this.sendVersion = false;
	}
	
	public final AbstractInput createDeserializer(InputStream is)
	{
		if (logStream)
		{
			is = new DebugInputStream(is, new PrintWriter(System.out));
		}
		
		AbstractInput in;
		
		in = new DefaultInput(is);
		
		in.setResolver(this.resolver);
		
		in.setSerializerFactory(getSerializerFactory());
		
		return in;
	}
	
	public final AbstractOutput createSerializer(OutputStream out)
	{
		AbstractOutput hessianOut;
		
		if (this.useHessian1)
		{
			hessianOut = new Hessian1Output(out);
		}
		else
		{
			hessianOut = new DefaultOutput(out);
			
			// The version marker is written first unless disableSendVersion was called;
			// Hessian1Output never writes one.
			if (this.sendVersion)
			{
				((DefaultOutput)hessianOut).writeVersion();
			}
		}
		
		hessianOut.setSerializerFactory(getSerializerFactory());
		
		return hessianOut;
	}
	
	public final <T> T create(Class<T> api, String url) throws MalformedURLException
	{
		return create(api, url, Thread.currentThread().getContextClassLoader());
	}
	
	public final <T> T create(Class<T> api, String url, ClassLoader loader) throws MalformedURLException
	{
		if (api == null)
		{
			throw new NullPointerException("api must not be null for HessianProxyFactory.create()");
		}
		
		URL realURL = new URL(url);
		
		ProxyHandler handler = new ProxyHandler(this, realURL);
		
		// The proxy implements both the requested API and RemoteObject.
		return (T) Proxy.newProxyInstance(loader, new Class[]{api, RemoteObject.class}, handler);
	}
	
	protected final URLConnection openConnection(URL url) throws IOException
	{
		URLConnection connection = url.openConnection();
		// Output must be enabled before a request body can be written to the connection.
		connection.setDoOutput(true);
		
		if (this.readTimeout > 0)
		{
			try
			{
				// Any failure while setting the timeout is ignored, and the connection is returned
				// without it.
				connection.setReadTimeout((int)readTimeout);
			}
			catch (Throwable throwable)
			{
				
			}
		}
		
		connection.setRequestProperty("Content-Type", "x-application/hessian");
		
		// The Basic header is built once from "user:password" and cached in authHeader, so later
		// connections reuse it.
		if (this.authHeader != null)
		{
			connection.setRequestProperty("Authorization", authHeader);
		}
		else if (this.user != null && this.password != null)
		{
			this.authHeader = "Basic " + base64Encode(this.user + ":" + this.password);
			connection.setRequestProperty("Authorization", authHeader);
		}
		
		return connection;
	}
	
	public final void disableLogStream()
	{
		this.logStream = false;
	}
	
	public final boolean isDebug()
	{
		return this.debug;
	}
	
	public final void enableReadTimeout()
	{
		// Sets the read timeout to 5000 milliseconds; until this is called it stays -1 and
		// openConnection sets no timeout.
		this.readTimeout = 5000;
	}
	
	public final boolean isOverloadEnabled()
	{
		return this.overloadEnabled;
	}
}
