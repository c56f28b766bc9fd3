/*
 * Exercises the Provider through the application's ContentResolver, addressing it with content
 * URIs under BASE. Inserts and bulk inserts go to the "remote" and "intercept" tables and are read
 * back by query. Update calls on command paths return a result code that each test checks. The
 * input-method state is arranged and read through SettingTest helpers, and notifications and
 * toasts through Robolectric shadows.
 */
package com.galdevik.tvgamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Other apps' command interface: the Provider as the manifest registers it, through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * The authority part of every URI the tests build, followed by a table or command path.
     */
    static final String BASE = "content://com.galdevik.tvgamepad.provider/";

    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    static ContentValues pkg(String name) {
        ContentValues values = new ContentValues();
        values.put("pkgName", name);
        return values;
    }

    /**
     * The values, selection and arguments are all null, so the path alone picks the command and
     * the returned int is its result.
     */
    int update(String path) {
        return resolver.update(Uri.parse(BASE + path), null, null, null);
    }

    String[] pkgNames(Uri uri) {
        // Reads only pkgName, in cursor order, into an array sized by the row count.
        // try-with-resources closes the cursor.
        try (Cursor c = resolver.query(uri, new String[] {"pkgName"}, null, null, null)) {
            String[] names = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                names[i] = c.getString(0);
            }
            return names;
        }
    }

    @Test
    public void insertsBulkInsertsAndQueriesRemoteRows() {
        Uri remote = Uri.parse(BASE + "remote");
        ContentValues game = pkg("com.example.game");
        game.put("mode", 16);
        // The table starts empty in each test, so the first row gets id 1. Exactly one change
        // notification goes to the table URI.
        assertEquals(Uri.parse(BASE + "remote/1"), resolver.insert(remote, game));
        assertEquals(Collections.singletonList(remote), shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).toList());

        // The notify=false parameter suppresses the notification, so the count stays at 1 although
        // two rows went in.
        Uri quiet = Uri.parse(BASE + "remote?notify=false");
        assertEquals(2, resolver.bulkInsert(quiet, new ContentValues[] {pkg("a.one"), pkg("a.two")}));
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());

        ContentValues bad = pkg("a.bad");
        bad.put("noSuchColumn", 1);
        assertEquals(0, resolver.bulkInsert(remote, new ContentValues[] {pkg("a.three"), bad}));
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
        assertEquals(Arrays.asList("com.example.game", "a.one", "a.two"), Arrays.asList(pkgNames(remote)));
        // The selection argument picks the first row, whose mode column holds the 16 inserted
        // above.
        try (Cursor c = resolver.query(remote, null, "pkgName=?", new String[] {"com.example.game"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(16, c.getInt(c.getColumnIndex("mode")));
        }
    }

    @Test
    public void interceptStateFollowsTheTable() {
        Uri intercept = Uri.parse(BASE + "intercept");
        // The state is 0 while the table is empty, and stays 0 after a failed or an empty bulk
        // insert. It becomes 1 once a row exists.
        assertEquals(0, update("intercept_state"));
        ContentValues bad = pkg("a.bad");
        bad.put("noSuchColumn", 1);
        assertEquals(0, resolver.bulkInsert(intercept, new ContentValues[] {bad}));
        assertEquals(0, resolver.bulkInsert(intercept, new ContentValues[0]));
        assertEquals(0, update("intercept_state"));
        resolver.insert(intercept, pkg("com.example.game"));
        assertEquals(1, update("intercept_state"));
        assertEquals(1, resolver.bulkInsert(intercept, new ContentValues[] {pkg("com.example.other")}));
        assertEquals(1, update("intercept_state"));
        assertEquals(2, pkgNames(intercept).length);

        // Clearing the "config" preferences leaves the result at 1, so the state is read from the
        // table.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(1, update("intercept_state"));
    }

    @Test
    public void turnsTheGamepadInputMethodOnAndOff() {
        SettingTest.enabled(SettingTest.INPUT_INFO, SettingTest.OTHER_INFO);
        SettingTest.setDefaultIme(SettingTest.OTHER);
        // Success returns 11 for turning on and 12 for turning off, and the default moves to INPUT
        // and back to OTHER.
        assertEquals(11, update("turnon_gamepad"));
        assertEquals(SettingTest.INPUT, SettingTest.defaultIme());
        assertEquals(12, update("turnoff_gamepad"));
        assertEquals(SettingTest.OTHER, SettingTest.defaultIme());
    }

    @Test
    public void turnOffWithNoOtherInputMethodShowsToastAndFails() {
        SettingTest.enabled(SettingTest.INPUT_INFO);
        SettingTest.setDefaultIme(SettingTest.INPUT);
        // With INPUT the only enabled method there is nothing to switch to. The command returns 0,
        // keeps the default and shows the failure toast.
        assertEquals(0, update("turnoff_gamepad"));
        assertEquals(SettingTest.INPUT, SettingTest.defaultIme());
        assertEquals(app.getString(R.string.setting_emulate_toggle_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createsTheFilesDirectory() throws Exception {
        File dir = app.getFilesDir();
        // The fresh files directory is empty, so delete succeeds. The command then recreates it,
        // returns 13 and sets the permission string shown.
        assertTrue(dir.delete());
        assertFalse(dir.exists());
        assertEquals(13, update("create_file_dir"));
        assertTrue(dir.isDirectory());
        // Reading POSIX permissions through NIO works only on a file system that supports them.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));
    }
}
