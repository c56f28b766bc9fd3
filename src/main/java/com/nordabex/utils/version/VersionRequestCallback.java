/*
 * Fetches the newest version string for manager.appId from the remote common interface and, when
 * the answer is non-empty, caches it under versionResult so later LatestVersionTask runs read the
 * cache instead of calling the server.
 */
package com.nordabex.utils.version;

import com.nordabex.utils.version.hessian.HessianInterfaceAccess;

import java.net.MalformedURLException;

final class VersionRequestCallback implements HessianInterfaceAccess.HessianCallback{
	final LatestVersionTask task;
	VersionRequestCallback(LatestVersionTask versionTask){
		task=versionTask;
	}
	@Override
	public final String doHessianRequest()throws MalformedURLException {
		String versionInfo = new HessianInterfaceAccess().getCommonInterface(
				"http://update.example:7878/oldPhone/common").getNewVersionInfo(task.manager.appId);
		if (versionInfo != null && !"".equals(versionInfo)) {
			task.manager.config.setValue("versionResult", versionInfo);
		}
		return versionInfo;
	}
}
