/*
 * Base for tasks that carry a ReqGetConfiigInfo request in a public field.
 */
package com.galdevik.tvgamepad.task;

import com.galdevik.tvgamepad.entity.ReqGetConfiigInfo;

public abstract class AbstractConfigTask<T> implements Task<T>
{
	public ReqGetConfiigInfo configInfo;

}
