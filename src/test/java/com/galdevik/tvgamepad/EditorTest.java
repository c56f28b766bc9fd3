/*
 * Drives the input method's windows over the game: moving and resizing keys in the editor, saving
 * the layout the key mapping then uses, the saved-configs popup, a floating game's focus view and
 * the menu broadcast's keys. Setup is borrowed by holding a ConfigMatchTest and calling its setUp
 * and tearDown by hand, after MenuTest.reset clears the menu's static windows. Most tests start
 * from a match or launch and then act through views, broadcasts and key events, reading results
 * from input's fields, the stored configs and the game's recorded events.
 */
package com.galdevik.tvgamepad;

import static com.galdevik.tvgamepad.ConfigMatchTest.SHOOTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.galdevik.menu.FloatWindow;
import com.galdevik.menu.IdRes;
import com.galdevik.menu.MenuTest;
import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The input method's windows over a game on a 1280x720 landscape TV (ConfigMatchTest's game and config
 * server): the key-layout editor, its saved-configs popup, the focus view and the menu broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = InputTest.Clicks.class)
public class EditorTest {
    /**
     * Not a JUnit rule or superclass, so its setUp and tearDown run only because this class calls
     * them; its app, input, game and helpers are used throughout.
     */
    final ConfigMatchTest matching = new ConfigMatchTest();
    Input input;

    @Before
    public void setUp() throws Exception {
        // Cleared first: the menu's windows live in statics, and a menu shown by an earlier test
        // would otherwise still be open here.
        MenuTest.reset();
        matching.setUp();
        input = matching.input;
    }

    @After
    public void tearDown() {
        // Destroys the input service and stops the config server that matching.setUp started.
        matching.tearDown();
        // The editor's key sizes, kept for the process, are this screen's.
        AppConfig.dimenInfo = null;
    }

    /** A view's centre on the screen. */
    static String center(View view) {
        // getLeft and the rest are in the parent's coordinates, halved with integer division: a
        // view from 1040 to 1260 gives 1150.
        return (view.getLeft() + view.getRight()) / 2 + "," + (view.getTop() + view.getBottom()) / 2;
    }

    static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idled so work the key posts to the main looper is done before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** A touch at (x, y), then a key, as the editor's window gets them: through its view root, in and out of touch mode. */
    void touchThenKey(int x, int y, int keyCode) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A bare event at (x, y) with zero times and no meta state; its source is set so it
            // counts as a touchscreen touch.
            MotionEvent touch = MotionEvent.obtain(0, 0, action, x, y, 0);
            touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // Fed to the window's view root rather than to a view, so it goes the way the window's
            // own input does.
            input.settingWindow.getViewRootImpl().dispatchInputEvent(touch);
        }
        input.settingWindow.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        input.settingWindow.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** A config as another package's: its layout's name, mode and points as JSON. */
    static ConfigInfo config(String packageName, String layout) {
        ConfigInfo info = new ConfigInfo();
        info.setPkgName(packageName);
        info.setMode(1);
        // Gson fills the layout from the JSON's field names, such as "ax":900.
        info.setGameConfigInfo(new Gson().fromJson(layout, GameConfigInfo.class));
        return info;
    }

    void menuKey(int keyCode) {
        // Action 0 with a key code, delivered by the idle; these tests send 39, which opens the
        // menu or acts on the editor, and 49, the info window.
        matching.app.sendBroadcast(new Intent("com.galdevik.tvgamepad.menu").putExtra("Action", 0).putExtra("Keycode", keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theEditorMovesAKeyToTheTouchedPointAndCloseSavesTheLayoutTheMappingUses() {
        matching.match(SHOOTER);
        ImageGroup group = input.settingGroup;
        View a = group.findViewById(7);
        // The shooter's matched layout puts A, view 7, at 1150,600, the x ConfigMatchTest reads
        // from matchedGameConfig.
        assertEquals("1150,600", center(a));
        // A touch shows focus view 31 at the touched point; the A key then moves view 7 there and
        // hides 31.
        InputTest.touch(group, 640, 300, 640, 300);
        assertEquals("640,300", center(group.findViewById(31)));
        key(group, KeyEvent.KEYCODE_A);
        assertEquals("640,300", center(a));
        assertEquals(View.GONE, group.findViewById(31).getVisibility());
        // Each touch-then-key moves a key: the moved key's focus goes back to the touch point.
        touchThenKey(400, 200, KeyEvent.KEYCODE_B);
        assertEquals("400,200", center(group.findViewById(5)));
        // Again the focus view hides once the key is placed.
        assertEquals(View.GONE, group.findViewById(31).getVisibility());

        // The close button, 11, closes the window and stores the layout; the low 16 bits of ax,
        // the landscape half as packed in ConfigDatabaseTest builds it, read 640.
        group.findViewById(11).performClick();
        assertNull(input.settingWindow);
        assertEquals(640, matching.stored(SHOOTER).getGameConfigInfo().getAx() & 0xFFFF);
        // The mapping then touches the game at the new point.
        matching.press(KeyEvent.KEYCODE_A);
        assertEquals(Arrays.asList("ACTION_DOWN 640,300", "ACTION_UP 640,300"), matching.game.events);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultLayoutThatTheFailureWindowOpensShowsEachKeyApartInItsOwnColourAndEachButtonsWholeLabel() {
        // A package the server has no config for brings up the failure window, whose setting
        // button opens the editor on the default layout.
        matching.match("com.example.unknown");
        input.settingWindow.findViewById(R.id.window_setting).performClick();
        ShadowLooper.idleMainLooper();
        ImageGroup group = input.settingGroup;
        List<Rect> shown = new ArrayList<>();
        Set<Integer> colours = new HashSet<>();
        // Each visible child must have some area and overlap no visible child before it; each
        // FocusImageView's pixel at (12,12) must be a colour not seen yet, since Set.add returns
        // false on a repeat.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (view.getVisibility() == View.VISIBLE) {
                assertFalse(view.getId() + " is empty", rect.isEmpty());
                for (Rect other : shown) {
                    assertFalse(view.getId() + " at " + rect + " is over " + other, Rect.intersects(rect, other));
                }
                shown.add(rect);
            }
            if (view instanceof FocusImageView) {
                assertTrue(view.getId() + "'s colour", colours.add(((BitmapDrawable) ((FocusImageView) view).getDrawable()).getBitmap().getPixel(12, 12)));
            }
        }
        labelsShowWhole(group);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void theDefaultLayoutOnAPortraitScreenToo() {
        // Same checks under this method's portrait qualifiers and native graphics.
        theDefaultLayoutThatTheFailureWindowOpensShowsEachKeyApartInItsOwnColourAndEachButtonsWholeLabel();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theEditorOverAMatchedGameOnAScaledUpScreenShowsEachButtonsWholeLabel() {
        matching.match(SHOOTER);
        // On 1920x1080 the matched layout's buttons must still fit their labels.
        labelsShowWhole(input.settingGroup);
    }

    /** Each of the editor's buttons shows each label it is given whole: all its lines between its paddings. */
    static void labelsShowWhole(ImageGroup group) {
        // Rows of a button id followed by the string ids it may show: button 10 two labels, 11
        // one, 12 two.
        int[][] labels = {{10, R.string.reset_btn_text_auto, R.string.setting_switch_text}, {11, R.string.setting_close},
                {12, R.string.setting_switch_touch, R.string.setting_switch_gesture}};
        for (int[] button : labels) {
            Button view = group.findViewById(button[0]);
            for (int i = 1; i < button.length; i++) {
                view.setText(button[i]);
                // Idled so setText's new layout is measured before getLayout is read.
                ShadowLooper.idleMainLooper();
                // The text's full height must fit in the view's height less its extended top and
                // bottom padding.
                assertTrue(view.getText() + " in " + view.getWidth() + "x" + view.getHeight(), view.getLayout().getHeight()
                        <= view.getHeight() - view.getExtendedPaddingTop() - view.getExtendedPaddingBottom());
            }
        }
    }

    @Test
    public void keysAreDraggedAndYAndXResizeTheDirectionPanelThatButton12SwitchesIn() {
        matching.match(SHOOTER);
        ImageGroup group = input.settingGroup;
        View stick = group.findViewById(3);
        // The drag goes from (110,110) to (210,60) in the stick's own coordinates, 100 right and
        // 50 up: from the left stick's point 200,520 in ConfigMatchTest it ends centred at
        // 300,470, still 220 wide.
        InputTest.touch(stick, 110, 110, 210, 60);
        // Relaid out so the moved position is read after layout.
        group.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals("300,470", center(stick));
        assertEquals(220, stick.getWidth());

        View panel = group.findViewById(1);
        Button gestures = group.findViewById(12);
        assertEquals(input.getString(R.string.setting_switch_gesture), gestures.getText().toString());
        // Button 12 switches to gestures: the direction panel, view 1, shows, view 17 hides and
        // the label turns to the touch text.
        gestures.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, group.findViewById(17).getVisibility());
        assertEquals(input.getString(R.string.setting_switch_touch), gestures.getText().toString());
        // Touching the panel selects it for the size keys; Y makes it 248 wide with getDr at 124,
        // half of that, and X then takes 8 off.
        InputTest.touch(panel, 100, 100, 100, 100);
        key(group, KeyEvent.KEYCODE_Y);
        assertEquals(248, panel.getWidth());
        assertEquals(124, group.getConfigWithoutDefaults().getDr());
        key(group, KeyEvent.KEYCODE_X);
        assertEquals(240, panel.getWidth());
    }

    @Test
    public void savedConfigsAreReadForThisOrientationOrDeletedOnceOneIsSelected() {
        ConfigDatabase db = new ConfigDatabase(matching.app);
        db.openDatabase();
        // Racer sets mode and points in the low 16 bits only, Tall in the high 16 only (65536 is 1
        // << 16, 26214400 is 400 << 16), so only Racer fits this landscape screen.
        db.updateLocalById(config("com.example.racer", "{\"name\":\"Racer\",\"mode\":1,\"ax\":900,\"ay\":400}"));
        db.updateLocalById(config("com.example.tall", "{\"name\":\"Tall\",\"mode\":65536,\"ax\":26214400}"));
        db.closeDatabase();
        matching.match(SHOOTER);
        // Button 10 opens the saved-configs popup, listing Tall first of the two.
        input.settingGroup.findViewById(10).performClick();
        PopupWindow popup = shadowOf(matching.app).getLatestPopupWindow();
        View content = popup.getContentView();
        ShadowLooper.idleMainLooper();
        ListView list = content.findViewById(R.id.config_list);
        assertEquals("Tall", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(2, list.getCount());

        // With nothing selected, read and delete only show their select tips.
        content.findViewById(R.id.config_read).performClick();
        assertEquals(input.getString(R.string.setting_read_tip_select), ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.config_delete).performClick();
        assertEquals(input.getString(R.string.setting_delete_tip_select), ShadowToast.getTextOfLatestToast());
        // Selecting Tall fills the name field; reading it fails on orientation, and deleting it
        // drops it from both the list and the database.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Tall", ((EditText) content.findViewById(R.id.config_name)).getText().toString());
        content.findViewById(R.id.config_read).performClick();
        assertEquals("Tall " + input.getString(R.string.match_orientation_fail), ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.config_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        db.openDatabase();
        assertEquals(1, db.getAllLocal().size());
        db.closeDatabase();

        // Racer is now at position 0; reading it closes the popup, puts view 7 at Racer's 900,400
        // and turns touch mode on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        content.findViewById(R.id.config_read).performClick();
        assertEquals(input.getString(R.string.setting_read_ok_one) + "Racer", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("900,400", center(input.settingGroup.findViewById(7)));
        assertTrue(input.settingGroup.isTouchModeActive());
    }

    @Test
    public void theFocusViewOfAFloatingGamePassesKeysOnAndComesBackAfter500Or800MsAndAfterTheMenu() {
        ConfigDatabase db = new ConfigDatabase(matching.app);
        db.openDatabase();
        // Stored as a remote config, so the launch finds it without the server; mode 65537 is 1 <<
        // 16 | 1, set in both halves.
        db.updateRemoteByPkgName(config("com.example.floater", "{\"name\":\"Floater\",\"mode\":65537,\"isfloat\":1}"));
        db.closeDatabase();
        matching.launch("com.example.floater");
        assertNotNull(input.focusView);
        // A key on the focus view reaches the game as key 30 down and up and takes the focus view
        // away; it is back 500 ms later.
        key(input.focusView, KeyEvent.KEYCODE_B);
        assertNull(input.focusView);
        assertEquals(Arrays.asList("down 30", "up 30"), matching.game.events);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(input.focusView);

        // After F12 it is still gone 500 ms later and back by 800 ms.
        key(input.focusView, KeyEvent.KEYCODE_F12);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(input.focusView);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(input.focusView);

        // Away while the float menu shows, back once it closes.
        key(input.focusView, KeyEvent.KEYCODE_B);
        // Menu key 39 opens the strip; while it shows, the focus view stays away past 500 ms and
        // comes back when return closes the strip.
        menuKey(39);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(input.focusView);
        MenuTest.click(R.id.RadioButton_return);
        assertNotNull(input.focusView);
    }

    @Test
    public void menuKeyOpensTheMenuWithTheInputMethodsHandlerOrRefreshesOrRebuildsTheEditor() {
        AudioManager audio = (AudioManager) matching.app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7, so the strip's screenshot button taking it to 0 shows the input method's own
        // handler ran.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        menuKey(39);
        assertTrue(FloatWindow.isShowing());
        MenuTest.click(R.id.RadioButton_screenShot);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        menuKey(39);
        MenuTest.click(R.id.RadioButton_menu);
        View panel = MenuTest.windows().get(MenuTest.windows().size() - 1);
        // The keypad's button 10 reaches the game as key 7 down and up.
        panel.findViewById(IdRes.buttonId10).performClick();
        assertEquals(Arrays.asList("down 7", "up 7"), matching.game.events);
        menuKey(39);
        // Mode on the strip opens the editor.
        MenuTest.click(R.id.RadioButton_mode);
        ShadowLooper.idleMainLooper();
        assertNotNull(input.settingGroup);

        // With view 7 moved to 500,300 and 39 pressed while the editor shows, its layout goes back
        // to an ax of 0 and leaves touch mode.
        ImageGroup.applyKeyPosition(input.settingGroup, 7, 500, 300, 0);
        menuKey(39);
        assertEquals(0, input.settingGroup.getConfigWithoutDefaults().getAx());
        assertFalse(input.settingGroup.isTouchModeActive());

        // With the failure window shown instead, 39 builds the editor again.
        input.showLayoutWindow(R.layout.match_fail_layout);
        menuKey(39);
        assertNotNull(input.settingGroup);
    }

    @Test
    public void menuKey49ShowsTheInfoWindowUnlessDebugIsEnabledAndItsButtonClosesIt() {
        // While debugEnabled holds, 49 opens no window.
        menuKey(49);
        assertNull(input.settingWindow);
        AppConfig.debugEnabled = false;
        try {
            menuKey(49);
        } finally {
            AppConfig.debugEnabled = true;
        }
        assertEquals(input.getString(R.string.clear_info_text),
                ((TextView) input.settingWindow.findViewById(R.id.window_text)).getText().toString());
        // The window's close button removes it and clears settingWindow.
        input.settingWindow.findViewById(R.id.window_close).performClick();
        assertNull(input.settingWindow);
    }
}
