package com.galdevik.tvgamepad;

final class PendingInputTask implements Runnable {

	private String pendingKey;
	final GamepadBroadcastReceiver owner;

	PendingInputTask(GamepadBroadcastReceiver owner) {
		this.owner = owner;
	}

	public void setPendingKey(String pendingKey) {
		this.pendingKey = pendingKey;
	}

	@Override
	public void run() {
		// Acts only while the key still equals the current composing text, so a task queued for an
		// earlier key does nothing.
		if (pendingKey != null && pendingKey.equals(owner.owner.frontPackage)) {
			owner.owner.remoteConfigLoader.refresh();
			owner.owner.loadConfigFor(pendingKey);
		}
	}
}
