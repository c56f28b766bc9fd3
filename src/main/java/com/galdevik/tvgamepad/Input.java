package com.galdevik.tvgamepad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.inputmethod.pinyin.IPinyinDecoderService;
import com.android.inputmethod.pinyin.PinyinDecoderService;
import com.example.injector.EventInjector;
import com.galdevik.menu.FloatWindow;
import com.galdevik.menu.VolumeControl;
import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.galdevik.tvgamepad.entity.ReqGetConfiigInfo;
import com.galdevik.tvgamepad.task.TaskManager;

import java.util.List;

/**
 * The gamepad input method. Keys from a hardware keyboard type pinyin, shown in a floating composing
 * view, with the decoder's candidates in the candidates bar; in Latin mode (STATE_BYPASS, Shift+Space
 * switches) they go to the editor as they are. In a game with a config (stored for its package, else
 * matched by the config server when the game comes in front) the gamepad's keys become touches at
 * the points of its layout, or keys as a keyboard or gamepad config maps them.
 */
public class Input extends InputMethodService implements CandidateViewListener {

	/** The package in front, as the launch broadcasts report it; empty until the first one. */
	String frontPackage = "";
	InputState inputState = InputState.STATE_IDLE;
	CandidatesContainer candidatesView;

	PinyinInputState pinyinState;
	ComposingView composingView;
	private PopupWindow composingWindow;
	private KeyInputHandler keyInputHandler;
	private SoundManager soundManager;
	private RingerModeReceiver ringerModeReceiver;
	private boolean destroyed;
	/** The key whose down was consumed, so that its up is consumed too. */
	private int consumedKeyCode = -1;

	/** The types of sendInputEvent: a touch, a key of a keyboard, a key of a gamepad. */
	static final int TOUCH = 1, KEYBOARD = 2, GAMEPAD = 6;

	Context appContext;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	private GamepadBroadcastReceiver gamepadReceiver;
	final RemoteConfigLoader remoteConfigLoader = new RemoteConfigLoader();
	final KeyEventSender keyEventSender = new KeyEventSender();
	final HeldKeys heldKeys = new HeldKeys();
	ConfigStore configStore;
	boolean isLandscape;
	/** The config of the app in front, with its keyboard and gamepad parts; null while it has none. */
	ConfigInfo currentConfig;
	KeyConfigInfo keyboardConfig;
	KeyConfigInfo gamepadConfig;
	/** The layout of the app in front for both orientations (the default one until a match), and for this one. */
	GameConfigInfo gameConfig;
	GameConfigInfo matchedGameConfig;
	/** The default layout for this orientation, for the keys that the matched one leaves at 0. */
	private GameConfigInfo defaultLayout;
	/** A touch layout is current for this orientation. */
	boolean gameMatched;
	/** 37 while the release of the keyboard key 37 is delayed, 144 for the gamepad key 144. */
	int pendingKeyCode;
	int pendingButtonCode;
	/** The window that showLayoutWindow shows, and the key-layout editor in it while one is open. */
	View settingWindow;
	ImageGroup settingGroup;
	/** The editor's saved-configs popup is open. */
	boolean configListShown;
	/** The floating focus view while it shows. */
	View focusView;
	/** The soft keyboard's view: this input method shows none. */
	View skbView;
	VolumeControl menuCallbacks;

	/**
	 * The keys of the key-layout editor by their ids in ImageGroup, with their images away from and at
	 * their default points: the direction panel, the sticks, X, B, Y, A, LB, RB, L2, R2, the D-pad.
	 */
	private static final int[][] EDITOR_KEYS = {{1, R.drawable.key_panel, R.drawable.key_panel_default},
			{2, R.drawable.key_stick_right, R.drawable.key_stick_right_default}, {3, R.drawable.key_stick_left, R.drawable.key_stick_left_default},
			{4, R.drawable.key_x, R.drawable.key_x_default}, {5, R.drawable.key_b, R.drawable.key_b_default},
			{6, R.drawable.key_y, R.drawable.key_y_default}, {7, R.drawable.key_a, R.drawable.key_a_default},
			{8, R.drawable.key_lb, R.drawable.key_lb_default}, {9, R.drawable.key_rb, R.drawable.key_rb_default},
			{15, R.drawable.key_l2, R.drawable.key_l2_default}, {16, R.drawable.key_r2, R.drawable.key_r2_default},
			{17, R.drawable.key_dpad_up, R.drawable.key_dpad_up_default}, {18, R.drawable.key_dpad_down, R.drawable.key_dpad_down_default},
			{19, R.drawable.key_dpad_left, R.drawable.key_dpad_left_default}, {20, R.drawable.key_dpad_right, R.drawable.key_dpad_right_default}};

	/** The editor's buttons 10 (the saved configs) and 12 (the D-pad's keys or the direction panel). */
	private final View.OnClickListener editorButtons = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == 10) {
				showConfigList();
			} else {
				settingGroup.setDirectionMode(settingGroup.getDirectionMode() == 0 ? 1 : 0);
				settingGroup.switchToTouchMode();
				settingGroup.refreshButtonLabels();
				settingGroup.requestLayout();
			}
		}
	};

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

		ringerModeReceiver = new RingerModeReceiver(this);
		registerReceiver(ringerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		appContext = getApplicationContext();
		menuCallbacks = new MenuActionCallbacks(this);
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		configStore = new ConfigStore(this);
		gamepadReceiver = new GamepadBroadcastReceiver(this);
		IntentFilter launches = new IntentFilter("com.galdevik.tvgamepad.new_app_launcher");
		launches.addAction("com.galdevik.tvgamepad.menu");
		registerReceiver(gamepadReceiver, launches, RECEIVER_EXPORTED);
		new DelayedInputTask(this).start();
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		unregisterReceiver(ringerModeReceiver);
		unregisterReceiver(gamepadReceiver);
		dismissWindowDialog();
		hideFocusView();
		unbindService(decoderConnection);
		composingWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LayoutMetrics.getInstance().update(this);
		isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		useGameLayout();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs on DelayedInputTask's thread, 3 s after the start, unless the input method is gone by then:
	 * starts InputService and the report of the run counts.
	 */
	void onDelayFinished() {
		if (!destroyed) {
			startService(new Intent(this, InputService.class));
			MatchCountReporter.reportMatchCount(this);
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
		if (mapKey(event)) {
			return true;
		}
		if (!gameMatched && processKey(event)) {
			consumedKeyCode = keyCode;
			soundManager.playKeyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mapKey(event)) {
			return true;
		}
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
			// A Shift pressed for the switch upper-cases no letter after it.
			keyInputHandler = new KeyInputHandler();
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
	public void onPreviousPage() {
		candidatesView.previousCandidate();
	}

	/** The right arrow: the next page. */
	@Override
	public void onNextPage() {
		candidatesView.nextCandidate(true);
	}

	/**
	 * A key for the game in front: with a touch layout a touch at the key's point (its pointer the
	 * key's id in the layout), with a keyboard or gamepad config the key as that maps it. The up
	 * releases what the down sent. False for a key that goes on to the app.
	 */
	private boolean mapKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int[] sent = heldKeys.get(keyCode);
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (sent != null) {
				heldKeys.remove(keyCode);
				release(sent);
			}
			return sent != null;
		}
		if (sent == null) {
			if (gameMatched) {
				sent = touchOf(keyCode);
			} else if (keyboardConfig != null) {
				sent = new int[] {KEYBOARD, keyCode, 0, 0, 0};
			} else if (gamepadConfig != null) {
				sent = new int[] {GAMEPAD, gamepadKey(keyCode), 0, 0, 0};
			}
			if (sent == null) {
				return false;
			}
			// A key pressed again before its delayed release went out is released first.
			if (sent[0] == KEYBOARD && sent[1] == pendingKeyCode) {
				new KeyCode37ResetTask(this).run();
			} else if (sent[0] == GAMEPAD && sent[1] == pendingButtonCode) {
				new KeyCode144ResetTask(this).run();
			}
			heldKeys.put(keyCode, sent);
			sendInputEvent(sent[0], KeyEvent.ACTION_DOWN, sent[1], sent[2], sent[3], sent[4]);
		}
		return true;
	}

	/** The up of a sent down; the keyboard key 37 and the gamepad key 144 go up 200 ms later. */
	private void release(int[] sent) {
		if (sent[0] == KEYBOARD && sent[1] == 37) {
			pendingKeyCode = 37;
			mainHandler.postDelayed(new KeyCode37ResetTask(this), 200);
		} else if (sent[0] == GAMEPAD && sent[1] == 144) {
			pendingButtonCode = 144;
			mainHandler.postDelayed(new KeyCode144ResetTask(this), 200);
		} else {
			sendInputEvent(sent[0], KeyEvent.ACTION_UP, sent[1], sent[2], sent[3], sent[4]);
		}
	}

	/** The gamepad's keys as a gamepad config sends them. */
	private static int gamepadKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_A: return KeyEvent.KEYCODE_BUTTON_A;
		case KeyEvent.KEYCODE_B: return KeyEvent.KEYCODE_BUTTON_B;
		case KeyEvent.KEYCODE_X: return KeyEvent.KEYCODE_BUTTON_X;
		case KeyEvent.KEYCODE_Y: return KeyEvent.KEYCODE_BUTTON_Y;
		case KeyEvent.KEYCODE_Q: return KeyEvent.KEYCODE_BUTTON_L1;
		case KeyEvent.KEYCODE_J: return KeyEvent.KEYCODE_BUTTON_R1;
		case KeyEvent.KEYCODE_S: return KeyEvent.KEYCODE_BUTTON_L2;
		case KeyEvent.KEYCODE_T: return KeyEvent.KEYCODE_BUTTON_R2;
		default: return keyCode;
		}
	}

	/**
	 * The touch of a gamepad key in the current layout, by the keys and ids of the key-layout editor
	 * (ImageGroup): A, B, X, Y, LB (Q), RB (J), L2 (S), R2 (T), the D-pad (the direction panel in
	 * direction mode), the left stick (digits, C-H) and the right one (, . - = [ ] ; ' /).
	 */
	private int[] touchOf(int keyCode) {
		GameConfigInfo c = matchedGameConfig;
		GameConfigInfo d = defaultLayout;
		boolean panel = c.getDirectionMode() != 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_A: return touch(7, c.getAx(), c.getAy(), d.getAx(), d.getAy());
		case KeyEvent.KEYCODE_B: return touch(5, c.getBx(), c.getBy(), d.getBx(), d.getBy());
		case KeyEvent.KEYCODE_X: return touch(4, c.getXx(), c.getXy(), d.getXx(), d.getXy());
		case KeyEvent.KEYCODE_Y: return touch(6, c.getYx(), c.getYy(), d.getYx(), d.getYy());
		case KeyEvent.KEYCODE_Q: return touch(8, c.getLx(), c.getLy(), d.getLx(), d.getLy());
		case KeyEvent.KEYCODE_J: return touch(9, c.getRx(), c.getRy(), d.getRx(), d.getRy());
		case KeyEvent.KEYCODE_S: return touch(15, c.getL2x(), c.getL2y(), d.getL2x(), d.getL2y());
		case KeyEvent.KEYCODE_T: return touch(16, c.getR2x(), c.getR2y(), d.getR2x(), d.getR2y());
		case KeyEvent.KEYCODE_DPAD_UP:
			return panel ? panelTouch(0, -1) : touch(17, c.getDUx(), c.getDUy(), d.getDUx(), d.getDUy());
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return panel ? panelTouch(0, 1) : touch(18, c.getDDx(), c.getDDy(), d.getDDx(), d.getDDy());
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return panel ? panelTouch(-1, 0) : touch(19, c.getDLx(), c.getDLy(), d.getDLx(), d.getDLy());
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return panel ? panelTouch(1, 0) : touch(20, c.getDRx(), c.getDRy(), d.getDRx(), d.getDRy());
		case KeyEvent.KEYCODE_0: case KeyEvent.KEYCODE_1: case KeyEvent.KEYCODE_2: case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4: case KeyEvent.KEYCODE_5: case KeyEvent.KEYCODE_6: case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8: case KeyEvent.KEYCODE_9: case KeyEvent.KEYCODE_C: case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_E: case KeyEvent.KEYCODE_F: case KeyEvent.KEYCODE_G: case KeyEvent.KEYCODE_H:
			return touch(3, c.getSLx(), c.getSLy(), d.getSLx(), d.getSLy());
		case KeyEvent.KEYCODE_COMMA: case KeyEvent.KEYCODE_PERIOD: case KeyEvent.KEYCODE_MINUS:
		case KeyEvent.KEYCODE_EQUALS: case KeyEvent.KEYCODE_LEFT_BRACKET: case KeyEvent.KEYCODE_RIGHT_BRACKET:
		case KeyEvent.KEYCODE_SEMICOLON: case KeyEvent.KEYCODE_APOSTROPHE: case KeyEvent.KEYCODE_SLASH:
			return touch(2, c.getSRx(), c.getSRy(), d.getSRx(), d.getSRy());
		default:
			return null;
		}
	}

	/** A touch at (x, y), or at the default point where the layout leaves the key at 0; none at 0 there too. */
	private static int[] touch(int id, int x, int y, int defaultX, int defaultY) {
		if (x == 0 && y == 0) {
			x = defaultX;
			y = defaultY;
		}
		return x == 0 && y == 0 ? null : new int[] {TOUCH, id, x, y, id};
	}

	/** A touch on the direction panel (id 1), half its radius from its centre the way the D-pad points. */
	private int[] panelTouch(int toX, int toY) {
		GameConfigInfo c = matchedGameConfig;
		if (c.getDx() == 0 && c.getDy() == 0 && c.getDr() == 0) {
			c = defaultLayout;
		}
		return touch(1, c.getDx() + toX * c.getDr() / 2, c.getDy() + toY * c.getDr() / 2, 0, 0);
	}

	/**
	 * Hands one event to the event injector, which delivers it to the window in front: type 1 a touch
	 * of the pointer at (x, y) on the screen, 2 a key of a keyboard, 6 a key of a gamepad; action 0
	 * down, 1 up.
	 */
	void sendInputEvent(int type, int action, int code, float x, float y, int pointer) {
		if (type == TOUCH) {
			EventInjector.touch(action, pointer, x, y);
		} else {
			EventInjector.key(action, code, type == GAMEPAD ? InputDevice.SOURCE_GAMEPAD : InputDevice.SOURCE_KEYBOARD);
		}
	}

	/** The app in front, 500 ms after it came: the config stored for it, else one from the config server. */
	void loadConfigFor(String packageName) {
		ConfigInfo info = new ConfigInfo();
		info.setPkgName(packageName);
		configStore.openDatabase();
		info = configStore.getFromRemoteByPkgName(info);
		configStore.closeDatabase();
		if (info == null) {
			remoteConfigLoader.fetch(packageName);
		} else if (!info.isLauncher()) {
			currentConfig = info;
			keyboardConfig = info.getKeyboardConfigInfo();
			gamepadConfig = info.getGamepadConfigInfo();
			if (info.isEmulateEnable()) {
				gameConfig = info.getGameConfigInfo();
			}
			useCurrentConfig();
		}
	}

	/** The current config is used for the game in front, and the run counted. */
	private void useCurrentConfig() {
		useGameLayout();
		currentConfig.setRuntimes(currentConfig.getRuntimes() + 1);
		configStore.openDatabase();
		configStore.updateRemoteRuntimes(currentConfig);
		configStore.closeDatabase();
		new FocusViewShowTask(this).execute();
	}

	/** The current config's touch layout for this orientation, where it has one. */
	private void useGameLayout() {
		gameMatched = false;
		if (currentConfig != null && currentConfig.isEmulateEnable()) {
			defaultLayout = TvGamepadUtil.extractGameConfig(isLandscape, readDefaultLayout(), null);
			matchedGameConfig = TvGamepadUtil.extractGameConfig(isLandscape, currentConfig.getGameConfigInfo(), null);
			gameMatched = matchedGameConfig != null;
		}
	}

	private GameConfigInfo readDefaultLayout() {
		configStore.openDatabase();
		GameConfigInfo layout = configStore.getDefaultGameConfig();
		configStore.closeDatabase();
		return layout;
	}

	/** Another app came in front: the config of the one before is no longer current. */
	void clearCurrentConfig() {
		currentConfig = null;
		keyboardConfig = null;
		gamepadConfig = null;
		gameMatched = false;
	}

	/** The keys held down are released. */
	void releaseHeldKeys() {
		heldKeys.reset();
	}

	/** Another app came in front: the windows shown over the one before go. */
	void hideWindows() {
		dismissWindowDialog();
		hideFocusView();
	}

	/**
	 * The typing begun for the app before starts over. The menu key while the key-layout editor is
	 * open: the editor drops its changes and shows the layout in use again.
	 */
	void refreshAppComposingInput(boolean fromMenu) {
		if (inputState != InputState.STATE_BYPASS) {
			resetToIdle();
		}
		if (fromMenu) {
			loadEditorLayout();
		}
	}

	/** Before a keyboard, gamepad or launcher config is used: whether a touch layout is. */
	void onLoadConfigResult(boolean matched) {
		gameMatched = matched;
	}

	void onAutoMatchFinished(CharSequence hint) {
		onAutoMatchFinished(hint, Toast.LENGTH_LONG);
	}

	/** Shows the outcome of a match for the time given; a config it made current is used. */
	void onAutoMatchFinished(CharSequence hint, int duration) {
		if (hint != null) {
			Toast.makeText(this, hint, duration).show();
		}
		if (currentConfig != null) {
			useCurrentConfig();
		}
	}

	/** The text of a match that failed: the network's when the server could not be reached. */
	static int getErrorText(int code) {
		return code == -100 ? R.string.match_error_network : R.string.match_error_server;
	}

	/**
	 * Shows a layout in a window over the app in front, in place of the one shown before: the key-layout
	 * editor over the whole screen, filled with the layout in use, or a window with a button that closes
	 * it (and one that opens the editor after a failed match). The focus view makes way for it.
	 */
	void showLayoutWindow(int layoutId) {
		dismissWindowDialog();
		hideFocusView();
		settingWindow = LayoutInflater.from(this).inflate(layoutId, null);
		int size = WindowManager.LayoutParams.WRAP_CONTENT;
		if (layoutId == R.layout.layout_setting) {
			size = WindowManager.LayoutParams.MATCH_PARENT;
			settingGroup = settingWindow.findViewById(R.id.setting_group);
			buildEditor();
		} else {
			settingWindow.findViewById(R.id.window_close).setOnClickListener(new InputClickListener(this));
			if (layoutId == R.layout.match_fail_layout) {
				settingWindow.findViewById(R.id.window_setting).setOnClickListener(new SettingsClickListener(this));
			}
		}
		windowManager().addView(settingWindow, new WindowManager.LayoutParams(size, size,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT));
	}

	/**
	 * Fills the key-layout editor: its keys (the direction panel resized with Y and X, the others dragged),
	 * the buttons 10 (the saved configs), 11 (close) and 12 (the D-pad's keys or the direction panel).
	 */
	private void buildEditor() {
		for (int[] key : EDITOR_KEYS) {
			FocusImageView view = key[0] == 1 ? new ControlPanelView(this) : new DraggableKeyView(this);
			view.setId(key[0]);
			view.setUnfocusedResId(key[1]);
			view.setAltUnfocusedResId(key[2]);
			view.setFocusedResId(R.drawable.key_focused);
			settingGroup.addView(view);
			if (key[0] == 1) {
				settingGroup.setGestureView((ControlPanelView) view);
			}
		}
		settingGroup.setSettingButton(editorButton(10, editorButtons));
		editorButton(11, new InputClickListener(this)).setText(R.string.setting_close);
		settingGroup.setGestureButton(editorButton(12, editorButtons));
		loadEditorLayout();
	}

	private Button editorButton(int id, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setId(id);
		button.setOnClickListener(listener);
		settingGroup.addView(button);
		return button;
	}

	/** The editor shows the layout in use for this orientation, over the default one, unedited. */
	private void loadEditorLayout() {
		GameConfigInfo defaults = TvGamepadUtil.extractGameConfig(isLandscape, readDefaultLayout(), null);
		GameConfigInfo layout = TvGamepadUtil.extractGameConfig(isLandscape, gameConfig, null);
		settingGroup.setDefaultConfig(defaults);
		settingGroup.setConfig(layout == null ? defaults : layout);
		settingGroup.resetTouchMode();
		settingGroup.hideTouchPoint();
		settingGroup.refreshButtonLabels();
		settingGroup.requestLayout();
	}

	/**
	 * Closes the window shown. An edited key layout is saved first, unless discarded; the focus view
	 * comes back over a game whose config floats.
	 */
	void hideSettingWindow(boolean discard) {
		if (settingGroup != null && settingGroup.isTouchModeActive() && !discard) {
			saveLayout();
		}
		dismissWindowDialog();
		new FocusViewShowTask(this).execute();
	}

	/** The editor's layout goes into the app's layout for both orientations, stored for the app and used. */
	private void saveLayout() {
		if (currentConfig == null) {
			currentConfig = new ConfigInfo();
			currentConfig.setPkgName(frontPackage);
		}
		currentConfig.setMode(currentConfig.getMode() | 1);
		currentConfig.setGameConfigInfo(TvGamepadUtil.mergeGameConfig(isLandscape, gameConfig,
				settingGroup.getConfigWithoutDefaults()));
		configStore.openDatabase();
		configStore.updateRemoteByPkgName(currentConfig);
		configStore.closeDatabase();
		useGameLayout();
	}

	void dismissWindowDialog() {
		if (settingWindow != null) {
			windowManager().removeView(settingWindow);
			settingWindow = null;
			settingGroup = null;
		}
	}

	void refreshSettingWindow() {
		showLayoutWindow(R.layout.layout_setting);
	}

	/** The float menu's show, once the menu has gone (ShowEditorTask, with the app's context): the editor. */
	void showEditor(Context context) {
		showLayoutWindow(R.layout.layout_setting);
	}

	/** The editor's button 10: the popup of the local configs, to read one into the editor or to delete it. */
	private void showConfigList() {
		configStore.openDatabase();
		List<ConfigInfo> configs = configStore.getAllLocal();
		configStore.closeDatabase();
		View content = LayoutInflater.from(this).inflate(R.layout.config_list, null);
		ListView list = content.findViewById(R.id.config_list);
		GameAdapter adapter = new GameAdapter(this, configs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new InputItemClickListener(this, list, adapter, (EditText) content.findViewById(R.id.config_name)));
		PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		content.findViewById(R.id.config_read).setOnClickListener(new MatchOrientationClickListener(this, list, popup));
		content.findViewById(R.id.config_delete).setOnClickListener(new DeleteClickListener(this, list, configs, adapter));
		popup.setOnDismissListener(new InputDismissListener(this, configs));
		configListShown = true;
		popup.showAtLocation(settingWindow, Gravity.CENTER, 0, 0);
	}

	/** The saved-configs popup closed: 500 ms later the focus view comes back if the same app is in front. */
	void postFocusViewCheck() {
		mainHandler.postDelayed(new FocusViewCheckTask(this, frontPackage), 500);
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The floating focus view, over a game whose touch layout floats (isfloat 1) while no window of the
	 * input method nor the float menu shows: a window that takes the gamepad's keys, which
	 * TopFocusKeyListener passes on.
	 */
	void showFocusView() {
		if (focusView == null && settingWindow == null && !FloatWindow.isShowing() && gameMatched && gameConfig.getIsfloat() == 1) {
			focusView = new View(this);
			focusView.setFocusable(true);
			focusView.setOnKeyListener(new TopFocusKeyListener(this));
			windowManager().addView(focusView, new WindowManager.LayoutParams(1, 1,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
		}
	}

	void hideFocusView() {
		if (focusView != null) {
			windowManager().removeView(focusView);
			focusView = null;
		}
	}

	private WindowManager windowManager() {
		return (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
	}

	/** Matches the app in front against the config server. */
	final class RemoteConfigLoader {
		private final TaskManager taskManager = new TaskManager(Input.this);

		/** Another app came in front: a match still running for the one before is dropped. */
		void cancelMatch() {
			taskManager.cancelAll();
		}

		/** The match starts from the default layout, read afresh, as a match merges into it. */
		void resetLayout() {
			gameConfig = readDefaultLayout();
		}

		void fetch(String packageName) {
			ReqGetConfiigInfo request = new ReqGetConfiigInfo();
			request.setPackageName(packageName);
			request.setVersion(TvGamepadUtil.getPackageInfo(Input.this, packageName).versionCode);
			request.setWide(AppConfig.dimenWidth);
			request.setHeight(AppConfig.dimenHeight);
			request.setDensity(AppConfig.screenDensity);
			request.setDeviceCode(TvGamepadUtil.getDeviceModel(getContentResolver()));
			ConfigFetchTask task = new ConfigFetchTask(Input.this);
			task.configInfo = request;
			taskManager.startTask(task, 1).execute();
		}
	}

	/** Sends a key press, down and up, to the window in front. */
	final class KeyEventSender {
		void send(int keyCode) {
			sendInputEvent(KEYBOARD, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0);
			sendInputEvent(KEYBOARD, KeyEvent.ACTION_UP, keyCode, 0, 0, 0);
		}
	}

	/** The mapped keys held down, by key code, with what their down sent: type, code, x, y, pointer. */
	final class HeldKeys extends SparseArray<int[]> {
		/** Releases them all. */
		void reset() {
			for (int i = 0; i < size(); i++) {
				release(valueAt(i));
			}
			clear();
		}
	}
}
