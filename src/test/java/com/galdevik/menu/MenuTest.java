/*
 * Drives the floating menu on Robolectric: the strip that FloatWindow slides in and out, the
 * keypad panel and volume popup it opens, and MainActivity's buttons, keys and broadcasts. Every
 * call the strip makes on its handler lands in calls through a dynamic proxy, so each test checks
 * the order of actions by comparing that list whole. Before each test, reset clears the menu's
 * static windows and front makes this app the task in front. The public static helpers reset,
 * front, until, windows and click are also called from the tvgamepad tests, which share the same
 * process-wide menu state.
 */
package com.galdevik.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import com.galdevik.activity.RecentGamesActivity;
import com.galdevik.menu.util.MenuConstants;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    Application app;
    AudioManager audio;
    /**
     * Each entry is the method name, plus ":" and the first argument when there is one, so a
     * sendKey(7) call is kept as "sendKey:7"; tests compare the list whole, so the order of calls
     * is checked too.
     */
    final List<String> calls = new ArrayList<>();
    /** The host's menu handler, as the input method hands it to showFloat: records each call. */
    final VolumeControl host = (VolumeControl) Proxy.newProxyInstance(VolumeControl.class.getClassLoader(),
            new Class<?>[] {VolumeControl.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                // Returning null means every VolumeControl method the menu calls must be void or
                // return an object; a primitive return type would fail on unboxing with a
                // NullPointerException.
                return null;
            });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Runs first so windows, timers and a handler left by an earlier test in the same process
        // don't carry over into this one.
        reset();
        // The device then reports this test app's own package as the app in front.
        front(app.getPackageName());
    }

    /** The menu keeps its windows in statics, once per process: each test starts with none. */
    public static void reset() {
        // Each name must match a static field of FloatWindow exactly, since ReflectionHelpers
        // looks it up by name and throws when it is missing; a static field not listed here keeps
        // its value from one test to the next.
        for (String field : new String[] {"windowManager", "floatView", "overlayView", "floatParams", "overlayParams",
                "autoHideTimer", "hideTimer", "slideOutTimer", "slideOutTask", "callback"}) {
            ReflectionHelpers.setStaticField(FloatWindow.class, field, null);
        }
        // The volume popup is held in a static of its own on MenuPanelView, so it is cleared
        // directly.
        MenuPanelView.volumePopup = null;
    }

    /** The app in front, as the device's task list reports it. */
    public static void front(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // setTasks replaces the whole list with this single task, so each call overrides the one
        // before.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Lets other threads (the strip's Timers, a server's answer) run until done holds (the main looper takes their messages). */
    public static void until(BooleanSupplier done) {
        // At most 3000 rounds of a 2 ms sleep each, so a condition that never holds fails after at
        // least about 6 s instead of hanging.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Other threads post to the main looper; idling it runs what they posted so the
            // condition can change.
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so running out of rounds fails the test instead of
        // passing quietly.
        assertTrue(done.getAsBoolean());
    }

    public static List<View> windows() {
        // The shadow lists the views added through the window manager; tests read the last entry
        // as the window added last, such as the keypad panel after the menu button.
        ShadowWindowManagerImpl manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    /** Opens the strip, lets it slide in, presses one of its buttons and lets it slide out. */
    public static void press(Context context, VolumeControl host, int button) {
        // host is the handler the strip's actions are called on, which the tests then read back
        // through calls.
        FloatWindow.showFloat(context, host);
        click(button);
    }

    /** Lets the strip that shows slide in, presses one of its buttons and lets it slide out. */
    public static void click(int button) {
        // The strip counts as slid in once its window x is zero or more.
        until(() -> FloatWindow.floatParams.x >= 0);
        FloatWindow.floatView.findViewById(button).performClick();
        // Button actions are checked only after this, since the tests expect them to have run once
        // the strip has gone.
        until(() -> !FloatWindow.isShowing());
    }

    void send(int code) {
        // The code is one MainActivity also broadcasts for its keys, e.g. 1 for D-pad down, 5 for
        // Enter and 6 for button X.
        app.sendBroadcast(new Intent(MenuConstants.actionKey).putExtra(MenuConstants.keyCodeKey, code));
        // Idling the main looper delivers the broadcast to the registered receivers before this
        // method returns.
        ShadowLooper.idleMainLooper();
    }

    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The latest broadcast the app sent; with none sent, get(-1) throws.
        return sent.get(sent.size() - 1);
    }

    static int icon(View button) {
        // Index 0 of getCompoundDrawables is the left drawable; the result is the resource id
        // Robolectric recorded when that drawable was loaded, compared against DrawableIds.
        return shadowOf(((android.widget.TextView) button).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void mainActivityOpensTheStripSendsKeyActionsAndShowsTheThumbnail() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first button opens the strip, which is added as a window straight away.
        activity.firstButton.performClick();
        View strip = FloatWindow.floatView;
        assertTrue(windows().contains(strip));
        until(() -> FloatWindow.floatParams.x >= 0);
        // Then 4.1 s of looper time with no press; the strip must leave the window list on its
        // own.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        until(() -> !windows().contains(strip));
        assertFalse(FloatWindow.isShowing());

        controller.pause().resume(); // left and come back to: the receiver is there once
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.zjs.open.meun")).size());
        // The open broadcast shows the strip after one idle, while the close broadcast needs until
        // because the slide-out runs on the strip's Timers.
        app.sendBroadcast(new Intent("com.zjs.open.meun"));
        ShadowLooper.idleMainLooper();
        assertTrue(FloatWindow.isShowing());
        app.sendBroadcast(new Intent("com.zjs.close.meun"));
        until(() -> !FloatWindow.isShowing());

        // Pairs of a key the activity gets and the code it must broadcast: D-pad down gives 1, up
        // 0, left 2, right 3, Enter 5 and button X 6.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_DOWN, 1}, {KeyEvent.KEYCODE_DPAD_UP, 0}, {KeyEvent.KEYCODE_DPAD_LEFT, 2},
                {KeyEvent.KEYCODE_DPAD_RIGHT, 3}, {KeyEvent.KEYCODE_ENTER, 5}, {KeyEvent.KEYCODE_BUTTON_X, 6}};
        for (int[] key : keys) {
            activity.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
            assertEquals(MenuConstants.actionKey, lastBroadcast().getAction());
            assertEquals(key[1], lastBroadcast().getIntExtra(MenuConstants.keyCodeKey, -1));
        }

        // The second button broadcasts 5, the same code as Enter, and the activity's image then
        // holds a bitmap 120 pixels wide.
        activity.secondButton.performClick();
        assertEquals(5, lastBroadcast().getIntExtra(MenuConstants.keyCodeKey, -1));
        assertEquals(120, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void stripButtonsRunTheirActionsOnceTheStripIsGone() throws InterruptedException {
        // Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK, which
        // the check below confirms.
        press(app, host, R.id.RadioButton_recent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecentGamesActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The menu button leaves the keypad panel as the newest window; neither it nor the recent
        // button calls the handler, as the exact list below shows.
        press(app, host, R.id.RadioButton_menu);
        assertTrue(windows().get(windows().size() - 1) instanceof MenuPanelView);

        // In order these buttons must call dismiss, show, mute, volumeUp, decreaseOrShow and
        // volumeDown on the handler, one call per press.
        int[] buttons = {R.id.RadioButton_return, R.id.RadioButton_mode, R.id.RadioButton_screenShot,
                R.id.RadioButton_next, R.id.RadioButton_play, R.id.RadioButton_previous};
        for (int button : buttons) {
            press(app, host, button);
        }
        assertEquals(List.of("dismiss", "show", "mute", "volumeUp", "decreaseOrShow", "volumeDown"), calls);

        FloatWindow.showFloat(app, host);
        View mode = FloatWindow.floatView.findViewById(R.id.RadioButton_mode);
        // BUTTON_A on a strip button acts as a click, so mode's show becomes the seventh call.
        mode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        until(() -> !FloatWindow.isShowing());
        assertEquals("show", calls.get(calls.size() - 1));

        FloatWindow.showFloat(app, host);
        until(() -> FloatWindow.floatParams.x >= 0);
        mode = FloatWindow.floatView.findViewById(R.id.RadioButton_mode);
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // Messages already queued are counted first so only those the slide-out adds are measured.
        int queued = queue.internalGetSize();
        long start = System.currentTimeMillis();
        mode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        mode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        Thread.sleep(200); // one slide-out queues its steps, one each 2 ms at most
        int steps = queue.internalGetSize() - queued;
        // The slide-out may queue at most 3 steps per 4 ms elapsed, about 150 after 200 ms; more
        // fails with the count in the message.
        assertTrue(steps + " steps", steps <= (System.currentTimeMillis() - start) * 3 / 4);
        until(() -> !FloatWindow.isShowing());
        // Still 7: BUTTON_B only closes the strip and calls nothing on the handler.
        assertEquals(7, calls.size());
    }

    @Test
    public void keypadPanelMovesActivatesThroughTheVolumePopupAndHides() {
        // Music volume starts at 7 so each activation's step up or down can be read off.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        FloatWindow.showOverlay(app, host);
        // showOverlay opens the keypad panel straight away as the newest window.
        MenuPanelView panel = (MenuPanelView) windows().get(windows().size() - 1);
        View[] buttons = MenuPanelView.buttons;
        // Three downs leave index 9 selected, whose icon switches to its selected drawable while
        // button 0 keeps its normal one.
        send(1);
        send(1);
        send(1);
        assertEquals(9, panel.selectedIndex);
        assertEquals(DrawableIds.iconRow9Selected, icon(buttons[9]));
        assertEquals(DrawableIds.iconRow0Normal, icon(buttons[0]));
        send(5); // CH+: the system's own volume step down
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        send(3);
        send(3);
        send(5); // VOL+ shows the popup, then steps
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // The first activation only showed the popup; this second one steps the volume from 6 to
        // 7.
        send(5);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        send(1);
        send(5); // VOL-
        // VOL- takes it back from 7 to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        send(2);
        send(1); // no button below MUTE
        assertEquals(13, panel.selectedIndex);
        // MUTE takes the volume from 6 to 0.
        send(5);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Button 10 hands key 7 to the handler, the first and only call in this test.
        buttons[10].performClick();
        assertEquals(List.of("sendKey:7"), calls);

        // Code 6 closes the panel; a later down leaves its index at 13, so the closed panel takes
        // no more keys.
        send(6);
        assertFalse(windows().contains(panel));
        send(1);
        assertEquals(13, panel.selectedIndex);

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the closed panel's countdown is not over
        // A fresh panel, opened through the strip, becomes the newest window.
        press(app, host, R.id.RadioButton_menu);
        View again = windows().get(windows().size() - 1);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        press(app, host, R.id.RadioButton_menu); // while it shows: it stays, and its 4 s start again
        // Opening the menu again while the panel shows keeps a single copy of its window.
        assertEquals(1, Collections.frequency(windows(), again));
        // 3 s plus 3.9 s is past 4 s from the first opening yet the panel still shows, so its
        // countdown restarted at the second press; 0.2 s more, 4.1 s after it, closes it.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertTrue(windows().contains(again));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(windows().contains(again));
    }

    @Test
    public void volumePopupShowsTheMusicVolumeStepsAndClosesItself() {
        // Volume 10 should show as progress 10 with the high icon.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // The avoid button opens the volume popup on the music stream.
        press(app, host, R.id.RadioButton_avoid);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        SeekBar bar = content.findViewById(IdRes.volumeSeekBarId);
        ImageView icon = content.findViewById(IdRes.volumeIconId);
        assertEquals(10, bar.getProgress());
        assertEquals(DrawableIds.volumeHigh, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Left steps the stream from 10 to 9 and the icon to medium; right steps it back to 10 and
        // the bar follows.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(DrawableIds.volumeMedium, shadowOf(icon.getDrawable()).getCreatedFromResId());
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(10, bar.getProgress());
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The popup closes itself between 3.9 s and 4.1 s of looper time after the last key.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
    }
}
