package com.galdevik.tvgamepad;

final class AppConfigLoadTask implements Runnable {

	private String packageName;
	final GamepadBroadcastReceiver owner;

	AppConfigLoadTask(GamepadBroadcastReceiver owner) {
		this.owner = owner;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void run() {
		// Acts only while its package is still the one in front, so a task queued for an earlier
		// package does nothing.
		if (packageName != null && packageName.equals(owner.owner.frontPackage)) {
			owner.owner.remoteConfigLoader.resetLayout();
			owner.owner.loadConfigFor(packageName);
		}
	}
}
