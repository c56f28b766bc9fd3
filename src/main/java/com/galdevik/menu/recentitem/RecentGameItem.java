/*
 * Holds one entry of the recent-games list that AppUtils.getRecentGames builds: its launch intent,
 * icon, title and thumbnail, each set through its own setter.
 */
package com.galdevik.menu.recentitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class RecentGameItem {
   
    /**
     * Launch intent for the game's package.
     */
    private Intent intent;
    /**
     * The app icon from the package manager.
     */
    private Drawable drawable;
    private String title;
    /**
     * Thumbnail from the recorded screenshot file, or the bundled default image.
     */
    private Bitmap bitmap;

    public RecentGameItem() {
        super();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Lists all four fields, for logging.
        return "RecentGameItems [bitmap=" + bitmap + ", title=" + title + ", intent=" + intent + ", drawable="
                + drawable + "]";
    }
    
}
