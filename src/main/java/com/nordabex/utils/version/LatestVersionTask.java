/*
 * Loads the newest version info into manager.latestVersion, preferring JSON cached under
 * versionResult in manager.config and otherwise asking the server through HessianInterfaceAccess
 * with a VersionRequestCallback, which fills that cache. It also sets VersionManager.apkName from
 * the package name, e.g. com.example.app gives com.example.app.apk. Whatever the outcome, it ends
 * by sending message 11 to the handler.
 */
package com.nordabex.utils.version;

import android.content.pm.PackageInfo;

import com.nordabex.utils.version.hessian.HessianInterfaceAccess;
import com.nordabex.utils.version.parser.JsonObjectParser;

final class LatestVersionTask implements Runnable {
	final VersionManager manager;
	LatestVersionTask(VersionManager versionManager){
		manager=versionManager;
	}
	
	public final void run() {
		DebugTool.debug("getLatestVersion()----------------");

		TaskResult<AppInfo> taskResult = null;
		PackageInfo packageInfo = manager.getPackageInfo();
		VersionManager.apkName = packageInfo.packageName + ".apk";

		String cachedResult = manager.config.getValue("versionResult");
		if (cachedResult == null || "".equals(cachedResult)) {
			taskResult = HessianInterfaceAccess.doObjectRequest(new VersionRequestCallback(this), AppInfo.class);
			manager.latestVersion = taskResult.getData();
			// Code 1 is success: the check time is saved, and an empty answer becomes a
			// placeholder AppInfo with version -1.
			if (taskResult.getCode() == 1) {
				Contacts.saveNowTime(manager.context);
				if (manager.latestVersion != null) {
				} else {
					manager.latestVersion = new AppInfo();
					manager.latestVersion.setVersionNo(-1);
				}
			} else {
				// Any other code clears the cache, so the next run asks the server again.
				manager.config.setValue("versionResult", "");
			}
		} else {
			DebugTool.debug("get latest version info from cache");
			taskResult = new TaskResult<AppInfo>();
			new JsonObjectParser<AppInfo>(AppInfo.class).parseJson(
					taskResult, cachedResult);
			manager.latestVersion = taskResult.getData();
			if (manager.latestVersion != null) {
			} else {
				manager.latestVersion = new AppInfo();
				manager.latestVersion.setVersionNo(-1);
			}
		}

		if (manager.latestVersion != null) {
			DebugTool.debug("latestVerInfo=" + manager.latestVersion.toString());
		} else {
			DebugTool.debug("从服务器获取软件版本信息失败！");
		}
		manager.handler.sendEmptyMessage(11);
	}

}
