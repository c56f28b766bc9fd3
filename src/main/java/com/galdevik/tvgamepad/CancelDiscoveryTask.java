package com.galdevik.tvgamepad;

/**
 * Stops the search after the user cancelled the connect progress.
 */
final class CancelDiscoveryTask implements Runnable {

	final DialogCancelListener owner;

	CancelDiscoveryTask(DialogCancelListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setting.cancelScan();
	}
}
