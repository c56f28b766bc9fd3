/*
 * Turns volume requests, seek-bar clicks and keys into steps of the music stream, shown in a popup
 * with an icon and a number. show inflates the popup and loads the bar from the stream; volumeUp,
 * decreaseOrShow and mute step the bar while it shows and open it otherwise; updateVolume writes
 * the bar to the stream and refreshes text and icon. The stepping and key paths share hideTimer
 * and restart it on each action, while dismiss cancels and clears it. volumeDown alone goes
 * straight to the stream.
 */
package com.galdevik.menu.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdevik.menu.DrawableIds;
import com.galdevik.menu.IdRes;
import com.galdevik.menu.LayoutIds;
import com.galdevik.menu.util.KeyCodes;

/**
 * Popup with a seek bar bound to STREAM_MUSIC; keys and steps restart a 4-second timer
 * that dismisses it.
 */
public final class VolumePopup implements
	View.OnClickListener, 
	View.OnKeyListener
{
	private AudioManager audioManager;
	/**
	 * Null from dismiss until the next show; holders restart it with cancel then start, so the
	 * four seconds count from the latest action.
	 */
	private CountDownTimer hideTimer;
	private Context context;
	private ImageView volumeIcon;
	private TextView volumeText;
	private PopupWindow popupWindow;
	private SeekBar volumeSeekBar;

	/**
	 * The timer starts before any window exists; if it finishes first, dismiss finds no window and
	 * does nothing, leaving the timer set.
	 */
	public VolumePopup(Context c)
	{
		context = c;
		audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		hideTimer = new AutoDismissTimer(this);
		hideTimer.start();
	}

	private boolean isPopupShowing() {
		return (this.popupWindow != null) ? this.popupWindow.isShowing() : false;
	}

	/**
	 * Needs the views that show inflates; the bar's value drives the icon: 0 mute, 1–4 low, 5–9
	 * medium, 10 and up high, so level 7 shows medium.
	 */
	private void updateVolume() 
	{
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
		// Flag 0 changes the stream without showing the system volume panel.
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volumeSeekBar.getProgress(), 0);
		this.volumeText.setText("" + this.volumeSeekBar.getProgress());
		int volumeProgress = this.volumeSeekBar.getProgress();
		if (volumeProgress == 0) {
			this.volumeIcon.setImageResource(DrawableIds.volumeMute);
		} else if (volumeProgress < 5) {
			this.volumeIcon.setImageResource(DrawableIds.volumeLow);
		} else if (volumeProgress < 10) {
			this.volumeIcon.setImageResource(DrawableIds.volumeMedium);
		} else {
			this.volumeIcon.setImageResource(DrawableIds.volumeHigh);
		}
	}

	public final void volumeDown() {
		// FLAG_SHOW_UI shows the system volume panel; this popup and its seek bar are not touched.
		this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public final void decreaseOrShow() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
		if (isPopupShowing()) {
			// The bar clamps its progress to 0..max, so stepping at either end leaves the value
			// unchanged.
			this.volumeSeekBar.setProgress(this.volumeSeekBar.getProgress() - 1);
			updateVolume();
		} else {
			show();
		}
	}

	public final void dismiss() {
		// Only a showing window is reset; one closed by an outside touch keeps its reference and
		// its timer.
		if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
		}
	}

	public final void show() 
	{
		// A popup that an outside touch closed is still set: it is built again, so the bar reads
		// the volume anew.
		if (popupWindow == null || !popupWindow.isShowing()) {
			// Fresh views replace the fields each time, so the bar's max and value come from the
			// stream as it is now.
			View contentView = LayoutInflater.from(context).inflate(LayoutIds.volumePopupLayout, null);
			volumeIcon = (ImageView) contentView.findViewById(IdRes.volumeIconId);
			volumeText = (TextView) contentView.findViewById(IdRes.volumeTextId);
			 contentView.setFocusableInTouchMode(true);
			 volumeSeekBar = ((SeekBar) contentView .findViewById(IdRes.volumeSeekBarId));
				this.volumeSeekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				updateVolume();
				this.volumeSeekBar.setIndeterminate(false);
				this.volumeSeekBar.setOnClickListener(this);
				this.volumeSeekBar.setOnKeyListener(this);
				contentView.setOnKeyListener(this);
				this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// After dismiss the timer is null and is rebuilt here.
		if (hideTimer == null) {
			hideTimer = new AutoDismissTimer(this);
		}
		hideTimer.start();
		// The background together with outside touchability lets a touch outside close the window;
		// focus lets keys reach the listeners set above.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		this.popupWindow.showAtLocation(new TextView(this.context), Gravity.CENTER_HORIZONTAL, 0, 0);
		this.popupWindow.update();
	}

	public final void volumeUp() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
		if (isPopupShowing()) {
			this.volumeSeekBar.setProgress(this.volumeSeekBar.getProgress() + 1);
			updateVolume();
		} else {
			show();
		}
	}

	public final void mute() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
		if (isPopupShowing()) {
			this.volumeSeekBar.setProgress(0);
			updateVolume();
		} else {
			// Zeroing the stream first makes show read 0 into the new bar.
			this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			show();
		}
	}

	@Override
	public final void onClick(View v) {
		// Clicking the bar steps up one, stopping at max.
		this.volumeSeekBar.setProgress(this.volumeSeekBar.getProgress() + 1);
		// The stream, the text and the icon follow the bar.
		updateVolume();
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.start();
		}
		// One press steps once: its up is consumed like every key, but steps nothing.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		// A key that matches neither check steps nothing but still writes the current value back
		// and refreshes the view.
		if (KeyCodes.isDpadLeft(keyCode))  {
			volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
		} else if(KeyCodes.isDpadRight(keyCode)) {
			volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSeekBar.getProgress(), 0);
		volumeText.setText("" + volumeSeekBar.getProgress());
		updateVolume();
		return true;
	}
}
