/*
 * A Robolectric test of the recent-games screen. It installs fake packages, plays them through the
 * game menu, and checks ordering, launching, key handling and a wide screenshot. Async tasks run
 * inline, and the main looper is idled after each activity setup so that loading finishes before
 * the assertions.
 */
package com.galdevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import com.galdevik.menu.MenuTest;
import com.galdevik.menu.R;
import com.galdevik.menu.recentdb.RecentGameDao;
import com.galdevik.menu.recentitem.RecentGameItem;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecentGamesActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running AsyncTasks on the calling thread makes background loading synchronous, so idling
        // the main looper is enough to see its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs a game; a launchable one has a launcher activity. */
    void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is "Game " plus the last character of the package, so com.example.a becomes
        // Game a, which the asserted titles rely on.
        info.applicationInfo.nonLocalizedLabel = "Game " + packageName.substring(packageName.length() - 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        // Only launchable packages get a LAUNCHER resolve entry, so com.example.d has none.
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = packageName;
            launcher.activityInfo.name = packageName + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
        }
    }

    /** The user plays a game, opens the game menu over it and asks for the recent games. */
    RecentGamesActivity play(String packageName) {
        MenuTest.front(packageName);
        MenuTest.press(app, null, R.id.RadioButton_recent);
        Intent recent = shadowOf(app).getNextStartedActivity();
        ActivityController<RecentGamesActivity> controller = Robolectric.buildActivity(RecentGamesActivity.class, recent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static List<String> titles(RecentGamesActivity activity) {
        List<String> titles = new ArrayList<>();
        // Reads at most four items, because with three or more games the adapter reports
        // Integer.MAX_VALUE entries that wrap around.
        for (int i = 0; i < 4 && i < activity.adapter.getCount(); i++) {
            titles.add(((RecentGameItem) activity.adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void listsPlayedGamesNewestFirstAndLaunchesTheChosenOne() throws IOException {
        // Built before anything is played, so once loading ends the empty text shows and the
        // progress bar is gone.
        RecentGamesActivity empty = Robolectric.buildActivity(RecentGamesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, empty.progressBar.getVisibility());

        install("com.example.a", true);
        install("com.example.b", true);
        install("com.example.c", true);
        install("com.example.d", false);
        play("com.example.a");
        // d is played but never listed, because it cannot be launched. b, played last, comes
        // first.
        play("com.example.d");
        RecentGamesActivity two = play("com.example.b");
        assertEquals(List.of("Game b", "Game a"), titles(two));

        RecentGamesActivity three = play("com.example.c");
        // With three games the count becomes Integer.MAX_VALUE, and item 3 repeats Game c, so the
        // list wraps every three items.
        assertEquals(Integer.MAX_VALUE, three.adapter.getCount());
        assertEquals(List.of("Game c", "Game b", "Game a", "Game c"), titles(three));
        // 600000 is a multiple of 3, so the newest game is selected. The click at 600002 lands two
        // items on (600002 mod 3 = 2), which is Game a.
        assertEquals(600000, three.coverFlow.getSelectedItemPosition());

        three.coverFlow.performItemClick(null, 600002, 2);
        assertEquals("com.example.a", shadowOf(app).getNextStartedActivity().getPackage());
        RecentGamesActivity again = Robolectric.buildActivity(RecentGamesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Launching a moves it to the front: a, c, b, then back to a.
        assertEquals(List.of("Game a", "Game c", "Game b", "Game a"), titles(again));

        // BUTTON_A launches the selected first game, a. The one-second idle lets a launch posted
        // with a delay run.
        again.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("com.example.a", shadowOf(app).getNextStartedActivity().getPackage());
        again.onKeyDown(KeyEvent.KEYCODE_BUTTON_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertTrue(again.isFinishing());

        install("com.example.e", true); // its screenshot is wider than 3000 px and lower than the screen
        File shot = new File(app.getCacheDir(), "e.png");
        ImageIO.write(new BufferedImage(3200, 200, BufferedImage.TYPE_INT_RGB), "png", shot);
        RecentGameDao dao = new RecentGameDao(app).open();
        // Inserted through the dao rather than played. As the newest entry it must still load and
        // head the list ahead of a, c and b.
        dao.insertRecentGame("Game e", "com.example.e", shot.getPath());
        dao.close();
        RecentGamesActivity wide = Robolectric.buildActivity(RecentGamesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Game e", "Game a", "Game c", "Game b"), titles(wide));
    }
}
