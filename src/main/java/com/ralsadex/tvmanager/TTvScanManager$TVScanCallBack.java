package com.ralsadex.tvmanager;

import com.ralsadex.tvmanager.vo.DtvScanResult;

class TTvScanManager$TVScanCallBack extends ITVScanCallBack.Stub {
	/**
	 * DTV 扫描回调，在扫描过程中返回当前状态
	 */
	public int notifyScanStatus(DtvScanResult result) {
		// Returns an int to the remote caller, unlike the void ATV callbacks.
		throw new RuntimeException("stub");
	}
}
