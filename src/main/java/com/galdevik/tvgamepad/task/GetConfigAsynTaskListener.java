/*
 * Abstract listener base that holds a ReqGetConfiigInfo in a public field with accessors, so
 * subclass callbacks can read the request.
 */
package com.galdevik.tvgamepad.task;

import com.galdevik.tvgamepad.entity.ReqGetConfiigInfo;

public abstract class GetConfigAsynTaskListener<T> implements AsynTaskListener<T>{

	public ReqGetConfiigInfo mReqInfo;
	
	public ReqGetConfiigInfo getmReqInfo() {
		return mReqInfo;
	}

	public void setmReqInfo(ReqGetConfiigInfo mReqInfo) {
		this.mReqInfo = mReqInfo;
	}

}
