/*
 * Shadow for BluetoothHidHost that answers connection queries from two in-memory lists. install
 * builds a real BluetoothHidHost by reflection and registers it as the adapter's HID_HOST profile
 * proxy, and of returns its shadow so tests can edit connected and read connectRequests.
 * getConnectedDevices and getConnectionState answer from connected. connect only records the
 * device and reports success without touching connected, so a test decides when a connection shows
 * up.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The device's HID host profile: which devices are connected, and which the app asked to connect. */
@Implements(value = BluetoothHidHost.class, isInAndroidSdk = false)
public class ShadowHidHost {
    final List<BluetoothDevice> connected = new ArrayList<>();
    final List<BluetoothDevice> connectRequests = new ArrayList<>();

    /** Makes the HID host proxy that the adapter hands to the app's listener. */
    static BluetoothHidHost install(Context context, BluetoothAdapter adapter) {
        BluetoothHidHost host = ReflectionHelpers.callConstructor(BluetoothHidHost.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(BluetoothAdapter.class, adapter));
        org.robolectric.Shadows.shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, host);
        return host;
    }

    static ShadowHidHost of(BluetoothHidHost host) {
        return Shadow.extract(host);
    }

    @Implementation
    protected List<BluetoothDevice> getConnectedDevices() {
        // A copy is returned, so a caller iterating it is unaffected when a test adds to or clears
        // connected.
        return new ArrayList<>(connected);
    }

    @Implementation
    protected int getConnectionState(BluetoothDevice device) {
        return connected.contains(device) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    @Implementation
    protected boolean connect(BluetoothDevice device) {
        connectRequests.add(device);
        return true;
    }
}
