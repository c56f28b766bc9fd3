/*
 * Abstract listener base that holds the callbacks' inputs: a payload of type T, an operation type
 * and a mouse-support flag. The accessors named getmCombineConfigInfo and setmCombineConfigInfo
 * read and write mUploadConfigInfo.
 */
package com.galdevik.tvgamepad.task;

public abstract class UploadAsynTaskListener<T> implements AsynTaskListener<T> {
	
	public T mUploadConfigInfo;
	public int opType;
	public boolean mSupportMouse;
	
	public int getOpType() {
		return opType;
	}

	public T getmCombineConfigInfo() {
		return mUploadConfigInfo;
	}

	public boolean isSupportMouse() {
		return mSupportMouse;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setSupportMouse(boolean mSupportMouse) {
		this.mSupportMouse = mSupportMouse;
	}

	public void setmCombineConfigInfo(T mCombineConfigInfo) {
		this.mUploadConfigInfo = mCombineConfigInfo;
	}

}
