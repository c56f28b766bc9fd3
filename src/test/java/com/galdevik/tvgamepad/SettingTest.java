/*
 * Robolectric tests of the Setting activity's Bluetooth gamepad flow and its input-method toggle.
 * setUp turns the shadow adapter on, installs a HID host proxy whose ShadowHidHost lists the tests
 * fill and read, and makes another keyboard the default input method. The helpers build
 * bonded-capable devices of a given class, broadcast intents and then drain the main looper so
 * Setting's receivers have run before any assertion, and announce HID connections only after the
 * device is in the connected list. Each test arranges adapter, bond and HID state before start(),
 * because the activity shows that state as soon as it is up.
 */
package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHidHost.class)
public class SettingTest {
    /**
     * INPUT and OTHER are the component ids stored in the secure default-input-method setting;
     * INPUT_INFO and OTHER_INFO describe the same two components for the enabled input-method
     * list.
     */
    static final String INPUT = "com.galdevik.tvgamepad/.Input";
    static final String OTHER = "com.example.keyboard/.Keyboard";
    static final InputMethodInfo INPUT_INFO =
            new InputMethodInfo("com.galdevik.tvgamepad", "com.galdevik.tvgamepad.Input", "Input", null);
    static final InputMethodInfo OTHER_INFO =
            new InputMethodInfo("com.example.keyboard", "com.example.keyboard.Keyboard", "Keyboard", null);

    Application app;
    BluetoothAdapter adapter;
    /**
     * Shadow of the proxy installed in setUp: tests add to its connected list to fake a connection
     * and read connectRequests to see which devices the activity asked to connect.
     */
    ShadowHidHost hid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        hid = ShadowHidHost.of(ShadowHidHost.install(app, adapter));
        // Every test begins with OTHER as the default, so the toggle test can watch the setting
        // move to INPUT and back again.
        setDefaultIme(OTHER);
    }

    /** The input methods enabled on the device, and the app's permission to choose the default one. */
    static void enabled(InputMethodInfo... infos) {
        Application app = RuntimeEnvironment.getApplication();
        // The secure-settings write permission is granted together with the enabled list, so a
        // test calling this lets the activity change the default input method.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(infos));
    }

    static void setDefaultIme(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    static String defaultIme() {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    static BluetoothDevice device(String address, int deviceClass) {
        // The class is set from a raw int through BluetoothClass's hidden constructor;
        // setCreatedBond(true) makes a later createBond call succeed, which is how the tests tell
        // whether the activity bonded a device.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        shadowOf(device).setCreatedBond(true);
        return device;
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        // Draining the looper runs the receivers and anything they post for now, so the lines
        // after a send see their effect.
        ShadowLooper.idleMainLooper();
    }

    void send(String action, BluetoothDevice device) {
        send(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    void connected(BluetoothDevice device) {
        // The device goes into the connected list before the broadcast, so whatever the activity
        // asks the HID host while handling it already sees the device.
        hid.connected.add(device);
        send(BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED, device);
    }

    Setting start() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // take clicks.
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    static String text(Setting setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsAFoundGamepadAndLeavesOtherDevicesAlone() {
        // With the adapter off, the click must switch it on, and discovery is expected only after
        // the STATE_ON broadcast below.
        shadowOf(adapter).setEnabled(false);
        Setting setting = start();
        setting.findViewById(R.id.item_connect).performClick();
        assertTrue(adapter.isEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(adapter.isDiscovering());
        // The latest dialog is read again after the state change, since the activity may have
        // shown a new progress dialog by then.
        progress = ShadowDialog.getLatestDialog();

        // A found device of this class must stay unbonded, and discovery must keep running.
        BluetoothDevice keyboard = device("00:11:22:33:44:01", 0x540);
        send(BluetoothDevice.ACTION_FOUND, keyboard);
        assertEquals(BluetoothDevice.BOND_NONE, keyboard.getBondState());
        assertTrue(adapter.isDiscovering());

        // This device is bonded as soon as it is found; after the bonded broadcast the HID host
        // must have exactly one connect request, for it, and progress stays up until the
        // connection is reported.
        BluetoothDevice pad = device("00:11:22:33:44:02", 0x5c8);
        send(BluetoothDevice.ACTION_FOUND, pad);
        assertEquals(BluetoothDevice.BOND_BONDED, pad.getBondState());
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        assertEquals(Collections.singletonList(pad), hid.connectRequests);
        assertTrue(progress.isShowing());

        connected(pad);
        assertFalse(progress.isShowing());
        assertEquals("已连接1个手柄", text(setting, R.id.text_connect));
    }

    @Test
    public void connectAttemptTimesOutAfter30Seconds() {
        Setting setting = start();
        setting.findViewById(R.id.item_connect).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(adapter.isDiscovering());
        // After 29 s the dialog is still up; the 30th second reaches the timeout, which must close
        // it, stop discovery and clear scanRequested.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(progress.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
        assertFalse(adapter.isDiscovering());
        assertFalse(setting.scanRequested);
    }

    @Test
    public void choiceDialogDisconnectsAllOrSearchesAgain() {
        // The pad is bonded and HID-connected before start, so the activity opens showing one pad,
        // and the click offers a choice dialog instead of searching.
        BluetoothDevice pad = device("00:11:22:33:44:03", 0x5c8);
        pad.createBond();
        shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
        hid.connected.add(pad);
        Setting setting = start();
        assertEquals("已连接1个手柄", text(setting, R.id.text_connect));

        setting.findViewById(R.id.item_connect).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 disconnects everything: 100 ms later the choice dialog is gone and the pad is
        // unbonded, and an ACL disconnect with an empty connected list turns the label to "手柄未连接".
        shadowOf(choice).clickOnItem(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(setting.choiceDialog);
        assertEquals(BluetoothDevice.BOND_NONE, pad.getBondState());
        hid.connected.clear();
        send(BluetoothDevice.ACTION_ACL_DISCONNECTED, pad);
        assertEquals("手柄未连接", text(setting, R.id.text_connect));

        // Putting the pad back makes the next click show the choice dialog again; item 1 must
        // start discovery with a progress dialog showing.
        hid.connected.add(pad);
        setting.findViewById(R.id.item_connect).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(adapter.isDiscovering());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void togglesTheGamepadInputMethod() {
        // Both methods are enabled and OTHER is the default, so the label starts off; each click
        // swaps the default between INPUT and OTHER and updates the label to match.
        enabled(INPUT_INFO, OTHER_INFO);
        Setting setting = start();
        assertEquals("手柄设置已关闭", text(setting, R.id.text_jostick));

        setting.findViewById(R.id.item_jostick).performClick();
        assertEquals(INPUT, defaultIme());
        assertEquals("手柄设置已开启", text(setting, R.id.text_jostick));

        setting.findViewById(R.id.item_jostick).performClick();
        assertEquals(OTHER, defaultIme());
        assertEquals("手柄设置已关闭", text(setting, R.id.text_jostick));
    }
}
