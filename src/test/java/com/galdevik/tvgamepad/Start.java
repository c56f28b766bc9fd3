/*
 * Drives the app end to end in a single method and prints what it sees rather than asserting. It
 * prepares Bluetooth and the default input method, launches the two activities and prints their
 * visible view trees through print, and creates both services. It then types pinyin through the
 * Input method on a plain EditText. Finally it starts the config server, brings a game package to
 * the front and sends a gamepad key to the game view. The Input instance made for the editor is
 * reused in the game part, so those steps must run in this order.
 */
package com.galdevik.tvgamepad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.example.server.ConfigServer;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: runs the app on Robolectric, the Android host, as a TV box with Bluetooth on and
 * a system keyboard as the default input method, launches the launcher activities and prints their screens.
 * Not a test (surefire's default pattern skips it): run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHidHost.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The proxy must be installed before Setting launches, so the adapter hands it to the
        // activity's profile listener.
        ShadowHidHost.install(app, adapter);
        // As in SettingTest, a default other than the app's own input method, so Setting starts
        // with the gamepad input method off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");

        Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
        System.out.println("== " + setting.getLocalClassName() + " (" + setting.getTitle() + ")");
        print(setting.getWindow().getDecorView());

        Activity menu = Robolectric.buildActivity(com.galdevik.menu.MainActivity.class).setup().get();
        System.out.println("== " + menu.getLocalClassName() + " (" + menu.getTitle() + ")");
        print(menu.getWindow().getDecorView());
        Robolectric.buildService(DaemonService.class).create();
        // destroyed is read straight after create, so the line prints false only if the service
        // was destroyed while it was being created.
        System.out.println("== DaemonService runs: " + !DaemonService.destroyed);
        Robolectric.buildService(InputService.class).create();
        System.out.println("== InputService runs");

        // The input method on an editor: pinyin typed, the composing text and candidates shown.
        Activity editing = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editor = new EditText(editing);
        editing.setContentView(editor);
        Input input = InputTest.start(editor).get();
        for (char c : "nihao".toCharArray()) {
            // Letter key codes are consecutive, so KEYCODE_A + c - 'a' maps each letter to its
            // key; 'n' gives KEYCODE_A + 13.
            InputTest.press(input, KeyEvent.KEYCODE_A + c - 'a');
        }
        System.out.println("== Input: typed n-i-h-a-o; composing \"" + input.pinyinState.getDisplayText()
                + "\", candidates " + InputTest.page(input));
        InputTest.press(input, KeyEvent.KEYCODE_ENTER);
        System.out.println("== Input: Enter commits \"" + editor.getText() + "\", predictions " + InputTest.page(input));
        // Waits 3.5 s, past the 3 s named in the output, then scans every started-service intent
        // for an InputService component.
        Thread.sleep(3500);
        System.out.println("== Input started InputService 3 s after its start: " + shadowOf(app).getAllStartedServices()
                .stream().anyMatch(intent -> InputService.class.getName().equals(intent.getComponent().getClassName())));

        // A game in front (an activity standing for com.example.shooter): the config server matches it.
        ConfigServer.start(new File("stubs/configserver"));
        PackageInfo shooter = new PackageInfo();
        shooter.packageName = "com.example.shooter";
        // The package manager has to know the package before the launch broadcast names it.
        shadowOf(app.getPackageManager()).installPackage(shooter);
        ConfigMatchTest.Game game = Robolectric.buildActivity(ConfigMatchTest.Game.class).setup().get();
        // The PkgName extra names the app now in front; after idling 500 ms, MenuTest.until waits
        // for a toast, and the toast's text is printed as the match result.
        app.sendBroadcast(new Intent("com.galdevik.tvgamepad.new_app_launcher").putExtra("PkgName", shooter.packageName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        com.galdevik.menu.MenuTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("== Input: com.example.shooter in front, matched: " + ShadowToast.getTextOfLatestToast());
        StringBuilder keys = new StringBuilder();
        // Collects each shown FocusImageView in the key-layout editor as id@center for the
        // printout; hidden keys are skipped.
        for (int i = 0; i < input.settingGroup.getChildCount(); i++) {
            View key = input.settingGroup.getChildAt(i);
            if (key instanceof FocusImageView && key.isShown()) {
                keys.append(" ").append(key.getId()).append("@").append(EditorTest.center(key));
            }
        }
        System.out.println("== The key-layout editor over the game shows its keys (id@point):" + keys);
        // Clicks the editor key with id 11, then presses gamepad A; the game activity's recorded
        // events show what reached it.
        input.settingGroup.findViewById(11).performClick();
        InputTest.press(input, KeyEvent.KEYCODE_A);
        System.out.println("== Gamepad A: the game's view got " + game.events);
        ConfigServer.stop();
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped along with its whole
     * subtree.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is the app package's 0x7f get an entry name; framework ids,
        // whose top byte is 0x01, and views with no id get null.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            System.out.println("  " + (name == null ? "" : "[" + name + "] ") + ((TextView) view).getText());
        } else if (view instanceof ImageView && name != null && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("  [" + name + "] image " + view.getResources().getResourceEntryName(image)
                    + (view.isFocused() ? " (focused)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
