package com.galdevik.tvgamepad;

final class ComposeCheckRunnable implements Runnable {
	final Input input;
	final String text;
	
	ComposeCheckRunnable(Input acInput, String acText) {
		input = acInput;
		text = acText;
	}
	
	@Override
	public final void run() {
		// Acts only if the composing text is unchanged since this was posted.
		if (text.equals(input.frontPackage)) {
			input.showFocusView();
		}
	}
}
