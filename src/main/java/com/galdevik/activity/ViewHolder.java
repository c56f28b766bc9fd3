package com.galdevik.activity;

import android.widget.ImageView;
import android.widget.TextView;

/** ViewHolder containing references to items inside the cover flow item. */
final class ViewHolder
{

	/**
	 * Filled once when a view is inflated and reused when that view is recycled.
	 */
	ImageView icon;
	TextView label;
	
	final RecentGamesActivity activity;
	
	ViewHolder(RecentGamesActivity activity)
	{
		super();
		this.activity = activity;
	}

}
