/*
 * Shows a full-window guide image as a floating overlay through the WindowManager, wrapping an
 * ImageView inside a GuideWindowView whose touch and key events go to GuideTouchListener and
 * GuideKeyListener. show() first calls dismiss() and then starts a new ImageLoadTask with the
 * image path. dismiss() cancels or clears any pending load and, once guideBitmap is set, plays the
 * exit animation with a DismissAnimationListener. Adding and removing the window goes through
 * addToWindowManager and removeFromWindowManager, which share one lazily fetched WindowManager and
 * one reused LayoutParams.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 引导图浮层，通过windowmanager显示
 */
public class GuideView {
	public static final String GUIDE_IMAGE_EXT_NAME = ".jpg";
	WindowManager windowManager;
	Context context;
	Resources resources;
	ImageView imageView;
	/**
	 * dismiss() starts the exit animation only while this is false.
	 */
	boolean dismissed;
	OnGuideWindowListener listener;
	Bitmap guideBitmap;
	WindowManager.LayoutParams layoutParams;
	String imagePath; // 保存路径，需要换新的路径还需要先dissmiss
	ViewGroup windowView;
	private ImageLoadTask imageLoadTask;
	private boolean touchEnabled = true;

	/**
	 * 事件监听
	 */
	public interface OnGuideWindowListener {
		void onDismissing();
		void onDismissed();
	}

	/**
	 * The touch and key listeners passed here are field initializers, which Java runs before this
	 * body, so they are already non-null. The -1 sizes are MATCH_PARENT, and FIT_XY stretches the
	 * image to the whole window.
	 */
	public GuideView(Context context) {
		this.context = context;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		windowView = new GuideWindowView(context);
		windowView.setOnTouchListener(touchListener);
		windowView.setOnKeyListener(keyListener);
		windowView.addView(imageView, -1, -1);
		resources = context.getResources();
	}

	private Handler handler = new GuideHandler(this);

	/**
	 * 引导窗口触摸事件
	 */
	private OnTouchListener touchListener = new GuideTouchListener(this);
	private OnKeyListener keyListener = new GuideKeyListener(this);

	/**
	 * 将view添加到windowmanager，横屏时宽高互换
	 */
	void addToWindowManager(View v) {
		DebugTool.info("GuideView", "[addToWindwoManager] ");
		if (windowManager == null)
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

		// Created once and reused, so only the size below changes between calls.
		if (layoutParams == null) {
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}

		// In landscape the constants are swapped, so the width takes Constant.HEIGHT and the
		// height takes Constant.WIDTH.
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutParams.width = Constant.HEIGHT;
			layoutParams.height = Constant.WIDTH;
		} else {
			layoutParams.width = Constant.WIDTH;
			layoutParams.height = Constant.HEIGHT;
		}

		// A failed add is only logged, so the caller cannot tell whether the view is on screen.
		try {
			windowManager.addView(v, layoutParams);
		} catch (Exception e) {
			DebugTool.warn("GuideView", "[addToWindwoManager] error to add window:"
					+ e.getMessage());
		}
	}

	/**
	 * 从windowmanager移除view
	 * 
	 * @return true当前view不为null
	 */
	final boolean removeFromWindowManager(View v) {
		DebugTool.info("GuideView", "[removeFromWindowManager] ");
		// The result reflects only whether v was non-null; it is still true when removeView
		// throws.
		boolean res = false;

		if (windowManager == null)
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

		if (v != null) {
			res = true;

			try {
				windowManager.removeView(v);
			} catch (Exception e) {
				DebugTool.warn("GuideView", "[removeFromWindowManager] error occur"
						+ e.getMessage());
			}
		}
		return res;
	}

	public void dismiss() {

		DebugTool.info("GuideView", "[dismiss] ");

		// The task is cancelled only while RUNNING, but clear() runs for any existing task.
		if (imageLoadTask != null) {
			if (imageLoadTask.getStatus() == AsyncTask.Status.RUNNING)
				imageLoadTask.cancel(true);
			imageLoadTask.clear();// clear data
		}

		// 图片尚未加载完成时不播放消失动画
		if (guideBitmap != null) {
			final View v = imageView;
			// Only the animation is started here; the window is not removed in this method.
			if (!dismissed) {
				DebugTool.info("GuideView", "[disappearAnimation] ");
				Animation disappearAnimation = AnimationUtils.loadAnimation(
						context, R.anim.on_right_disappear);
				disappearAnimation
						.setAnimationListener(new DismissAnimationListener(this));
				v.startAnimation(disappearAnimation);
			}
		}

	}

	public OnGuideWindowListener getOnGuideWindowListener() {
		return listener;
	}

	public boolean isEnableTouch() {
		return touchEnabled;
	}

	public void setEnableTouch(boolean enableTouch) {
		this.touchEnabled = enableTouch;
	}

	public void setOnGuideWindowListener(OnGuideWindowListener listener) {
		this.listener = listener;
	}

	public void show(String imagePath) {
		// 先消除掉原先的图片和界面
		dismiss();

		this.imagePath = imagePath;

		// A new task is made on each call because an AsyncTask instance can execute only once.
		imageLoadTask = new ImageLoadTask(this);
		imageLoadTask.execute(imagePath);
	}
}
