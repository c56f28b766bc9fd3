package com.ralsadex.tvmanager;

import com.ralsadex.tvmanager.vo.EnTCLVgaAutoAdjustResult;

/**
 * As an AIDL Stub, onAdjust may be invoked on a binder thread rather than the main thread.
 */
class TTvPictureManager$VgaAutoAdjustCallback extends IVgaAutoAdjustCallback.Stub {
	public void onAdjust(EnTCLVgaAutoAdjustResult result) {
		throw new RuntimeException("stub");
	}
}
