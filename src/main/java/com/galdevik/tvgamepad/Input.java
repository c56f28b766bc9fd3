package com.galdevik.tvgamepad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.android.inputmethod.pinyin.IPinyinDecoderService;
import com.android.inputmethod.pinyin.PinyinDecoderService;

/**
 * The gamepad input method. Keys from a hardware keyboard type pinyin, shown in a floating composing
 * view, with the decoder's candidates in the candidates bar; in Latin mode (STATE_BYPASS, Shift+Space
 * switches) they go to the editor as they are.
 */
public class Input extends InputMethodService implements ItemCallback {

	/** The package in front, as the launch broadcasts report it; empty until the first one. */
	String composingText = "";
	InputState inputState = InputState.STATE_IDLE;
	CandidatesContainer candidatesView;

	PinyinInputState pinyinState;
	ComposingView composingView;
	private PopupWindow composingWindow;
	private KeyInputHandler keyInputHandler;
	private SoundManager soundManager;
	private ConfigReceiver configReceiver;
	private boolean destroyed;
	/** The key whose down was consumed, so that its up is consumed too. */
	private int consumedKeyCode = -1;

	private final ServiceConnection decoderConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			pinyinState.decoderService = (IPinyinDecoderService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** Shows the composing view above the candidates once they are in their window. */
	private final Runnable composingShower = new Runnable() {
		@Override
		public void run() {
			int[] at = new int[2];
			candidatesView.getLocationInWindow(at);
			int y = at[1] - composingView.getMeasuredHeight();
			if (composingWindow.isShowing()) {
				composingWindow.update(at[0], y, -1, -1);
			} else {
				composingWindow.showAtLocation(candidatesView, Gravity.LEFT | Gravity.TOP, at[0], y);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		TvGamepadUtil.updateScreenSize(this);
		LayoutMetrics.getInstance().update(this);
		SettingsPrefs.init(this);
		pinyinState = new PinyinInputState(this);
		keyInputHandler = new KeyInputHandler();
		soundManager = SoundManager.getInstance(this);
		bindService(new Intent(this, PinyinDecoderService.class), decoderConnection, BIND_AUTO_CREATE);

		composingView = (ComposingView) LayoutInflater.from(this).inflate(R.layout.floating_composing, null);
		composingWindow = new PopupWindow(composingView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		composingWindow.setClippingEnabled(false);
		composingWindow.setTouchable(false);
		composingWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		configReceiver = new ConfigReceiver(this);
		registerReceiver(configReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		new DelayedInputTask(this).start();
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		unregisterReceiver(configReceiver);
		unbindService(decoderConnection);
		composingWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LayoutMetrics.getInstance().update(this);
		super.onConfigurationChanged(newConfig);
	}

	/** Runs on DelayedInputTask's thread, 3 s after the start, unless the input method is gone by then. */
	void onDelayFinished() {
		if (!destroyed) {
			startService(new Intent(this, InputService.class));
		}
	}

	@Override
	public View onCreateCandidatesView() {
		candidatesView = (CandidatesContainer) LayoutInflater.from(this).inflate(R.layout.candidates_container, null);
		candidatesView.init(this, new AnchoredPopupWindow(this, candidatesView, MeasureSpec.UNSPECIFIED),
				new GestureDetector(this, new InputGestureListener(this, true)));
		return candidatesView;
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		if (inputState != InputState.STATE_BYPASS) {
			resetToIdle();
		}
	}

	/** The editor's completions show as candidates while no pinyin is typed. */
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		if (inputState == InputState.STATE_IDLE || inputState == InputState.STATE_APP_COMPLETION) {
			resetToIdle();
			if (completions != null && completions.length > 0) {
				inputState = InputState.STATE_APP_COMPLETION;
				PinyinInputState.setAppCompletions(pinyinState, completions);
				showCandidates();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processKey(event)) {
			consumedKeyCode = keyCode;
			soundManager.playKeyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == consumedKeyCode) {
			consumedKeyCode = -1;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private boolean processKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_SPACE && event.isShiftPressed()) {
			boolean latin = inputState != InputState.STATE_BYPASS;
			resetToIdle();
			if (latin) {
				inputState = InputState.STATE_BYPASS;
			}
			return true;
		}
		switch (inputState) {
		case STATE_BYPASS:
			return keyInputHandler.handleKeyEvent(getCurrentInputConnection(), event, event.isShiftPressed(), true);
		case STATE_IDLE:
			return processIdle(event);
		case STATE_INPUT:
		case STATE_COMPOSING:
			return processPinyin(event);
		default:
			return processChoices(event);
		}
	}

	/** A letter starts pinyin; digits, punctuation, Enter, Space and DEL go to the editor. */
	private boolean processIdle(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			pinyinState.insertChar((char) ('a' + keyCode - KeyEvent.KEYCODE_A), true);
			inputState = InputState.STATE_INPUT;
			decode(-1);
			return true;
		}
		return keyInputHandler.handleKeyEvent(getCurrentInputConnection(), event, event.isShiftPressed(), true);
	}

	/**
	 * While pinyin is typed: left/right move the candidate highlight (STATE_INPUT) or the cursor in
	 * the pinyin (STATE_COMPOSING, entered with up and left with down); Enter, Space or the centre
	 * key chooses the highlighted candidate; DEL deletes before the cursor; back drops it all.
	 */
	private boolean processPinyin(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean composing = inputState == InputState.STATE_COMPOSING;
		boolean letter = keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z;
		if (letter || keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
			// A second apostrophe in a row splits nothing more.
			if (!pinyinState.isInputTooLong() && (letter || !pinyinState.isCursorAfterApostrophe())) {
				pinyinState.insertChar(letter ? (char) ('a' + keyCode - KeyEvent.KEYCODE_A) : '\'', false);
				decode(-1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			pinyinState.selectSplitAtCursor();
			decode(-1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (composing) {
				composingView.handleDirectionKey(keyCode);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				candidatesView.moveLeft();
			} else {
				candidatesView.moveRight();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (composing == (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				inputState = composing ? InputState.STATE_INPUT : InputState.STATE_COMPOSING;
				candidatesView.setHighlight(composing);
				composingView.setComposing(pinyinState, inputState);
			}
		} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (pinyinState.isCandidateListEmpty()) {
				commit(pinyinState.getComposingText());
				resetToIdle();
			} else {
				choose(candidatesView.getSelectedOffset());
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetToIdle();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Predictions and completions: left/right move the highlight, the centre key chooses, back closes
	 * them; any other key closes them and is typed as in the idle state.
	 */
	private boolean processChoices(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			candidatesView.moveLeft();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			candidatesView.moveRight();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			choose(candidatesView.getSelectedOffset());
		} else {
			resetToIdle();
			return keyCode == KeyEvent.KEYCODE_BACK || processIdle(event);
		}
		return true;
	}

	/** Decodes the pinyin (candId < 0) or fixes candidate candId; with none left, back to idle. */
	private void decode(int candId) {
		PinyinInputState.updateDecodingCandidates(pinyinState, candId);
		if (pinyinState.getInputLength() == 0) {
			resetToIdle();
		} else {
			showCandidates();
		}
	}

	/**
	 * Commits a completion, or fixes a candidate or prediction; once no pinyin is left the text is
	 * committed and, when enabled, predictions for it follow.
	 */
	private void choose(int candId) {
		if (inputState == InputState.STATE_APP_COMPLETION) {
			commit(pinyinState.getCandidate(candId));
			resetToIdle();
			return;
		}
		if (inputState == InputState.STATE_PREDICT) {
			PinyinInputState.selectPredictChoice(pinyinState, candId);
		} else {
			PinyinInputState.updateDecodingCandidates(pinyinState, candId);
		}
		if (pinyinState.isFullyChosen()) {
			String text = pinyinState.getCommittedText();
			commit(text);
			inputState = InputState.STATE_PREDICT;
			pinyinState.updatePredicts(text);
			if (pinyinState.isCandidateListEmpty()) {
				resetToIdle();
				return;
			}
		}
		showCandidates();
	}

	private void commit(String text) {
		InputConnection ic = getCurrentInputConnection();
		ic.commitText(text, 1);
	}

	private void showCandidates() {
		setCandidatesViewShown(true);
		candidatesView.setCandidateList(pinyinState);
		if (inputState == InputState.STATE_INPUT || inputState == InputState.STATE_COMPOSING) {
			composingView.setComposing(pinyinState, inputState);
			candidatesView.removeCallbacks(composingShower);
			candidatesView.post(composingShower);
		} else {
			composingWindow.dismiss();
		}
	}

	private void resetToIdle() {
		pinyinState.reset();
		inputState = InputState.STATE_IDLE;
		if (candidatesView != null) {
			candidatesView.removeCallbacks(composingShower);
		}
		composingWindow.dismiss();
		setCandidatesViewShown(false);
	}

	/** A touch on a candidate. */
	@Override
	public void onSelected(int selectedId) {
		choose(selectedId);
	}

	/** The left arrow: the previous page. */
	@Override
	public void onDismiss() {
		candidatesView.previousCandidate();
	}

	/** The right arrow: the next page. */
	@Override
	public void onRefresh() {
		candidatesView.nextCandidate(true);
	}
}
