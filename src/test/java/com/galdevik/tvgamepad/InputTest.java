/*
 * Drives the input method service through Robolectric the way the system would, then types into it
 * and checks what ends up in the editor and on screen. start() binds the pinyin decoder, creates
 * Input, marks its window context attached, attaches a window token and starts input on an
 * EditText. The tests then send key pairs and touches and read the composing view, the candidates
 * view, the pinyin state and the editor text. Each dispatch is followed by idling the main looper,
 * so work Input posts, such as candidate updates and commits, has run before an assertion looks at
 * it. setUp builds a fresh activity, editor and service for each test, and tearDown destroys the
 * service. A shadow of AudioManager counts played sound effects so the ringer test can see key
 * clicks.
 */
package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ViewFlipper;
import com.android.inputmethod.pinyin.PinyinDecoderService;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The input method as the system runs it: created, given a window token and an editor, then keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputTest.Clicks.class)
public class InputTest {
    /** Counts the key clicks that AudioManager plays. */
    @Implements(AudioManager.class)
    public static class Clicks extends ShadowAudioManager {
        /**
         * Static, so it carries over between tests that press keys; the click test sets it to 0
         * before it counts.
         */
        static int count;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            count++;
        }
    }

    /**
     * Kept so tearDown can destroy the service that start created.
     */
    ServiceController<Input> controller;
    Input input;
    EditText editor;

    /**
     * What the system does for an input method: binds the decoder it asks for, creates it, attaches
     * its window token (the window context counts as attached to the display) and starts an editor.
     */
    static ServiceController<Input> start(EditText editor) {
        Application app = RuntimeEnvironment.getApplication();
        // Makes a bind to the PinyinDecoderService component return the binder of a freshly
        // created decoder. It is registered before the Input service is created, so a bind from
        // Input finds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PinyinDecoderService.class),
                Robolectric.buildService(PinyinDecoderService.class).create().get().onBind(null));
        ServiceController<Input> controller = Robolectric.buildService(Input.class).create();
        // Runs what onCreate posted to the main looper, such as delivery of the decoder binding,
        // before the window is touched.
        ShadowLooper.idleMainLooper();
        Input input = controller.get();
        // The field sits on an object the service keeps privately, so reflection is the only way
        // in. ReflectionHelpers throws if the field name does not exist on that object.
        ReflectionHelpers.setField(ReflectionHelpers.getField(input, "mController"), "mAttachedToDisplayArea", 1);
        // The InputMethod interface is the one the system calls. The token must be attached before
        // startInput, which takes a connection that the editor fills EditorInfo for.
        InputMethod method = (InputMethod) input.onCreateInputMethodInterface();
        method.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        method.startInput(editor.onCreateInputConnection(info), info);
        return controller;
    }

    static void press(Input input, int... keys) {
        for (int key : keys) {
            press(input, key, 0);
        }
    }

    static void press(Input input, int key, int meta) {
        // Both halves must be consumed. A key that Input passes on returns false and fails the
        // test here, which is why Latin-mode keys that are meant to pass through are checked with
        // onKeyDown directly.
        assertTrue(input.onKeyDown(key, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, meta)));
        assertTrue(input.onKeyUp(key, new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, meta)));
        // Idling once after the up event lets the candidates and commits that the key caused
        // settle.
        ShadowLooper.idleMainLooper();
    }

    /** The candidates on the page shown. */
    static List<String> page(Input input) {
        // The shown page is found by its index in the candidates view. Its start and size come
        // from the pinyin state, and the slice comes from the full candidate list. If page 0 holds
        // 6 entries, page 1 starts at index 6.
        PinyinInputState state = input.pinyinState;
        int start = state.getPageStart(input.candidatesView.getCurrentIndex());
        return state.candidateList.subList(start, start + state.getPageSize(input.candidatesView.getCurrentIndex()));
    }

    @Before
    public void setUp() {
        // The editor is placed in a set-up activity so it sits in a window when its input
        // connection is created.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        controller = start(editor);
        input = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    void press(int... keys) {
        press(input, keys);
    }

    void touch(View view, float x, float toX) {
        // Keeps y at 5, so equal x and toX make a tap and different ones make a horizontal swipe.
        touch(view, x, 5, toX, 5);
    }

    /** A touch from (x, y) to (toX, toY) over 50 ms. */
    static void touch(View view, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A tap sends only DOWN and UP at the same point. A gesture adds one MOVE to the end point
        // 50 ms in. Every event shares the same down time.
        if (toX != x || toY != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    void pinyin(String letters) {
        for (char c : letters.toCharArray()) {
            // Maps a lowercase letter to its key code by its offset from 'a', since the letter
            // codes run consecutively. For example, 'n' gives KEYCODE_A + 13. Only a to z give
            // letter keys.
            press(KeyEvent.KEYCODE_A + c - 'a');
        }
    }

    /** The page shown and its active candidate's index in the whole list. */
    String shown() {
        // For example, "1:6" means the second page is shown and the seventh candidate of the whole
        // list is active.
        return input.candidatesView.getCurrentIndex() + ":" + input.candidatesView.getSelectedOffset();
    }

    @Test
    public void pinyinShowsCandidatesAndCommitsTheChoice() {
        // Five letters split into two syllables. The first page starts with the whole phrase and
        // then the single characters for "ni".
        pinyin("nihao");
        assertTrue(input.composingView.isShown());
        assertEquals("ni hao", input.pinyinState.getDisplayText());
        assertEquals(Arrays.asList("你好", "你", "呢", "尼", "泥"), page(input).subList(0, 5));
        // 你 keeps hao composing; a touch on the first candidate chooses 好.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // Nothing is committed while "hao" is still composing.
        assertEquals("", editor.getText().toString());
        assertEquals("你hao", input.pinyinState.getDisplayText());
        assertEquals("好", page(input).get(0));
        // The first candidate starts just right of the left arrow, so a tap 5 px past the arrow's
        // width hits it.
        int left = input.candidatesView.findViewById(R.id.arrow_left_btn).getWidth();
        touch(input.candidatesView, left + 5, left + 5);
        assertEquals("你好", editor.getText().toString());
        // The composing view is hidden once the last syllable is chosen.
        assertFalse(input.composingView.isShown());
        // A letter closes the predictions and starts pinyin; with no candidate, Enter commits the letters.
        pinyin("v");
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals("你好v", editor.getText().toString());
    }

    @Test
    public void candidatePagesHoldWhatFitsAndTurnAtTheEdges() {
        pinyin("shi");
        int size = page(input).size();
        assertTrue(size > 1 && size < input.pinyinState.candidateCount);
        // From offset 0, size - 1 presses reach the last entry of page 0. One more press turns to
        // page 1 with offset size.
        for (int i = 1; i < size; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("0:" + (size - 1), shown());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1:" + size, shown());
        assertEquals(input.pinyinState.candidateList.get(size), page(input).get(0));
        // Left from the first entry of page 1 goes back to the last entry of page 0.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("0:" + (size - 1), shown());

        View right = input.candidatesView.findViewById(R.id.arrow_right_btn);
        // Taps on the arrow buttons turn the page.
        touch(right, 5, 5);
        assertEquals(1, input.candidatesView.getCurrentIndex());
        touch(input.candidatesView.findViewById(R.id.arrow_left_btn), 5, 5);
        assertEquals(0, input.candidatesView.getCurrentIndex());
        // A swipe to the left turns to the next page, one to the right back.
        touch(input.candidatesView, 200, 100);
        assertEquals(1, input.candidatesView.getCurrentIndex());
        touch(input.candidatesView, 100, 200);
        assertEquals(0, input.candidatesView.getCurrentIndex());
    }

    @Test
    public void delTakesBackAChosenPartOrALetterAtTheCursor() {
        pinyin("nihao");
        // Enter chooses the highlighted candidate just as DPAD_CENTER does, so the second
        // candidate, 你, is taken.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertEquals("你hao", input.pinyinState.getDisplayText());
        // Up edits the pinyin: the cursor goes left to just after 你, which DEL takes back.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        // From the end of "你hao" (position 4), three lefts reach position 1.
        assertEquals(1, input.pinyinState.getCursorPosition());
        press(KeyEvent.KEYCODE_DEL);
        assertEquals("hao", input.pinyinState.getDisplayText());
        // The cursor is at 0 after the delete. Right moves it past 'h', which DEL then removes.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DEL);
        assertEquals("ao", input.pinyinState.getDisplayText());
        // Down goes back to the candidates, where left and right move the highlight.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0:1", shown());
        // Two DELs remove both remaining letters. The candidates close and nothing reaches the
        // editor.
        press(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
        assertFalse(input.candidatesView.isShown());
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void predictionsFollowACommitWhenEnabledAndCompletionsShowAsCandidates() {
        pinyin("nihao");
        // Enter commits the first candidate, 你好, and predictions for what follows take the
        // candidate area.
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals(Arrays.asList("吗", "啊", "世界"), page(input).subList(0, 3));
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("你好啊", editor.getText().toString());
        // Choosing a prediction commits it and closes the candidates.
        assertFalse(input.candidatesView.isShown());

        // commit() writes synchronously, so the next keys already see prediction turned off.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean(SettingsPrefs.PREDICTION, false).commit();
        pinyin("nihao");
        press(KeyEvent.KEYCODE_ENTER);
        assertFalse(input.candidatesView.isShown());

        // Completions from the editor take the whole candidate page. Right then center picks the
        // second one, "help".
        input.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(0, 0, "hello"), new CompletionInfo(1, 1, "help")});
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("hello", "help"), page(input));
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // The editor holds all three commits in order: 你好啊, 你好 and help.
        assertEquals("你好啊你好help", editor.getText().toString());
    }

    @Test
    public void latinModeTypesKeysStraightIntoTheEditor() {
        // The Shift of the switch upper-cases no letter after it; Shift with a letter does.
        assertFalse(input.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT)));
        press(input, KeyEvent.KEYCODE_SPACE, KeyEvent.META_SHIFT_ON);
        press(KeyEvent.KEYCODE_A);
        press(input, KeyEvent.KEYCODE_B, KeyEvent.META_SHIFT_ON);
        // Z followed by DEL leaves no trace, so the text ends with the newline that Enter typed.
        press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_APOSTROPHE,
                KeyEvent.KEYCODE_AT, KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_DEL);
        assertEquals("aB1,.'@/ \n", editor.getText().toString());
        // In Latin mode, DPAD keys are not consumed and go on to the system.
        assertFalse(input.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));

        // Back to pinyin: letters compose, a digit goes straight in.
        press(input, KeyEvent.KEYCODE_SPACE, KeyEvent.META_SHIFT_ON);
        press(KeyEvent.KEYCODE_N);
        assertTrue(input.composingView.isShown());
        // Back drops the composing "n" without committing it, and the digit goes straight in.
        press(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_5);
        assertEquals("aB1,.'@/ \n5", editor.getText().toString());
    }

    @Test
    public void theKeyClickPlaysOnlyWhileTheRingerIsNormal() {
        Clicks.count = 0;
        // On silent, the key press plays no sound effect.
        ringer(AudioManager.RINGER_MODE_SILENT);
        press(KeyEvent.KEYCODE_N);
        assertEquals(0, Clicks.count);
        ringer(AudioManager.RINGER_MODE_NORMAL);
        press(KeyEvent.KEYCODE_I);
        // On normal, one key press gives exactly one click.
        assertEquals(1, Clicks.count);
    }

    void ringer(int mode) {
        ((AudioManager) input.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
        // The mode is set, and then the change broadcast is sent, which the test relies on Input
        // to hear. Idling delivers it before the next key.
        input.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
