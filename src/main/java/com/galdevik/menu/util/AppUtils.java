/*
 * Builds the menu's recent-games list and records the current foreground app in it.
 * recordRecentGame bumps or inserts a row through RecentGameDao. getRecentGames reads up to ten
 * rows, newest first, drops packages that are no longer installed or have no launch intent, and
 * pairs each remaining row with its launch intent, icon and a thumbnail from decodeThumbnail or a
 * bundled default. Each of these two methods opens its own DAO and closes it before returning.
 */
package com.galdevik.menu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;

import com.galdevik.menu.DrawableIds;
import com.galdevik.menu.recentdb.RecentGameDao;
import com.galdevik.menu.recentitem.RecentGameItem;

import java.util.ArrayList;
import java.util.List;

public final class AppUtils {
    private static String pngSuffix = ".png";
    private static Object lock = new Object();
    
    /**
     * Returns a bitmap cropped and scaled to exactly width by height. Both must be positive, since
     * they divide the natural size. getRecentGames passes a third of the screen size.
     */
    public static Bitmap decodeThumbnail(Context context, String fileName, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // If we have to resize this image, first get the natural bounds.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        options.inJustDecodeBounds = false;
        // The sample size is the smaller whole ratio of natural to target size, and at least 1. A
        // 1920x1080 file with a 640x360 target gives 3, and a 500x300 file gives 0, which becomes
        // 1. Using the smaller ratio keeps both decoded sides at least as large as the target.
        int candidateW = bitmapWidth / width;
        int candidateH = bitmapHeight / height;
        int candidate = candidateW < candidateH ? candidateW : candidateH;
        options.inSampleSize = candidate > 0 ? candidate : 1;
        
        Bitmap bitmap = null;
        // Above these sizes the file is decoded at full size and only the top left, screen sized
        // area is kept (all of a side shorter than the screen); a file that fails to decode gives
        // no bitmap.
        if (bitmapWidth > 3000 || bitmapHeight > 2000) {
            // Very large images are cropped to the screen size instead of sampled
            DisplayMetrics dm = MenuConstants.getDisplayMetrics(context);
            // This decode takes no options, so no sampling is applied. For example, a 4000x3000
            // file on a 1920x1080 screen keeps a 1920x1080 region.
            Bitmap fullBitmap = BitmapFactory.decodeFile(fileName);
            if (fullBitmap != null) {
                bitmap = Bitmap.createBitmap(fullBitmap, 0, 0, Math.min(dm.widthPixels, fullBitmap.getWidth()),
                        Math.min(dm.heightPixels, fullBitmap.getHeight()));
            }
        } else {
            bitmap = BitmapFactory.decodeFile(fileName, options);
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
    
    /**
     * Scans the installed packages linearly for the first exact name match. A null result means
     * the package is not installed, and getRecentGames skips that row.
     */
    private static Drawable findAppIcon(PackageManager packageManager, List<PackageInfo> infos, String packageName) {
        for (int i = 0; i < infos.size(); i++) {
            PackageInfo packageInfo = infos.get(i);
            if (packageName.equals(packageInfo.packageName)) {
                return packageInfo.applicationInfo.loadIcon(packageManager);                 
            }
        }
        return null;
    } 
    
    
    public static String getTopPackageName(Context context) {
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  	
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return list.get(0).topActivity.getPackageName();    
    }
    
    /**
     * Gives the record of the given package the next highest id so it is listed first, or records
     * a game that has none yet under its label, with no screenshot file (the default thumbnail).
     */
    public static void recordRecentGame(Context context, String topPackageName) {
        if (topPackageName != null) {
            RecentGameDao dao = new RecentGameDao(context);
            dao.open();
            // The highest id is read first and the row is then moved past it.
            if (!dao.updateRecentGame(topPackageName, dao.getLastRecentId())) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // The new record stores the app's label and an empty file path, so its
                    // thumbnail decode yields nothing and the default image is shown. An unknown
                    // package prints the error and records nothing.
                    dao.insertRecentGame(packageManager.getApplicationInfo(topPackageName, 0)
                            .loadLabel(packageManager).toString(), topPackageName, "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            dao.close();
        }
    }
    
    /**
     * @return the recent games that are still installed and launchable
     */
    public static List<RecentGameItem> getRecentGames(Context context) {
        RecentGameDao dao = new RecentGameDao(context);
        List<RecentGameItem> allRecentGames = new ArrayList<RecentGameItem>();

        dao.open();
        // Column indexes 1 to 3 below follow the query's projection order: id, app name, package
        // name, file path.
        Cursor mCursor = dao.queryRecentGames();
        if (mCursor.moveToFirst()) {
            DisplayMetrics dm = MenuConstants.getDisplayMetrics(context);
            final PackageManager packageManager = context.getPackageManager();
            final List<PackageInfo> infos = packageManager.getInstalledPackages(0);
            do {
                
                RecentGameItem game = new RecentGameItem();
                String appName = mCursor.getString(1);
                String packageName = mCursor.getString(2);
                Drawable appIcon = findAppIcon(packageManager, infos, packageName);
                if (appIcon != null) {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        
                          // Clears only the reset-task flag and adds new-task, keeping every other
                          // flag the launch intent carries.
                          launchIntent.setFlags((launchIntent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                                  | Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        launchIntent.setPackage(packageName);
                        launchIntent.putExtra("packageName", packageName);
                       
                        String filePath = mCursor.getString(3);
    
                        game.setIntent(launchIntent);
                        game.setTitle(appName);
                        game.setDrawable(appIcon); 
                        Bitmap bitmap = AppUtils.decodeThumbnail(context, filePath, dm.widthPixels / 3, 
                                dm.heightPixels / 3);
                        // A null thumbnail, from an empty or unreadable path, is replaced by the
                        // bundled default image at full resolution.
                        if (bitmap == null) {
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inJustDecodeBounds = false;
                            o.inSampleSize = 1;
                            bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultThumbnail, o);
                        }
                        game.setBitmap(bitmap);
                                        
                        allRecentGames.add(game);
                      }

                }
                

            } while (mCursor.moveToNext());
 
        } 
        // Runs whether or not any row was read, so the returned list may be empty; it holds at
        // most ten items.
        mCursor.close();
        dao.close();
        return allRecentGames;
        
    }

}
