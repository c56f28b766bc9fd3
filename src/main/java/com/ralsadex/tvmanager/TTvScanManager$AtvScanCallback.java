package com.ralsadex.tvmanager;

import com.ralsadex.tvmanager.vo.AtvScanResult;

/**
 * As an AIDL Stub, both methods may be invoked on a binder thread rather than the main thread.
 */
class TTvScanManager$AtvScanCallback extends IAtvScanCallback.Stub {
	/**
	 * ATV 自动搜台回调
	 */
	public void onAtvAutoScanResult(AtvScanResult result) {
		throw new RuntimeException("stub");
	}

	/**
	 * ATV  手动搜台回调
	 */
	public void onAtvManualScanResult(AtvScanResult result) {
		throw new RuntimeException("stub");
	}
}
