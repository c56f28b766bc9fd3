package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.example.server.ConfigServer;
import com.galdevik.menu.MenuTest;
import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Games coming in front of the input method on a 1280x720 landscape TV: their configs matched by the
 * config server (ConfigServer on its example files) or taken from the store, the gamepad's keys
 * mapped for them, and the run counts reported.
 */
@RunWith(RobolectricTestRunner.class)
// InputTest's shadow too: the key click's SoundManager keeps its AudioManager from one test to the next.
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = InputTest.Clicks.class)
public class ConfigMatchTest {
    static final String SHOOTER = "com.example.shooter", RACER = "com.example.racer";

    /** The game in front: its view records the touches it gets, the activity the keys. */
    public static class Game extends Activity {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            super.onCreate(state);
            setContentView(new View(this) {
                @Override
                public boolean onTouchEvent(MotionEvent e) {
                    int i = e.getActionIndex();
                    events.add(MotionEvent.actionToString(e.getActionMasked()) + " " + (int) e.getX(i) + "," + (int) e.getY(i));
                    return true;
                }
            });
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            events.add((e.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + e.getKeyCode()
                    + (e.isFromSource(InputDevice.SOURCE_GAMEPAD) ? " gamepad" : ""));
            return true;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<Input> controller;
    Input input;
    Game game;

    @Before
    public void setUp() throws IOException {
        // Reported just now: the report that Input starts 3 s after its start waits for the test that asks.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("LastMatchCount", System.currentTimeMillis()).commit();
        ConfigServer.start(new File("stubs/configserver"));
        controller = InputTest.start(new EditText(app));
        input = controller.get();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        ConfigServer.stop();
    }

    /** The game comes in front (as InputService tells), installed as a device has it. */
    void launch(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent("com.galdevik.tvgamepad.new_app_launcher").putExtra("PkgName", packageName));
        // A window shown just before (a failed match's) holds the broadcast back until its first frame;
        // the config is looked up 500 ms after the broadcast came.
        for (int i = 0; i < 50 && !packageName.equals(input.frontPackage); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A launch that asks the config server, which answers on a background thread: a window or a toast shows. */
    void match(String packageName) {
        launch(packageName);
        MenuTest.until(() -> input.settingWindow != null || ShadowToast.getTextOfLatestToast() != null);
    }

    void press(int... keys) {
        InputTest.press(input, keys);
    }

    ConfigInfo stored(String packageName) {
        ConfigDatabase db = new ConfigDatabase(app);
        ConfigInfo info = new ConfigInfo();
        info.setPkgName(packageName);
        db.openDatabase();
        info = db.getFromRemoteByPkgName(info);
        db.closeDatabase();
        return info;
    }

    @Test
    public void aGameGetsItsConfigFromTheServerOnceThenFromTheStore() {
        match(SHOOTER);
        assertEquals(app.getString(R.string.match_auto_success) + " \"Mode1\"\n\nMove with the D-pad or the left stick, fire with A",
                ShadowToast.getTextOfLatestToast());
        // The landscape half of the server's layout is current, merged into the default one and stored.
        assertTrue(input.gameMatched);
        assertEquals(1150, input.matchedGameConfig.getAx());
        ConfigInfo stored = stored(SHOOTER);
        assertEquals(input.gameConfig.getAx(), stored.getGameConfigInfo().getAx());
        assertEquals(1, stored.getRuntimes());

        ConfigServer.stop();
        launch("com.example.other");
        launch(SHOOTER);
        assertTrue(input.gameMatched);
        assertEquals(2, stored(SHOOTER).getRuntimes());
    }

    @Test
    public void noConfigOnTheServerShowsTheFailureAndAnUnreachableServerTheNetworkText() {
        match("com.example.unknown");
        assertEquals(app.getString(R.string.match_fail_text), ((TextView) input.settingWindow.findViewById(R.id.window_text)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(input.currentConfig);

        ConfigServer.stop();
        match(SHOOTER);
        assertEquals(app.getString(R.string.match_error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.match_fail_text), ((TextView) input.settingWindow.findViewById(R.id.window_text)).getText().toString());
        assertFalse(input.gameMatched);
    }

    @Test
    public void mappedKeysTouchTheGameAtTheirPointsAndOtherKeysGoOn() {
        match(SHOOTER);
        // A, D-pad up and the left stick at the game's points; LB, which the game's layout leaves
        // out, at the default layout's.
        press(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_Q);
        assertEquals(Arrays.asList("ACTION_DOWN 1150,600", "ACTION_UP 1150,600", "ACTION_DOWN 200,440", "ACTION_UP 200,440",
                "ACTION_DOWN 200,520", "ACTION_UP 200,520", "ACTION_DOWN 180,100", "ACTION_UP 180,100"), game.events);
        // Two keys held: the second is a second pointer.
        input.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        input.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        assertEquals("ACTION_POINTER_DOWN(0) 1230,520", game.events.get(9));
        game.events.clear();
        // A key with no point, here nor in the default layout, goes on to the game, down and up, untyped.
        assertFalse(input.onKeyDown(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N)));
        assertFalse(input.onKeyUp(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N)));
        assertFalse(input.composingView.isShown());
        assertEquals(0, game.events.size());
    }

    @Test
    public void keyboardAndGamepadConfigsSendTheMappedKeysAndDelayTheirReleases() {
        ConfigInfo typist = new ConfigInfo();
        typist.setPkgName("com.example.typist");
        typist.setMode(4);
        typist.setKeyboardConfigInfo(new Gson().fromJson("{\"mode\":4}", KeyConfigInfo.class));
        ConfigDatabase db = new ConfigDatabase(app);
        db.openDatabase();
        db.updateRemoteByPkgName(typist);
        db.closeDatabase();
        launch("com.example.typist");
        press(KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_I);
        assertEquals(Arrays.asList("down 52", "up 52", "down 37"), game.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("up 37", game.events.get(3));

        game.events.clear();
        match(RACER);
        assertEquals(app.getString(R.string.match_auto_success) + " \"Mode2\"\n\nSteer with the left stick, accelerate with R2",
                ShadowToast.getTextOfLatestToast());
        press(KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_NUMPAD_0);
        // R2 as the gamepad's; NUMPAD_0 (144) pressed again before its release went out is released first.
        assertEquals(Arrays.asList("down 105 gamepad", "up 105 gamepad", "down 144 gamepad", "up 144 gamepad", "down 144 gamepad"),
                game.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(6, game.events.size());
    }

    @Test
    public void runCountsAreReportedAtMostOncePer25HoursAndResetAfterCode0() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        long lastReport = prefs.getLong("LastMatchCount", 0);
        match(SHOOTER);
        launch("com.example.other");
        launch(SHOOTER);
        input.onDelayFinished();
        Thread.sleep(300);
        assertEquals(0, ConfigServer.getReports().size());
        // A post that fails resets nothing.
        ConfigServer.stop();
        new MatchCountUpdater(app, prefs).run();
        assertEquals(2, stored(SHOOTER).getRuntimes());
        assertEquals(lastReport, prefs.getLong("LastMatchCount", 0));

        ConfigServer.start(new File("stubs/configserver"));
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 3600 * 1000L - 1000;
        prefs.edit().putLong("LastMatchCount", dayAndHourAgo).commit();
        input.onDelayFinished();
        MenuTest.until(() -> !ConfigServer.getReports().isEmpty() && !MatchCountReporter.reporting);
        assertEquals("{\"deviceCode\":\"" + Build.MODEL.replace(" ", "") + "\",\"deviceId\":\"\",\"data\":[{\"packageName\":\""
                + SHOOTER + "\",\"gameTimes\":2,\"versionCode\":3,\"versionName\":\"1.2\"}]}", ConfigServer.getReports().get(0));
        assertEquals(0, stored(SHOOTER).getRuntimes());
        assertTrue(prefs.getLong("LastMatchCount", 0) > dayAndHourAgo);
    }
}
