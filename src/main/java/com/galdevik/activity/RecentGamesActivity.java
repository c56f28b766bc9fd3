/*
 * Shows a full-screen cover flow of recently played games and launches the one the user picks.
 * Each onResume shows the progress bar and starts a LoadGamesTask, which fills the games, adapter
 * and empty-text fields and hides the bar. onPause cancels any task still running. A click records
 * the game's package through AppUtils and then starts the game's intent; if no activity handles
 * that intent, the list is loaded again. Gamepad A and B buttons are turned into D-pad centre and
 * Back presses.
 */
package com.galdevik.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdevik.menu.IdRes;
import com.galdevik.menu.LayoutIds;
import com.galdevik.menu.customview.CoverFlow;
import com.galdevik.menu.recentitem.RecentGameItem;
import com.galdevik.menu.util.AppUtils;
import com.galdevik.menu.util.KeyCodes;
import com.galdevik.menu.util.MenuConstants;

import java.util.List;

/**
 * Activity for showing user's most recently played games.
 */
public class RecentGamesActivity extends Activity
		implements AdapterView.OnItemClickListener {
	

	/** Cover flow view. */
	CoverFlow coverFlow;
	/**
	 * Read by GameAdapter to scale item sizes; it is set in onCreate, which runs before onResume
	 * starts a load.
	 */
	DisplayMetrics metrics;


	/**
	 * Kept so that onPause can cancel a load still in flight.
	 */
	private LoadGamesTask loadTask;
	
	/** List of recently launched games. */
	List<RecentGameItem> games;
	
    /** Cover flow adapter. */
    GameAdapter adapter;
    
    /** Loading indicator. */
    ProgressBar progressBar;

    /** Empty text view. */
    TextView emptyView;


	/**
	 * Dispatches a down and an up event for the given key code
	 * (A button is sent as D-pad center, B button as Back).
	 */
	private void sendKeyPress(KeyEvent event, int keyCode) {

        // The copy keeps the original event's timing, device and metadata, and changes only the
        // action and key code; sending a down then an up gives a complete press.
        dispatchKeyEvent(new KeyEvent(
                event.getDownTime(), event.getEventTime(), KeyEvent.ACTION_DOWN,
                keyCode, event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                event.getScanCode(), event.getFlags()));

        dispatchKeyEvent(new KeyEvent(
                event.getDownTime(), event.getEventTime(), KeyEvent.ACTION_UP,
                keyCode, event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                event.getScanCode(), event.getFlags()));
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.recentActivityLayout);
        
        coverFlow = (CoverFlow) findViewById(IdRes.coverFlow);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar);
        // Stays visible until LoadGamesTask hides it in onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
        
        metrics = MenuConstants.getDisplayMetrics(this);


	}

	@Override
	protected void onDestroy() {
		if (games != null) {
			games.clear();
			games = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try{

			// Positions wrap modulo the list size; looping starts at 200000 times the size, so
			// with 3 games position 600001 gives index 1.
			Intent intent = games.get(position % games.size()).getIntent();
			// Recorded before the launch, so the next onResume reload includes this game.
			AppUtils.recordRecentGame(this, games.get(position % games.size()).getIntent().getPackage());
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Shows the progress bar again and reloads the list from AppUtils.
			progressBar.setVisibility(View.VISIBLE);
			loadTask = new LoadGamesTask(this);
			loadTask.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A and B count as handled because the synthetic press takes their place.
		boolean handled = true;

  		if (KeyCodes.isButtonB(keyCode)) {
  			sendKeyPress(event, KeyEvent.KEYCODE_BACK);
		} else if (KeyCodes.isButtonA(keyCode)) {
			sendKeyPress(event, KeyEvent.KEYCODE_DPAD_CENTER);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}


	@Override
	protected void onPause() {
		if (loadTask != null) {
			// Cancelling with interrupt allowed stops a background read; clearing the field lets
			// the next onResume or click start a fresh task.
			loadTask.cancel(true);
			loadTask = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads every time the activity returns, so games launched since the last load appear.
		progressBar.setVisibility(View.VISIBLE);
		loadTask = new LoadGamesTask(this);
		loadTask.execute();	
		super.onResume();
	}

}
