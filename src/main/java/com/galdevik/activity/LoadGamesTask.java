package com.galdevik.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.galdevik.menu.IdRes;
import com.galdevik.menu.util.AppUtils;

/**
 * Background task to retrieve the most recently played games and
 * initialize the cover flow view and adapter with them.
 */
final class LoadGamesTask extends AsyncTask {

	final RecentGamesActivity activity;
	
	LoadGamesTask(RecentGamesActivity activity) {
		super();
		this.activity = activity;
	}

	/** Load the most recently played games. */
	protected final Object doInBackground(Object params[])
    {
		// Runs on a background thread and writes the list straight into the activity;
		// onPostExecute reads it on the UI thread.
		activity.games = AppUtils.getRecentGames(activity);
        return null;
    }

	/** Update the cover flow view with recently launched games. */
	protected final void onPostExecute(Object result)
    {
        // A null or empty list leaves the cover flow without an adapter and shows only the empty
        // text.
        if(activity.games == null || activity.games.size() <= 0) {
        	activity.emptyView = (TextView)activity.findViewById(IdRes.emptyText);
        	activity.emptyView.setVisibility(View.VISIBLE);
        } else {
	        // An earlier load that found none showed the empty text; games found now hide it.
	        activity.findViewById(IdRes.emptyText).setVisibility(View.GONE);
	        // Fewer than three games are shown without looping
	        if(3 > activity.games.size() && activity.games.size() > 0)
	        {
	        	activity.adapter = new GameAdapter(activity, activity);
	        	activity.adapter.setGames(activity.games);
	            activity.adapter.setLooping(false);
	            activity.coverFlow.setAdapter(activity.adapter);
	            activity.coverFlow.setFocusableInTouchMode(true);
	            activity.coverFlow.setAnimationDuration(50);
	            activity.coverFlow.setOnItemClickListener(activity);
	            
	        } else
	        {
	        	activity.adapter = new GameAdapter(activity, activity);
	        	activity.adapter.setGames(activity.games);
	            activity.adapter.setLooping(true);
	            activity.coverFlow.setAdapter(activity.adapter);
	            activity.coverFlow.setFocusableInTouchMode(true);
	            // Starts deep inside the huge looping range so scrolling works both ways, on a
	            // multiple of the size so the first game is selected; e.g. 3 games gives 600000,
	            // and 600000 % 3 = 0.
	            activity.coverFlow.setSelection(200000 * activity.games.size());
	            activity.coverFlow.setAnimationDuration(50);
	            activity.coverFlow.setOnItemClickListener(activity);
	        }
        }
        
        // Hidden in every branch, including the empty case.
        activity.progressBar.setVisibility(View.GONE);

    }


}
