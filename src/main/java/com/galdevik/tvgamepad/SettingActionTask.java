package com.galdevik.tvgamepad;

/**
 * Runs the choice made in the dialog: 0 disconnects all gamepads, 1 searches again.
 */
final class SettingActionTask implements Runnable {

	final DialogClickListener owner;
	final int which;

	SettingActionTask(DialogClickListener owner, int which) {
		this.owner = owner;
		this.which = which;
	}

	@Override
	public void run() {
		if (which == 0) {
			Setting.disconnectGamepads(owner.setting);
		} else {
			Setting.startConnect(owner.setting);
		}
	}
}
