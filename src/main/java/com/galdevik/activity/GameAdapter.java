/*
 * Turns a list of recent games into cover-flow items, each a label with a small scaled icon above
 * a cover bitmap that has a faded mirror image drawn under it. Callers must call setGames with a
 * non-empty list before setLooping, because setLooping reads the list size and every position is
 * reduced modulo that size. In looping mode getCount reports Integer.MAX_VALUE, and each position
 * wraps back onto the real list, so the flow scrolls without end. Item sizes are fractions of the
 * activity's display metrics, so that activity must have set its metrics before any view is built.
 */
package com.galdevik.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevik.menu.IdRes;
import com.galdevik.menu.LayoutIds;
import com.galdevik.menu.recentitem.RecentGameItem;

import java.util.List;

/** Adapter for loading recent games into cover flow view. */
public final class GameAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private List<RecentGameItem> games;
	/**
	 * Returned by getCount and set only by setLooping; it stays 0 until setLooping runs.
	 */
	private int count;

	final RecentGamesActivity activity;

	public GameAdapter(RecentGamesActivity activity,
			Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount()
	{
		return count;
	}

	public final Object getItem(int position)
	{
		// Wraps looping positions onto the list, e.g. position 7 with 3 games gives index 1.
		return games.get(position % games.size());
	}

	public final long getItemId(int position)
	{
		return position % games.size();
	}

	@SuppressWarnings("deprecation")
	public final View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if(view == null)
		{
			// A recycled view keeps its holder in the tag, so the lookups and layout sizing are
			// done only once for each inflated view.
			view = inflater.inflate(LayoutIds.recentItemLayout, null);
			holder = new ViewHolder(activity);
			holder.icon = (ImageView)view.findViewById(IdRes.gameImage);
			holder.label = (TextView)view.findViewById(IdRes.gameLabel);
			// Label and cover are each one fifth of the screen width, and the cover is one fifth
			// of the screen height.
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					activity.metrics.widthPixels / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					activity.metrics.widthPixels / 5, activity.metrics.heightPixels / 5);
			// Scaled against a 1280-pixel-wide reference, e.g. 80 pixels at 1280 wide and 120 at
			// 1920.
			labelParams.leftMargin = activity.metrics.widthPixels * 80 / 1280;
			holder.icon.setLayoutParams(iconParams);
			holder.label.setLayoutParams(labelParams);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder)view.getTag();
		}
		RecentGameItem game = games.get(position % games.size());
		Drawable icon = game.getDrawable();
		// On the same 1280 reference the icon is 20 pixels square, or 30 at 1920; the bounds must
		// be set because setCompoundDrawables uses them as given.
		int iconSize = activity.metrics.widthPixels * 20 / 1280;
		icon.setBounds(0, 0, iconSize, iconSize);
		holder.label.setCompoundDrawables(icon, null, null, null);
		holder.label.setText(game.getTitle());
		Bitmap bitmap = game.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Build the cover with a faded mirror image below it
        Matrix matrix = new Matrix();
        // Flips the image vertically for the mirror.
        matrix.preScale(1.0F, -1F);
        // Takes the middle third of the cover, e.g. rows 100 to 199 of a 300-pixel cover, flipped.
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 3, width, height / 3, matrix, false);
        // Adds room for a third of the height below the cover, e.g. 400 rows for a 300-pixel
        // cover.
        Bitmap withReflection = Bitmap.createBitmap(width, height + height / 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withReflection);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        // The default Paint is opaque black, so this draws a 4-pixel dark strip between the cover
        // and its reflection.
        canvas.drawRect(0.0F, height, width, height + 4, new Paint());
        canvas.drawBitmap(reflection, 0.0F, height + 4, null);
        Paint paint = new Paint();
        // Alpha runs from 0x70 at the cover's bottom edge down to 0, so the reflection fades out.
        LinearGradient lineargradient = new LinearGradient(0.0F, bitmap.getHeight(), 0.0F, withReflection.getHeight() + 4, 0x70ffffff, 0xffffff, android.graphics.Shader.TileMode.CLAMP);
        paint.setShader(lineargradient);
        // DST_IN keeps what is already drawn and scales its alpha by the gradient's alpha, so only
        // the reflection area fades.
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawRect(0.0F, height, width, withReflection.getHeight() + 4, paint);
		holder.icon.setImageBitmap(withReflection);
		return view;
	}
	
	/**
	 * Sets the list of recently launched games.
	 */
	public final void setGames(List<RecentGameItem> list)
	{
		games = list;
	}

	/**
	 * Sets the item count to Integer.MAX_VALUE for infinite looping,
	 * otherwise to the number of games.
	 */
	public final void setLooping(boolean looping)
	{
		// Looping mode needs setGames called first, because it reads the size of the list.
		if(looping)
			count = Integer.MAX_VALUE;
		else
			count = games.size();
	}

}
