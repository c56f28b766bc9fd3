package com.galdevik.tvgamepad;

final class FocusViewCheckTask implements Runnable {
	final Input input;
	final String packageName;
	
	FocusViewCheckTask(Input input, String packageName) {
		this.input = input;
		this.packageName = packageName;
	}
	
	@Override
	public final void run() {
		// Acts only if the same package is still in front since this was posted.
		if (packageName.equals(input.frontPackage)) {
			input.showFocusView();
		}
	}
}
