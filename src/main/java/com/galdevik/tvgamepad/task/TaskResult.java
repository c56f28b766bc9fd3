/*
 * Holds a task's numeric code, which defaults to -1, and its value; the message and error fields
 * have no accessors here.
 */
package com.galdevik.tvgamepad.task;

public final class TaskResult<T>
{
	/**
	 * 错误码
	 */
	private int code = -1;
	/**
	 * 返回的结果
	 */
	private T value = null;
	/**
	 * 错误的提示信息
	 */
	private String message = "";

	private Exception error = null;

	public final int getCode()
	{
		return code;
	}

	public final void setCode(int code)
	{
		this.code = code;
	}

	public final void setValue(T value)
	{
		this.value = value;
	}

	public final T getValue()
	{
		return value;
	}
	
}
