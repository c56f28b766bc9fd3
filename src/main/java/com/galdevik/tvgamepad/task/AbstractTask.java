/*
 * Base for tasks that hold a request id, a finished flag and a result.
 */
package com.galdevik.tvgamepad.task;

public abstract class AbstractTask<T> implements Task<T>
{
	public int requestId;

	public boolean finished;

	public T result;
}
