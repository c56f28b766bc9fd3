package com.galdevik.tvgamepad;

import com.galdevik.menu.VolumeControl;
import com.galdevik.menu.customview.VolumePopup;

/**
 * The input method's handler of the float menu (Input.menuCallbacks), which the menu calls once it
 * has gone: show opens the key-layout editor over the game (ShowEditorTask), dismiss goes back
 * to the game and its focus view, the volume actions step the music volume in the volume popup,
 * and a key of the keypad panel goes to the app in front.
 */
final class MenuActionCallbacks implements VolumeControl {
	final Input owner;
	private final VolumePopup volume;

	MenuActionCallbacks(Input owner) {
		this.owner = owner;
		volume = new VolumePopup(owner.appContext);
	}

	@Override
	public final void show() {
		owner.mainHandler.post(new ShowEditorTask(this));
	}

	@Override
	public final void dismiss() {
		new FocusViewShowTask(owner).execute();
	}

	@Override
	public final void volumeDown() {
		volume.volumeDown();
	}

	@Override
	public final void volumeUp() {
		volume.volumeUp();
	}

	@Override
	public final void mute() {
		volume.mute();
	}

	@Override
	public final void decreaseOrShow() {
		volume.decreaseOrShow();
	}

	@Override
	public final void sendKey(int keyCode) {
		owner.keyEventSender.send(keyCode);
	}
}
