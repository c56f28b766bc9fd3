/*
 * Sends broadcasts into the application and checks how its receivers and services respond. The
 * broadcasts cover turn-on and turn-off actions, Bluetooth connection events that start
 * DaemonService and switch the default input method, and InputService's reports of the foreground
 * app. setUp enables Bluetooth, installs the HID host shadow and enables two input methods with
 * OTHER as default. send() returns the action of the last recorded broadcast after idling the main
 * looper, which is how replies such as the _ok actions are observed.
 */
package com.galdevik.tvgamepad;

import static com.galdevik.tvgamepad.SettingTest.INPUT;
import static com.galdevik.tvgamepad.SettingTest.INPUT_INFO;
import static com.galdevik.tvgamepad.SettingTest.OTHER;
import static com.galdevik.tvgamepad.SettingTest.OTHER_INFO;
import static com.galdevik.tvgamepad.SettingTest.defaultIme;
import static com.galdevik.tvgamepad.SettingTest.enabled;
import static com.galdevik.tvgamepad.SettingTest.setDefaultIme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.galdevik.menu.MenuTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** BReceiver's commands, DaemonService's automatic switch and InputService's foreground-app broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHidHost.class)
public class ServicesTest {
    Application app;
    /**
     * Tests add devices to and remove them from hid.connected before each connection broadcast.
     */
    ShadowHidHost hid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        hid = ShadowHidHost.of(ShadowHidHost.install(app, adapter));
        enabled(INPUT_INFO, OTHER_INFO);
        setDefaultIme(OTHER);
    }

    /** Sends the broadcast and returns the action of the last one sent after it. */
    String send(Intent intent) {
        // The broadcast just sent is itself recorded, so if nothing replies, the action returned
        // is the one sent.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    String send(String action, BluetoothDevice device, int state) {
        // The device and profile state go in as extras. The ACL events pass 0 as the state.
        return send(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state));
    }

    @Test
    public void turnOnAndTurnOffSwitchTheDefaultInputMethod() {
        assertEquals("com.galdevik.tvgamepad_action_turn_on_ok", send(new Intent("com.galdevik.tvgamepad_action_turn_on")));
        assertEquals(INPUT, defaultIme());
        assertEquals("com.galdevik.tvgamepad_action_turn_off_ok", send(new Intent("com.galdevik.tvgamepad_action_turn_off")));
        assertEquals(OTHER, defaultIme());
        // Turning off when OTHER is already the default still replies ok and changes nothing.
        assertEquals("com.galdevik.tvgamepad_action_turn_off_ok", send(new Intent("com.galdevik.tvgamepad_action_turn_off")));
        assertEquals(OTHER, defaultIme());
    }

    @Test
    public void turnOffWithNoOtherInputMethodFails() {
        enabled(INPUT_INFO);
        setDefaultIme(INPUT);
        // A failed turn-off replies with the turn_on_ok action, shows the toast and leaves INPUT
        // as the default.
        assertEquals("com.galdevik.tvgamepad_action_turn_on_ok", send(new Intent("com.galdevik.tvgamepad_action_turn_off")));
        assertEquals(app.getString(R.string.setting_emulate_toggle_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(INPUT, defaultIme());
    }

    @Test
    public void daemonServiceSelectsTheInputMethodWhileAGamepadIsConnected() {
        // The two devices differ only in address and in the class value passed to
        // SettingTest.device.
        BluetoothDevice keyboard = SettingTest.device("00:11:22:33:44:11", 0x540);
        BluetoothDevice pad = SettingTest.device("00:11:22:33:44:12", 0x508);
        hid.connected.add(keyboard);
        send(BluetoothDevice.ACTION_ACL_CONNECTED, keyboard, 0);
        assertEquals(new ComponentName(app, DaemonService.class), shadowOf(app).getNextStartedService().getComponent());
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
        ShadowLooper.idleMainLooper();
        // With only the keyboard connected, the created daemon leaves OTHER as the default.
        assertEquals(OTHER, defaultIme());
        send(BluetoothDevice.ACTION_ACL_CONNECTED, keyboard, 0);
        assertNull(shadowOf(app).getNextStartedService());

        hid.connected.add(pad);
        // A connected pad makes INPUT the default, and its disconnect restores OTHER.
        send(BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED, pad, BluetoothProfile.STATE_CONNECTED);
        assertEquals(INPUT, defaultIme());
        hid.connected.remove(pad);
        send(BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED, pad, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(OTHER, defaultIme());

        daemon.destroy();
        // Destroying the daemon without the "finish" extra starts it again.
        assertEquals(new ComponentName(app, DaemonService.class), shadowOf(app).getNextStartedService().getComponent());
        daemon = Robolectric.buildService(DaemonService.class).create();
        // With "finish" set, destroy starts nothing and sets the static destroyed flag.
        daemon.withIntent(new Intent().putExtra("finish", true)).startCommand(0, 1).destroy();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(DaemonService.destroyed);
    }

    @Test
    public void inputServiceBroadcastsEachNewForegroundApp() throws InterruptedException {
        List<String> launched = new ArrayList<>();
        // Collects the PkgName extra of each new-app broadcast. RECEIVER_EXPORTED is passed so
        // registration accepts the receiver.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launched.add(intent.getStringExtra("PkgName"));
            }
        }, new IntentFilter("com.galdevik.tvgamepad.new_app_launcher"), Context.RECEIVER_EXPORTED);
        MenuTest.front("com.example.game");
        ServiceController<InputService> service = Robolectric.buildService(InputService.class).create();
        // The test waits up to 5 s for the first report, then 1.5 s more to confirm that the same
        // app is not reported twice.
        await(launched, 1, 5000);
        await(launched, 2, 1500);
        assertEquals(Collections.singletonList("com.example.game"), launched);
        MenuTest.front("com.example.tv");
        // A new foreground app gives a second report.
        await(launched, 2, 5000);
        assertEquals(Arrays.asList("com.example.game", "com.example.tv"), launched);

        // The "finish" extra stops the service without a restart.
        service.withIntent(new Intent().putExtra("finish", true)).startCommand(0, 1).destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Lets the monitor thread run until the list holds n entries or the time is up. */
    static void await(List<String> list, int n, long millis) throws InterruptedException {
        // Polls every 100 ms and idles the main looper so broadcasts posted from the background
        // thread get delivered. On a timeout it returns quietly, and the caller's assertion
        // reports the failure.
        for (long end = System.currentTimeMillis() + millis; list.size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
