package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigDatabaseTest {
    static final Gson GSON = new Gson();

    Application app;
    ConfigDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new ConfigDatabase(app);
        db.openDatabase();
    }

    /** A game layout with every stored field set, each coordinate to its own packed value. */
    static GameConfigInfo game(String name) {
        JsonObject json = new JsonObject();
        int i = 1;
        for (Field f : GameConfigInfo.class.getDeclaredFields()) {
            if (f.isAnnotationPresent(Expose.class)) {
                json.addProperty(f.getName(), f.getType() == String.class ? null : (i << 16) | (100 + i++));
            }
        }
        json.addProperty("name", name);
        json.addProperty("verName", "1.0");
        json.addProperty("brief", "hint");
        return GSON.fromJson(json, GameConfigInfo.class);
    }

    static ConfigInfo config(String pkgName, int mode) {
        ConfigInfo info = new ConfigInfo();
        info.setPkgName(pkgName);
        info.setMode(mode);
        return info;
    }

    static KeyConfigInfo keys(String brief) {
        return GSON.fromJson("{\"mode\":1,\"brief\":\"" + brief + "\"}", KeyConfigInfo.class);
    }

    @Test
    public void savesListsUpdatesAndDeletesLocalConfigs() {
        GameConfigInfo layout = game("race");
        ConfigInfo both = config("com.example.game", 1 | 2);
        both.setGameConfigInfo(layout);
        both.setGamepadConfigInfo(keys("pad"));
        db.updateLocalById(both);
        ConfigInfo keyboard = config("com.example.typing", 4);
        keyboard.setKeyboardConfigInfo(keys("keys"));
        db.updateLocalById(keyboard);

        List<ConfigInfo> local = db.getAllLocal();
        assertEquals(2, local.size());
        ConfigInfo read = local.get(1);
        assertEquals(GSON.toJson(layout), GSON.toJson(read.getGameConfigInfo()));
        assertEquals("pad", read.getGamepadConfigInfo().getBrief());
        assertNull(read.getKeyboardConfigInfo());
        assertEquals("keys", local.get(0).getKeyboardConfigInfo().getBrief());
        assertNull(local.get(0).getGameConfigInfo());

        read.getGameConfigInfo().setName("renamed");
        db.updateLocalById(read);
        db.deleteLocal(local.get(0));
        local = db.getAllLocal();
        assertEquals(1, local.size());
        assertEquals(read.getId(), local.get(0).getId());
        assertEquals("renamed", local.get(0).getGameConfigInfo().getName());
    }

    @Test
    public void keepsRemoteConfigsByPackageWithTheirRunCounts() {
        db.updateRemoteByPkgName(config("com.example.game", 16));
        db.updateRemoteByPkgName(config("com.example.other", 16));
        ConfigInfo found = config("com.example.game", 0);
        assertSame(found, db.getFromRemoteByPkgName(found));
        assertTrue(found.isLauncher());

        found.setRuntimes(3);
        db.updateRemoteRuntimes(found);
        found.setMode(1);
        found.setGameConfigInfo(game("race"));
        db.updateRemoteByPkgName(found);
        List<ConfigInfo> active = db.getActiveRemoteConfigs();
        assertEquals(1, active.size());
        assertEquals(3, active.get(0).getRuntimes());
        assertEquals("race", active.get(0).getGameConfigInfo().getName());

        db.resetRemoteRuntimes();
        assertTrue(db.getActiveRemoteConfigs().isEmpty());
        db.deleteRemoteByPkgName(found);
        assertNull(db.getFromRemoteByPkgName(config("com.example.game", 0)));
        assertTrue(db.getFromRemoteByPkgName(config("com.example.other", 0)).isLauncher());
    }

    @Test
    public void addsEachInterceptOnce() {
        assertFalse(db.isIntercepted("com.example.game"));
        assertTrue(db.addIntercept("com.example.game"));
        assertTrue(db.addIntercept("com.example.game"));
        assertTrue(db.isIntercepted("com.example.game"));
        try (Cursor c = app.getContentResolver().query(Uri.parse(ProviderTest.BASE + "intercept"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    static int packed(int portrait, int landscape) {
        return portrait << 16 | landscape;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void defaultLayoutComesFromTheAssetsScaledToTheScreen() {
        TvGamepadUtil.updateScreenSize(app);
        assertEquals("1080x1920", AppConfig.deviceName);
        GameConfigInfo layout = db.getDefaultGameConfig();
        assertEquals("default", layout.getName());
        assertTrue(layout.isEnable(true) && layout.isEnable(false));
        assertEquals(packed(225, 300), layout.getDx());
        assertEquals(packed(1575, 780), layout.getDy());
        assertEquals(packed(930, 1695), layout.getAx());
        assertEquals(packed(540, 1290), layout.getSLx());

        assertEquals(packed(225, 300), db.getDefaultGameConfig().getDx());
        assertTrue(db.getAllLocal().isEmpty());
        assertEquals(120, TvGamepadUtil.loadDimenInfo(app).getBtnWidth(true));
    }
}
