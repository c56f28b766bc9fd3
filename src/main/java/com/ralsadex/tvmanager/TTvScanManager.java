/*
 * Controls channel scanning through the instance returned by getInstance(Context). ATV auto and
 * manual scans take a start and end frequency in kHz, and each is ended by its matching end
 * method. A DTV scan is configured first with dtvSetScanOption and then started as a full, fast or
 * manual scan, after which it can be paused, resumed, stopped or cancelled. Scan state arrives
 * through the two nested callback classes, one taking an AtvScanResult and the other a
 * DtvScanResult. As written, each method body throws a RuntimeException.
 */
package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.DtvScanOption;
import com.ralsadex.tvmanager.vo.EnTCLFineTuneMode;
import com.ralsadex.tvmanager.vo.EnTCLMemberCountry;
import com.ralsadex.tvmanager.vo.AtvScanResult;
import com.ralsadex.tvmanager.vo.DtvScanResult;

public class TTvScanManager {
	public static TTvScanManager getInstance(Context context) {
		throw new RuntimeException("stub");
	}

	/**
	 * 取消ATV/DTV/ALL 扫描
	 */
	public boolean dtvCancelAllScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * DTV 启动快速扫描
	 */
	public boolean dtvFastScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * DTV 启动全频段扫描
	 */
	public boolean dtvFullScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * DTV 启动手动扫描。Freq.SymRate等需要根据需求通过dtvSetScanOption接口先进行配置
	 */
	public boolean dtvManualScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * 暂停DTV扫描。
	 */
	public boolean dtvPauseScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * 恢复暂停的DTV扫描。
	 */
	public boolean dtvResumeScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * DTV 设置不同的扫描方式，在启动扫描之前设置。扫描选项主要包括扫描类型、频率范围、符号率、调制方式等。
	 *
	 * @param option
	 *            ：DTV 的扫描参数
	 */
	public void dtvSetScanOption(DtvScanOption option) {
		throw new RuntimeException("stub");
	}

	/**
	 * 停止DTV 扫描
	 */
	public boolean dtvStopScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * 停止ATV 自动搜台
	 */
	public void endAtvAutoScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * 停止ATV 手动搜台
	 */
	public void endAtvManualScan() {
		throw new RuntimeException("stub");
	}

	/**
	 * ATV 设置地区
	 */
	public void setSystemCountry(EnTCLMemberCountry country) {
		throw new RuntimeException("stub");
	}

	/**
	 * 启动ATV 自动搜台
	 */
	public void startAtvAutoScan(int startFreqKHz, int endFreqKHz) {
		throw new RuntimeException("stub");
	}

	/**
	 * 启动ATV 微调
	 *
	 * @param direction
	 *            ：Inc/Dec/Cur
	 * @param step
	 *            ：步长
	 */
	public void startAtvFineTune(int step, EnTCLFineTuneMode direction) {
		// Arguments go step first and direction second, the reverse of the order in which they are
		// documented above.
		throw new RuntimeException("stub");
	}

	/**
	 * 启动ATV 手动搜台
	 */
	public void startAtvManualScan(int startFreqKHz, int endFreqKHz) {
		throw new RuntimeException("stub");
	}

	/**
	 * Package-private static nested callback with separate methods for auto and manual ATV
	 * results, so one instance can receive both kinds; both take an AtvScanResult and return
	 * nothing.
	 */
	static class AtvScanCallback extends IAtvScanCallback.Stub {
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

	/**
	 * Receives DtvScanResult values through notifyScanStatus, which returns an int to its caller,
	 * unlike the void ATV callbacks.
	 */
	static class TVScanCallBack extends ITVScanCallBack.Stub {
		/**
		 * DTV 扫描回调，在扫描过程中返回当前状态
		 */
		public int notifyScanStatus(DtvScanResult result) {
			throw new RuntimeException("stub");
		}
	}
}
