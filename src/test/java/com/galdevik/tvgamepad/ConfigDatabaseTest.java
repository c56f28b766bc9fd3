/*
 * Checks ConfigDatabase against a fresh Robolectric application: the run counts kept on remote
 * configs, and the default key layout read from the assets and scaled to the screen. Each test
 * opens its own database in setUp.
 */
package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigDatabaseTest {
    Application app;
    ConfigDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new ConfigDatabase(app);
        db.openDatabase();
    }

    /**
     * Only the package and mode are set; every other field keeps ConfigInfo's defaults.
     */
    static ConfigInfo config(String pkgName, int mode) {
        ConfigInfo info = new ConfigInfo();
        info.setPkgName(pkgName);
        info.setMode(mode);
        return info;
    }

    @Test
    public void countsRunsOfRemoteConfigsAndResetsThem() {
        // Two remote configs are stored but only one gets runs, 3, and only that one is active, so
        // a config with no runs is left out.
        db.updateRemoteByPkgName(config("com.example.game", 16));
        db.updateRemoteByPkgName(config("com.example.other", 16));
        ConfigInfo played = config("com.example.game", 16);
        played.setRuntimes(3);
        db.updateRemoteRuntimes(played);
        List<ConfigInfo> active = db.getActiveRemoteConfigs();
        assertEquals(1, active.size());
        assertEquals("com.example.game", active.get(0).getPkgName());
        assertEquals(3, active.get(0).getRuntimes());

        db.resetRemoteRuntimes();
        // After the reset no config counts as active.
        assertTrue(db.getActiveRemoteConfigs().isEmpty());
    }

    /**
     * Portrait in the high 16 bits, landscape in the low: packed(225, 300) is 225 * 65536 + 300 =
     * 14745900.
     */
    static int packed(int portrait, int landscape) {
        return portrait << 16 | landscape;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void defaultLayoutComesFromTheAssetsScaledToTheScreen() {
        // 360x640 dp at xxhdpi, three pixels per dp, gives the 1080x1920 device name.
        TvGamepadUtil.updateScreenSize(app);
        assertEquals("1080x1920", AppConfig.deviceName);
        GameConfigInfo layout = db.getDefaultGameConfig();
        assertEquals("default", layout.getName());
        assertTrue(layout.isEnable(true) && layout.isEnable(false));
        assertEquals(packed(225, 300), layout.getDx());
        assertEquals(packed(1575, 780), layout.getDy());
        assertEquals(packed(930, 1695), layout.getAx());
        assertEquals(packed(540, 1290), layout.getSLx());

        // A second read gives the same point, and the default layout is not stored among the local
        // configs.
        assertEquals(packed(225, 300), db.getDefaultGameConfig().getDx());
        assertTrue(db.getAllLocal().isEmpty());
        assertEquals(132, TvGamepadUtil.loadDimenInfo(app).getBtnWidth(true));
    }
}
