/*
 * Static helpers for a TV gamepad app: they measure the screen, load JSON layout and key configs
 * from assets, scale and combine packed coordinates, make HTTP requests, read device identity,
 * free view bitmaps, copy raw resources and start other apps. Most of the shared state lives in
 * AppConfig's static fields. updateScreenSize fills deviceName, scaleFactor, dimenRatio,
 * dimenWidth and dimenHeight, and loadDimenInfo and loadCompressedBitmap read those fields, so
 * updateScreenSize must run first. Layout values are ints holding two 16-bit halves.
 * scaleGameConfig scales both halves, mergeGameConfig writes one half into a combined config, and
 * extractGameConfig reads one half back out along with its mode bits.
 */
package com.galdevik.tvgamepad;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdevik.tvgamepad.entity.DimenInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.google.gson.Gson;
import com.ralsadex.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * All members are static. Many int values handled here pack two unsigned 16-bit numbers: bits
 * 16-31 are the upper half and bits 0-15 the lower half, and both must stay within 0..65535 so the
 * halves don't run into each other.
 */
public final class TvGamepadUtil {

	/**
	 * Log tag used by every Log.i call in this class.
	 */
	private static String logTag = "__Util__";
	/**
	 * Public mutable defaults, so any code can reassign them at runtime; nothing in this class
	 * reads them.
	 */
	public static int defaultBtnWidth = 80;
	public static int defaultBtnHeight = 80;
	/**
	 * getDataDirectory usually returns "/data", which gives "/data/data/com.galdevik.tvgamepad".
	 */
	public static final String appDataPath = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.galdevik.tvgamepad";
	/**
	 * Key strings for the scale, x and y of each on-screen control (direction pad, left stick, the
	 * four button groups and the trigger). They are public and not final, so other code could
	 * replace them.
	 */
	public static String directionScaleKey = "shared_preferences_direction_scale";
	public static String directionXKey = "shared_preferences_direction_x";
	public static String directionYKey = "shared_preferences_direction_y";
	public static String stickLeftScaleKey = "shared_preferences_stick_left_scale";
	public static String stickLeftXKey = "shared_preferences_stick_left_x";
	public static String stickLeftYKey = "shared_preferences_stick_left_y";
	public static String buttonLeftScaleKey = "shared_preferences_button_left_scale";
	public static String buttonLeftXKey = "shared_preferences_button_left_x";
	public static String buttonLeftYKey = "shared_preferences_button_left_y";
	public static String buttonRightScaleKey = "shared_preferences_button_right_scale";
	public static String buttonRightXKey = "shared_preferences_button_right_x";
	public static String buttonRightYKey = "shared_preferences_button_right_y";
	public static String buttonTopScaleKey = "shared_preferences_button_top_scale";
	public static String buttonTopXKey = "shared_preferences_button_top_x";
	public static String buttonTopYKey = "shared_preferences_button_top_y";
	public static String buttonBottomScaleKey = "shared_preferences_button_bottom_scale";
	public static String buttonBottomXKey = "shared_preferences_button_bottom_x";
	public static String buttonBottomYKey = "shared_preferences_button_bottom_y";
	public static String buttonTriggerScaleKey = "shared_preferences_button_trigger_scale";
	public static String buttonTriggerXKey = "shared_preferences_button_trigger_x";
	public static String buttonTriggerYKey = "shared_preferences_button_trigger_y";

	/**
	 * Key strings for the direction mode and the stick-center setting, on the same pattern as the
	 * keys above.
	 */
	public static String directionModeKey = "shared_preferences_direction_mode";
	public static String stickCenterKey = "shared_preferences_stick_center";

	/**
	 * Collects the package of every activity that handles ACTION_MAIN with CATEGORY_HOME, then
	 * appends one fixed package name. The list is never empty, and that fixed name can appear
	 * twice if the query also returned it.
	 */
	public static List<String> getHomeAppPackages(Context context) {
		List<String> list = new ArrayList<String>();
		final PackageManager packageManager = context.getPackageManager();

		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// MATCH_DEFAULT_ONLY limits the result to activities that also accept CATEGORY_DEFAULT.
		final List<ResolveInfo> resolveInfo = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			String packageName = ri.activityInfo.packageName;
			list.add(packageName);
		}
		list.add("com.ralsadex.ui.qiyi");
		return list;
	}

	/**
	 * Tries two video-guide actions in order and returns false only when both startActivity calls
	 * throw, for example with ActivityNotFoundException when no app handles the action.
	 */
	public static boolean startVideoGuide(Context context) {
		boolean result = true;
		try {
			Intent intent = new Intent("com.nordabex.tcltvmarket.VIDEOGUIDE");
			// FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("external", true);
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent("com.galdevik.tvmarket.VIDEOGUIDE");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("external", true);
				context.startActivity(intent);
			} catch (Exception e1) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * readAssetText returns an empty string when the asset can't be read, so a missing or empty
	 * file gives null here. JSON that Gson can't parse is not caught and throws to the caller.
	 */
	private static KeyConfigInfo loadKeyConfig(Context context, String keyFileName) {
		KeyConfigInfo config = null;
		String jsonString = readAssetText(context, keyFileName);
		if (jsonString != null && jsonString.length() > 0) {
			Gson serializer = new Gson();
			config = serializer.fromJson(jsonString, KeyConfigInfo.class);
		}
		return config;
	}
	
	@SuppressLint("NewApi")
	public static boolean updateScreenSize(Context context) {
		boolean result = true;
		int nW = 0;
		int nH = 0;
		Resources resources = context.getResources();
		resources.getString(R.string.supportedScreen);
		DisplayMetrics dm = resources.getDisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		// Density is stored before any branch runs, so it is set even when measuring the size
		// fails.
		AppConfig.screenDensity = dm.densityDpi;
		try {
			// getRealSize on API 17+ gives the full panel size, including areas that
			// widthPixels/heightPixels leave out.
			if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point outSize = new Point();
				defaultDisplay.getRealSize(outSize);
				Log.i(logTag, "[onCreate] outSize:" + outSize.toString());
				nW = outSize.x;
				nH = outSize.y;
			} else if (sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2
					&& sdkInt <= Build.VERSION_CODES.JELLY_BEAN_MR1 - 1) {
				// On API 13-16 the hidden getRawWidth/getRawHeight methods are found by
				// reflection. If they are missing, the catch below falls back to the metrics.
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				nW = (Integer) mGetRawW.invoke(defaultDisplay);
				nH = (Integer) mGetRawH.invoke(defaultDisplay);
				Log.i(logTag, "[onCreate] mW:" + nW + " nH:" + nH);
			} else {
				nW = dm.widthPixels;
				nH = dm.heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
			nW = dm.widthPixels;
			nH = dm.heightPixels;
		}

		// Swaps so that nW is the shorter side and nH the longer, whatever the current
		// orientation.
		if (nW > nH) {
			int temp = nW;
			nW = nH;
			nH = temp;
		}
		String screenSize = "|" + nW + "x" + nH + "|";
		Log.i(logTag, "[checkSupported] screen size:" + screenSize);
		// The shorter side is stored as height and the longer as width. For a 1920x1080 panel,
		// nW=1080 and nH=1920, so dimenHeight=1080, dimenWidth=1920 and deviceName becomes
		// "1080x1920", the prefix loadDimenInfo uses for its asset name.
		AppConfig.dimenHeight = nW;
		AppConfig.dimenWidth = nH;
		AppConfig.deviceName = AppConfig.dimenHeight + "x"
				+ AppConfig.dimenWidth;
		// scaleFactor divides the shorter side by designWidth and dimenRatio divides the longer
		// side by designHeight. These are the two factors the scaling code applies to packed
		// values.
		AppConfig.scaleFactor = (float) nW / AppConfig.designWidth;
		AppConfig.dimenRatio = (float) nH / AppConfig.designHeight;
		return result;
	}

	/**
	 * Euclidean distance between points (ax, ay) and (bx, by); for (0,0) and (3,4) it returns 5.
	 */
	public static float distance(float ax, float ay, float bx, float by) {
		float dx = ax - bx;
		float dy = ay - by;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 获取高16位
	 */
	public static int getUpperHalf(int i) {
		// Shift binds tighter than &, so this is (i >> 16) & 0xFFFF. The mask removes sign
		// extension: 0xFFFF0001 gives 0xFFFF, not -1.
		return i >> 16 & 0x0000FFFF;
	}
	
	/**
	 * The upper 16 bits are scaled by scaleX and the lower 16 bits by scaleY, each truncated, or
	 * rounded up when ceil is set. Example: 0x00640032 with factors 1.5 and 2.0 gives 150 and 100,
	 * i.e. 0x00960064.
	 */
	private static int scalePackedCoord(int value, float scaleX, float scaleY, boolean ceil) {
		// Each half is read as an unsigned 16-bit number before scaling.
		int x = getUpperHalf(value);
		int y = getLower16(value);
		int newX = 0;
		int newY = 0;
		if (!ceil) {
			newX = (int) (x * scaleX);
			newY = (int) (y * scaleY);
		} else {
			// With ceil, 15 scaled by 1.5 gives 23 instead of the 22 that truncation gives.
			newX = (int) FloatMath.ceil(x * scaleX);
			newY = (int) FloatMath.ceil(y * scaleY);
		}
		int z = newX;
		// Shifting and masking keeps only the low 16 bits of newX in the upper half. newY is added
		// without a mask, so a scaled lower value above 65535 would spill into the upper half.
		z = z << 16;
		z = z & 0xFFFF0000;
		return z + newY;
	}

	/**
	 * With upper true it returns bits 0-15 of the packed value, and with false it returns bits
	 * 16-31, which matches the mode bits extractGameConfig reads for each flag.
	 */
	private static int unpackCoord(boolean upper, int packCoord) {
		if (upper) {
			return getLower16(packCoord);
		} else {
			return getUpperHalf(packCoord);
		}
	}

	/**
	 * With upper true, it keeps bits 16-31 of value and takes bits 0-15 of oldValue. Otherwise it
	 * puts value's low 16 bits at the bottom and oldValue shifted left by 16 at the top. Example:
	 * upper=false, value=0x00AA0011, oldValue=0x22 gives 0x00220011.
	 */
	private static int packCoord(boolean upper, int value, int oldValue) {
		if (upper) {
			return (value & 0xFFFF0000) | (oldValue & 0x0000FFFF);
		} else {
			return (value & 0x0000FFFF) | (oldValue << 16);
		}
	}
	
	/**
	 * Decodes the image in two passes. The first pass reads only the bounds from inputStream. The
	 * second decodes pixels from a fresh stream opened on boundFileName, because the first stream
	 * has already been read. Returns null if inputStream is null or any step throws. The passed
	 * stream is not closed here.
	 */
	public static Bitmap loadCompressedBitmap(Context context,
			FileInputStream inputStream, String boundFileName) {
		Bitmap bitmap = null;
		if (inputStream != null) {
			try {
				Log.i(logTag, "[initBackImage]");
				// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
				// The target is the landscape screen size that updateScreenSize stored, so that
				// method must have run first.
				int dstWidth = AppConfig.dimenWidth;
				int dstHeight = AppConfig.dimenHeight;
				int height = options.outHeight;
				int width = options.outWidth;
				int inSampleSize = 1;

				// Subsampling is used only when the source is larger than the screen in some
				// dimension. The larger rounded ratio is at least 1 in that case. Example:
				// 3840x2160 onto 1920x1080 gives ratios 2 and 2, so inSampleSize is 2.
				if (height > dstHeight || width > dstWidth) {

					// 计算出实际宽高和目标宽高的比率
					final int heightRatio = Math.round((float) height
							/ dstHeight);
					final int widthRatio = Math.round((float) width
							/ dstWidth);
					Log.i(logTag, "[calculateInSampleSize] src with:" + width
							+ " height:" + height);
					Log.i(logTag, "[calculateInSampleSize] dst with:" + dstWidth
							+ " height:" + dstHeight);
					Log.i(logTag, "[calculateInSampleSize] widthRatio:"
							+ widthRatio + " heightRatio:" + heightRatio);
					// 取宽高比率中较大的一个
					inSampleSize = heightRatio < widthRatio ? widthRatio
							: heightRatio;
				}

				options.inSampleSize = inSampleSize;
				Log.i(logTag, "[loadCompressImage] inSampleSize:"
						+ options.inSampleSize);
				// Pixels are decoded on this pass. The second stream is opened in
				// try-with-resources, so it is closed even if decoding throws.
				options.inJustDecodeBounds = false;
				Log.i(logTag, "[loadCompressImage]");
				try (InputStream boundStream = context.openFileInput(boundFileName)) {
					bitmap = BitmapFactory.decodeStream(boundStream, null, options);
				}
				Log.i(logTag, "[loadCompressImage]");

				if (bitmap != null) {
					int bytesCount = bitmap.getByteCount();
					Log.i(logTag, "[onCreate] bytesCount:" + bytesCount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when the resource can't be decoded. The Resources-free BitmapDrawable
	 * constructor gives the drawable no target density.
	 */
	public static BitmapDrawable loadBitmapDrawable(Context context, int resourceId) {
		BitmapDrawable drawable = null;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}
	
	/**
	 * 获取动态参数表,如果有配置文件，则使用，如果没有，则根据系统参数进行缩放
	 */
	public static DimenInfo loadDimenInfo(Context context) {
		// The result is cached in AppConfig.dimenInfo. When neither asset loads, the cache stays
		// null and the next call tries again.
		if (AppConfig.dimenInfo == null) {
			DimenInfo dimenInfo = null;
			// The device-specific asset is named from deviceName, for example
			// "1080x1920_dimen.json". If found, it is used without scaling.
			String fileName = AppConfig.deviceName + "_dimen.json";
			String jsonString = readAssetText(context, fileName);
			// 如果没有配置文件，则标记将配置文件缩放
			boolean scaledConfig = false;
			if (jsonString == null || jsonString.length() <= 0) {
				// Falls back to the design-size asset, whose values are in design units and so
				// need scaling to this screen.
				fileName = AppConfig.designWidth + "x" + AppConfig.designHeight
						+ "_dimen.json";
				jsonString = readAssetText(context, fileName);
				scaledConfig = true;
			}
			if (jsonString != null && jsonString.length() > 0) {
				Gson serializer = new Gson();
				dimenInfo = serializer.fromJson(jsonString, DimenInfo.class);
				
				if (scaledConfig) {
					float scaleFactor = AppConfig.scaleFactor;
					float dimenRatio = AppConfig.dimenRatio;
					if (dimenInfo != null) {
						int oldValue = 0;
						int lHWidthRadius = 0;
						int lHHeightRadius = 0;
						int btnWidth = 0;
						int btnHeight = 0;
						int btnLeft = 0;
						int btnTop = 0;
						int btnGap = 0;
						int btnTextSize = 0;

						float scaleX = scaleFactor;
						float scaleY = dimenRatio;
						// Text size uses the larger of the two factors, so text never shrinks by
						// more than the layout does. With factors 1.5 and 1.0 the base is 1.5.
						float btnTextBaseScale = (scaleFactor >= dimenRatio) ? scaleFactor
								: dimenRatio;
						float scaleBase = scaleFactor;

						// 扳机半径
						oldValue = dimenInfo.getTriggerWidthRadius();
						// Width-type values scale the upper half by scaleX and the lower by
						// scaleY. The height-type values below pass the two factors swapped.
						lHWidthRadius = scalePackedCoord(oldValue, scaleX,
								scaleY, false);
						dimenInfo.setTriggerWidthRadius(lHWidthRadius);

						oldValue = dimenInfo.getTriggerHeightRadius();
						lHHeightRadius = scalePackedCoord(oldValue, scaleY,
								scaleX, false);
						dimenInfo.setTriggerHeightRadius(lHHeightRadius);

						// 按钮尺寸
						oldValue = dimenInfo.getBtnWidth();
						btnWidth = scalePackedCoord(oldValue, scaleX,
								scaleY, false);
						dimenInfo.setBtnWidth(btnWidth);

						oldValue = dimenInfo.getBtnHeight();
						btnHeight = scalePackedCoord(oldValue, scaleY, scaleX,
								false);
						dimenInfo.setBtnHeight(btnHeight);

						// 按钮边距
						oldValue = dimenInfo.getBtnLeft();
						btnLeft = scalePackedCoord(oldValue, scaleX, scaleY,
								false);
						dimenInfo.setBtnLeft(btnLeft);

						oldValue = dimenInfo.getBtnTop();
						btnTop = scalePackedCoord(oldValue, scaleY, scaleX,
								false);
						dimenInfo.setBtnTop(btnTop);

						// 按钮间距
						oldValue = dimenInfo.getBtnGap();
						// Gap and key radius use scaleFactor for both halves, so they stay the
						// same in either direction.
						btnGap = scalePackedCoord(oldValue, scaleBase,
								scaleBase, false);
						dimenInfo.setBtnGap(btnGap);

						// 按钮文字
						oldValue = dimenInfo.getBtnTextSize();
						// Text size is rounded up instead of truncated, so a 15 scaled by 1.5
						// becomes 23, not 22.
						btnTextSize = scalePackedCoord(oldValue,
								btnTextBaseScale, btnTextBaseScale, true);
						dimenInfo.setBtnTextSize(btnTextSize);

						int keyRadius = dimenInfo.getKeyRadius();
						keyRadius = scalePackedCoord(keyRadius, scaleBase,
								scaleBase, false);
						dimenInfo.setKeyRadius(keyRadius);
					}
				}
			}
			AppConfig.dimenInfo = dimenInfo;
		}
		return AppConfig.dimenInfo;
	}
	
	
	/**
	 * Scales the positions and radii of every control in place and returns the same object; the
	 * mode is left unchanged. Example for a Dx of 0x00640032 with factors 2.0 and 1.5: upper 100
	 * becomes 200 and lower 50 becomes 75. The call mutates the argument, so running it twice
	 * scales twice.
	 */
	public static GameConfigInfo scaleGameConfig(GameConfigInfo gameConfig, float scaleFactor, float dimenRatio) {
		if (gameConfig == null) {
			return null;
		}
		float scaleX = scaleFactor;
		float scaleY = dimenRatio;
		float scaleBase = scaleFactor;

		int x = 0;
		int y = 0;
		int radius = 0;

		// Direction Position and Radius
		x = gameConfig.getDx();
		// For x fields the upper half is scaled by scaleX and the lower half by scaleY. The y
		// fields below pass the two factors swapped. Radii use scaleFactor for both halves.
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setDx(x);

		y = gameConfig.getDy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setDy(y);

		radius = gameConfig.getDr();
		radius = scalePackedCoord(radius, scaleBase, scaleBase, false);
		gameConfig.setDr(radius);

		// Stick Left Position and Radius
		x = gameConfig.getSLx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setSLx(x);

		y = gameConfig.getSLy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setSLy(y);

		radius = gameConfig.getSLr();
		radius = scalePackedCoord(radius, scaleBase, scaleBase, false);
		gameConfig.setSLr(radius);

		// Stick Right Position and Radius
		x = gameConfig.getSRx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setSRx(x);

		y = gameConfig.getSRy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setSRy(y);

		radius = gameConfig.getSRr();
		radius = scalePackedCoord(radius, scaleBase, scaleBase, false);
		gameConfig.setSRr(radius);

		// X Position
		x = gameConfig.getXx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setXx(x);
		y = gameConfig.getXy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setXy(y);

		// Y Position
		x = gameConfig.getYx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setYx(x);
		y = gameConfig.getYy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setYy(y);

		// A Position
		x = gameConfig.getAx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setAx(x);
		y = gameConfig.getAy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setAy(y);

		// B Position
		x = gameConfig.getBx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setBx(x);
		y = gameConfig.getBy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setBy(y);

		// Left Position
		x = gameConfig.getLx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setLx(x);
		y = gameConfig.getLy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setLy(y);

		// Right Position
		x = gameConfig.getRx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setRx(x);
		y = gameConfig.getRy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setRy(y);

		// L2 Position
		x = gameConfig.getL2x();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setL2x(x);
		y = gameConfig.getL2y();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setL2y(y);

		// R2 Position
		x = gameConfig.getR2x();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setR2x(x);
		y = gameConfig.getR2y();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setR2y(y);

		// DU Position
		x = gameConfig.getDUx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setDUx(x);
		y = gameConfig.getDUy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setDUy(y);

		// DD Position
		x = gameConfig.getDDx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setDDx(x);
		y = gameConfig.getDDy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setDDy(y);

		// DL Position
		x = gameConfig.getDLx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setDLx(x);
		y = gameConfig.getDLy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setDLy(y);

		// DR Position
		x = gameConfig.getDRx();
		x = scalePackedCoord(x, scaleX, scaleY, false);
		gameConfig.setDRx(x);
		y = gameConfig.getDRy();
		y = scalePackedCoord(y, scaleY, scaleX, false);
		gameConfig.setDRy(y);

		return gameConfig;
	}
	
	/**
	 * Keeps only one half of the mode word in place, for example 0x00050003 becomes 0x00050000
	 * with upper true and 0x00000003 with false. It mutates and returns the passed object.
	 */
	public static GameConfigInfo selectModeHalf(GameConfigInfo gameConfig, boolean upper) {
		if (gameConfig == null) {
			return null;
		}
		int mode = gameConfig.getMode();
		if (upper) {
			mode = mode & 0xFFFF0000;
		} else {
			mode = mode & 0x0000FFFF;
		}
		gameConfig.setMode(mode);
		return gameConfig;
	}
	
	/**
	 * 用于根据单配置文件更新到主配置文件中
	 */
	public static GameConfigInfo mergeGameConfig(boolean upper, GameConfigInfo oldConfig,
			GameConfigInfo newConfig) {
		// combineInfo is oldConfig itself, so the old config is changed in place and returned. If
		// either argument is null, it returns null after logging.
		GameConfigInfo combineInfo = null;
		if (oldConfig != null && newConfig != null) {
			int oldValue = 0;
			int newValue = 0;
			int newMode = 0;
			int oldMode = 0;
			int value = 0;
			combineInfo = oldConfig;

			// Direction Position and Radius
			oldValue = oldConfig.getDx();
			newValue = newConfig.getDx();
			// The old value is passed as packCoord's value and the new as its oldValue. With upper
			// true, the result keeps the old upper half and takes the new lower half. With false,
			// it keeps the old lower half and moves the new value's low 16 bits into the upper
			// half.
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDx(value);

			oldValue = oldConfig.getDy();
			newValue = newConfig.getDy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDy(value);

			oldValue = oldConfig.getDr();
			newValue = newConfig.getDr();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDr(value);

			// Stick Left Position and Radius
			oldValue = oldConfig.getSLx();
			newValue = newConfig.getSLx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSLx(value);

			oldValue = oldConfig.getSLy();
			newValue = newConfig.getSLy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSLy(value);

			oldValue = oldConfig.getSLr();
			newValue = newConfig.getSLr();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSLr(value);

			// Stick Right Position and Radius
			oldValue = oldConfig.getSRx();
			newValue = newConfig.getSRx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSRx(value);

			oldValue = oldConfig.getSRy();
			newValue = newConfig.getSRy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSRy(value);

			oldValue = oldConfig.getSRr();
			newValue = newConfig.getSRr();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setSRr(value);

			// X Position
			oldValue = oldConfig.getXx();
			newValue = newConfig.getXx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setXx(value);
			oldValue = oldConfig.getXy();
			newValue = newConfig.getXy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setXy(value);

			// Y Position
			oldValue = oldConfig.getYx();
			newValue = newConfig.getYx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setYx(value);
			oldValue = oldConfig.getYy();
			newValue = newConfig.getYy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setYy(value);

			// A Position
			oldValue = oldConfig.getAx();
			newValue = newConfig.getAx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setAx(value);
			oldValue = oldConfig.getAy();
			newValue = newConfig.getAy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setAy(value);

			// B Position
			oldValue = oldConfig.getBx();
			newValue = newConfig.getBx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setBx(value);
			oldValue = oldConfig.getBy();
			newValue = newConfig.getBy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setBy(value);

			// Left Position
			oldValue = oldConfig.getLx();
			newValue = newConfig.getLx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setLx(value);
			oldValue = oldConfig.getLy();
			newValue = newConfig.getLy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setLy(value);

			// Right Position
			oldValue = oldConfig.getRx();
			newValue = newConfig.getRx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setRx(value);
			oldValue = oldConfig.getRy();
			newValue = newConfig.getRy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setRy(value);

			// L2 Position
			oldValue = oldConfig.getL2x();
			newValue = newConfig.getL2x();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setL2x(value);
			oldValue = oldConfig.getL2y();
			newValue = newConfig.getL2y();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setL2y(value);

			// R2 Position
			oldValue = oldConfig.getR2x();
			newValue = newConfig.getR2x();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setR2x(value);
			oldValue = oldConfig.getR2y();
			newValue = newConfig.getR2y();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setR2y(value);

			// DU Position
			oldValue = oldConfig.getDUx();
			newValue = newConfig.getDUx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDUx(value);
			oldValue = oldConfig.getDUy();
			newValue = newConfig.getDUy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDUy(value);

			// DD Position
			oldValue = oldConfig.getDDx();
			newValue = newConfig.getDDx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDDx(value);
			oldValue = oldConfig.getDDy();
			newValue = newConfig.getDDy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDDy(value);

			// DL Position
			oldValue = oldConfig.getDLx();
			newValue = newConfig.getDLx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDLx(value);
			oldValue = oldConfig.getDLy();
			newValue = newConfig.getDLy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDLy(value);

			// DR Position
			oldValue = oldConfig.getDRx();
			newValue = newConfig.getDRx();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDRx(value);
			oldValue = oldConfig.getDRy();
			newValue = newConfig.getDRy();
			value = TvGamepadUtil.packCoord(upper, oldValue, newValue);
			combineInfo.setDRy(value);

			// Mode bits per half are bit 0 for enabled, bit 1 for direction mode (set when
			// directionMode is nonzero) and bit 2 copied from the new mode. upper true uses bits
			// 0-2 and false uses bits 16-18.
			oldMode = oldConfig.getMode();
			if (newConfig.isEnable(upper)) {
				newMode = newConfig.getMode();
				int directionMode = newConfig.getDirectionMode();

				if (upper) {
					// Example: oldMode 0, directionMode 1 and newMode 4 give 1|2|4 = 7.
					oldMode = oldMode | 1;
					if (directionMode == 0) {
						oldMode = oldMode & ~2;
					} else {
						oldMode = oldMode | 2;
					}
					oldMode = oldMode & ~4;
					oldMode = oldMode | (newMode & 4);
				} else {
					oldMode = oldMode | (1 << 16);
					if (directionMode == 0) {
						// 0xFFFDFFFF clears bit 17 and 0xFFFBFFFF below clears bit 18 before bit
						// 18 is copied from the new mode.
						oldMode = oldMode & 0xFFFDFFFF;
					} else {
						oldMode = oldMode | (1 << 17);
					}
					oldMode = oldMode & 0xFFFBFFFF;
					oldMode = oldMode | (newMode & 0x00040000);
				}
			} else {
				if (upper) {
					// When the new config is disabled, that side's 16 mode bits are cleared and
					// the other side's bits are kept.
					oldMode = oldMode & 0xFFFF0000;
				} else {
					oldMode = oldMode & 0x0000FFFF;
				}
			}
			combineInfo.setMode(oldMode);

		} else {
			Log.i(logTag, "[updateGameConfig] params null,combineInfo:"
					+ oldConfig + " singleInfo:" + newConfig);
		}
		return combineInfo;
	}

	/**
	 * Performs a GET and returns the response body stream for status 200 or 206. For any other
	 * status the body is consumed before throwing, which frees the connection. The caller must
	 * close the returned stream.
	 */
	public static InputStream fetchHttpStream(String urlString,
			boolean useProxy) throws Exception {
		InputStream inputStream = null;
		try {
			HttpResponse response = executeHttp(urlString, useProxy, true,
					null);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpURLConnection.HTTP_PARTIAL
					|| responseCode == HttpURLConnection.HTTP_OK) {
				if (response.getEntity() == null) {
					throw new Exception("Error to getEntity()");
				}
				inputStream = response.getEntity().getContent();
			} else {
				EntityUtils.consume(response.getEntity());
				throw new Exception("status code is not "
						+ HttpURLConnection.HTTP_OK + " -- "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			throw e;
		}
		return inputStream;
	}

	/**
	 * Same as fetchHttpStream but sends a POST. entityBytes becomes the body, and none is sent
	 * when it is null.
	 */
	public static InputStream postHttpStream(String urlString,
			boolean useProxy, byte[] entityBytes) throws Exception {
		InputStream inputStream = null;
		try {
			HttpResponse response = TvGamepadUtil.executeHttp(urlString,
					useProxy, false, entityBytes);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpURLConnection.HTTP_PARTIAL
					|| responseCode == HttpURLConnection.HTTP_OK) {
				if (response.getEntity() == null) {
					throw new Exception("Error to getEntity()");
				}
				inputStream = response.getEntity().getContent();
			} else {
				EntityUtils.consume(response.getEntity());
				String error = "status code is not "
						+ HttpURLConnection.HTTP_OK + " -- "
						+ response.getStatusLine().getStatusCode();
				throw new Exception(error);
			}
		} catch (Exception e) {
			throw e;
		}
		return inputStream;
	}

	/**
	 * Ten digits for month, day, hour, minute and second, with no year, in the default time zone.
	 */
	public static String getTimestamp() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		return format.format(date);
	}

	public static String getDeviceModel(ContentResolver cr) {
		String result = "";
		// Only layout type 2 looks up a model through a class loaded by name. If that class or
		// method is missing, or it returns nothing, Utils.getClientType is tried next.
		if (AppConfig.layoutType == 2) {
			try {
				Class<?> sqlCommonClass = Class
						.forName("com.ralsadex.device.authentication.SqlCommon");
				Log.i(logTag, "Class SqlCommon:" + sqlCommonClass);
				Method getDeviceModel = sqlCommonClass.getDeclaredMethod(
						"getDeviceModel", ContentResolver.class);
				Log.i(logTag, "Method getClientType:" + getDeviceModel);
				// A static method is invoked, so the receiver argument is ignored.
				result = (String) getDeviceModel.invoke(sqlCommonClass, cr);
				Log.i(logTag, "ClientType:" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null || result.equals("")) {
				result = Utils.getClientType(cr);
			}
		} else {
			result = "";
		}
		// Every other layout type falls back straight to Build.MODEL.
		if (result == null || result.equals("")) {
			result = android.os.Build.MODEL;
		}
		// Spaces are removed, so "AB 12" becomes "AB12".
		if (result != null) {
			result = result.replaceAll(" ", "");
		}
		return result;
	}

	/**
	 * Tries in order: the reflective getDum lookup, Utils.getDNumber (both only for layout type
	 * 2), then the telephony device id. Never returns null; an empty string means nothing was
	 * found.
	 */
	public static String getDeviceNumber(Context context, ContentResolver cr) {
		String result = "";
		if (AppConfig.layoutType == 2) {
			try {
				Class<?> sqlCommonClass = Class
						.forName("com.ralsadex.device.authentication.SqlCommon");
				Log.i(logTag, "Class SqlCommon:" + sqlCommonClass);
				Method getDNumber = sqlCommonClass.getDeclaredMethod("getDum",
						ContentResolver.class);
				Log.i(logTag, "Method getDNumber:" + getDNumber);
				result = (String) getDNumber.invoke(sqlCommonClass, cr);
				Log.i(logTag, "DNumber:" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null || result.equals("")) {
				result = Utils.getDNumber(cr);
			}
		} else {
			result = "";
		}
		if (result == null || result.equals("")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// tm.getDeviceId can return null, for example on devices with no telephony; the checks
			// below turn that into an empty string.
			result = tm.getDeviceId();
			Log.i(logTag, "[getDNumber] deviceId:" + result);
		}
		if (result == null || result.equals("")) {
			result = "";
		}
		
		if (result != null) {
			result = result.replaceAll(" ", "");
		}
		return result;
	}

	/**
	 * Lines are joined without separators, so line breaks are dropped; JSON doesn't need them.
	 * Uses the platform default charset. Returns "" when the asset is missing or can't be read,
	 * because the exception is caught.
	 */
	public static String readAssetText(Context context, String name) {
		Log.i(logTag, "[getFromAssets] fileName:" + name);
		String jsonString = "";
		try (InputStream inputStream = context.getResources().getAssets()
					.open(name)) {
			InputStreamReader inputReader = new InputStreamReader(inputStream);
			BufferedReader bufferReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder stringBuilder = new StringBuilder();
			while ((line = bufferReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			jsonString = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Builds a new client for each call, with 20-second connect and read timeouts and Nagle's
	 * algorithm off. Exceptions from execute reach the caller.
	 */
	private static HttpResponse executeHttp(String url, boolean useProxy,
			boolean isGet, byte[] postData) throws Exception {
		BasicHttpParams httpParams = null;
		HttpClient httpClient = null;
		HttpRequestBase httpRequest = null;

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		httpClient = new DefaultHttpClient(httpParams);

		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		// The system default proxy is applied only when useProxy is true. getDefaultPort returns
		// -1 when no proxy is set.
		if (useProxy) {
			// 获取代理的host与端口号
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			Log.i(logTag, "wifi not open:host:" + host + " port:" + port);
			if (host != null && port != -1) {
				HttpHost httpHost = new HttpHost(host, port);
				httpClient
						.getParams()
						.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								httpHost);
			}
		}
		if (isGet) {
			httpRequest = new HttpGet(url);
		} else {
			httpRequest = new HttpPost(url);
			if (postData != null) {
				ByteArrayEntity postEntity = new ByteArrayEntity(postData);
				((HttpPost) httpRequest).setEntity(postEntity);
			}
		}

		// 设置请求头
		{
			httpRequest.setHeader("User-Agent",
					"Mozilla/5.0 ( compatible ) ");
			httpRequest.setHeader("Charset", "UTF-8");
			httpRequest.setHeader("Accept-Language", "zh-CN");
			httpRequest.setHeader("Accept", "*/*");
			httpRequest.setHeader("Referer", url);
			// "Connection: close" asks the server not to keep the socket open after this one
			// exchange.
			httpRequest.setHeader("Connection", "close");
		}
		HttpResponse response = httpClient.execute(httpRequest);
		return response;
	}

	/**
	 * Recursion passes false for every child, so all descendants are always cleared. isRecycleSelf
	 * only decides the root: true skips the root's own background and image, false clears them
	 * too.
	 */
	public static void recycleViewResources(View view, boolean isRecycleSelf) {
		if (view != null) {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					recycleViewResources(viewGroup.getChildAt(i), false);
				}
			}
			if (!isRecycleSelf) {
				Log.i(logTag,
						"[recycleResourceFromView] view:"
								+ view.toString());
				Drawable background = view.getBackground();
				Log.i(logTag, "[recycleResourceFromView] drawable:"
						+ background);
				Bitmap bitmap = null;
				BitmapDrawable drawable = null;
				if (background != null && background instanceof BitmapDrawable) {
					Log.i(logTag, "[recycleResourceFromView] drawable");
					drawable = (BitmapDrawable) background;
					bitmap = drawable.getBitmap();
				}
				// The background is detached before its bitmap is recycled, so the view no longer
				// draws a recycled bitmap. Clearing the callback drops the drawable's link back to
				// the view.
				view.setBackgroundDrawable(null);
				if (drawable != null) {
					drawable.setCallback(null);
				}

				// isRecycled stops a second recycle when the same bitmap backs several views.
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.i(logTag,
							"[recycleResourceFromView] recycle background bitmap:"
									+ bitmap);
					bitmap.recycle();
				}
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					recycleImageResources(imageView);
				}
			}
		}
	}
	
	/**
	 * Clears the image and recycles its bitmap in the same detach-then-recycle order as for
	 * backgrounds. A drawable that isn't a BitmapDrawable is still removed but nothing is
	 * recycled.
	 */
	public static void recycleImageResources(ImageView imageView) {
		Log.i(logTag,
				"[recycleImagesFromView] view:"
						+ imageView.toString());
		if (imageView instanceof ImageView) {
			Drawable drawable = imageView.getDrawable();
			Log.i(logTag, "[recycleImagesFromView] drawable:" + drawable);
			Bitmap bitmap = null;
			BitmapDrawable bitmapDrawable = null;
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Log.i(logTag, "[recycleImagesFromView] drawable");
				bitmapDrawable = (BitmapDrawable) drawable;
				bitmap = bitmapDrawable.getBitmap();
			}
			imageView.setImageBitmap(null);

			if (bitmapDrawable != null) {
				bitmapDrawable.setCallback(null);
			}

			if (bitmap != null && !bitmap.isRecycled()) {
				Log.i(logTag, "[recycleImagesFromView] recycle bitmap:"
						+ bitmap);
				bitmap.recycle();
			}
		}
	}

	/**
	 * Returns true only when the copy finishes and the rename succeeds. Any exception returns
	 * false, and the streams are closed in finally.
	 */
	public static boolean copyRawFile(Context context, int resId, File dstFile, File tmpFile) {
		boolean result = true;
		Log.i(logTag, "[copyRawFile] dstFile:" + dstFile.getAbsolutePath());
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			File dir = dstFile.getParentFile();
			// The parent directory is created first, because FileOutputStream fails when the
			// folder is missing.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			inputStream = context.getResources().openRawResource(resId);
			outputStream = new FileOutputStream(tmpFile);
			byte buffer[] = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			// The content is copied to tmpFile, which then replaces dstFile; a failed rename
			// fails the copy.
			result = tmpFile.renameTo(dstFile);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e2) {
			}
		}
		return result;
	}
	
	/**
	 * Copies a raw resource over the app's database file named dbName, creating its folder as
	 * needed. Existing content is overwritten. On failure it returns false, and a partly written
	 * file may be left behind.
	 */
	public static boolean copyDefaultDb(Context context, String dbName, int dbResoureId) {
		boolean result = true;
		File destFile = context.getDatabasePath(dbName);
		Log.i(logTag,
				"[copyDefaultDbFromRaw] dstFile:" + destFile.getAbsolutePath());
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			destFile.getParentFile().mkdirs();
			inputStream = context.getResources().openRawResource(
					dbResoureId);
			outputStream = new FileOutputStream(destFile);
			byte buffer[] = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e2) {
			}
		}
		return result;
	}
	
	/**
	 * Loads a native library from an absolute path.
	 * 
	 * @return false if the library could not be loaded
	 */
	public static boolean loadNativeLib(String path) {
		// Catching Throwable also covers UnsatisfiedLinkError, which is an Error, not an
		// Exception.
		try {
			Log.i(logTag, "[loadLib] path:" + path);
			System.load(path);
			return true;
		} catch (Throwable t) {
			Log.i(logTag, "WARNING: Could not load lib:" + path);
			return false;
		}
	}

	/**
	 * 获取低16位
	 */
	public static int getLower16(int i) {
		// Example: 0x00640032 gives 0x32, which is 50.
		return i & 0x0000FFFF;
	}
	
	/**
	 * Returns null when the package isn't installed, because NameNotFoundException is caught.
	 */
	public static PackageInfo getPackageInfo(Context context, String packName) {
		PackageInfo info = null;
		PackageManager pm = context.getPackageManager();
		try {
			info = pm.getPackageInfo(packName, 0);
		} catch (Exception e) {

		}
		return info;
	}
	
	/**
	 * 用于根据主配置文件获取单配置文件
	 */
	public static GameConfigInfo extractGameConfig(boolean upper, GameConfigInfo combineInfo,
			GameConfigInfo singleInfo) {
		// Returns null when combineInfo is null or the chosen side isn't enabled. Otherwise it
		// fills singleInfo, or a new object, with that side's unpacked values and returns it.
		GameConfigInfo result = null;
		if (combineInfo == null) {
			return null;
		}
		if (singleInfo == null) {
			singleInfo = new GameConfigInfo();
		}
		result = singleInfo;
		int newValue = 0;
		int oldValue = 0;
		int oldMode = 0;
		// 是否启用按键配置
		oldMode = combineInfo.getMode();

		boolean enable = false;
		if (upper) {
			// The enable flag is bit 0 when upper is true and bit 16 otherwise, the same bits
			// mergeGameConfig sets.
			enable = (oldMode & 1) == 1;
		} else {
			enable = ((oldMode >> 16) & 1) == 1;
		}

		if (!enable) {
			return null;
		}

		// Direction Position and Radius
		oldValue = combineInfo.getDx();
		newValue = unpackCoord(upper, oldValue);
		result.setDx(newValue);

		oldValue = combineInfo.getDy();
		newValue = unpackCoord(upper, oldValue);
		result.setDy(newValue);

		oldValue = combineInfo.getDr();
		newValue = unpackCoord(upper, oldValue);
		result.setDr(newValue);

		// Stick Left Position and Radius
		oldValue = combineInfo.getSLx();
		newValue = unpackCoord(upper, oldValue);
		result.setSLx(newValue);

		oldValue = combineInfo.getSLy();
		newValue = unpackCoord(upper, oldValue);
		result.setSLy(newValue);

		oldValue = combineInfo.getSLr();
		newValue = unpackCoord(upper, oldValue);
		result.setSLr(newValue);

		// Stick Right Position and Radius
		oldValue = combineInfo.getSRx();
		newValue = unpackCoord(upper, oldValue);
		result.setSRx(newValue);

		oldValue = combineInfo.getSRy();
		newValue = unpackCoord(upper, oldValue);
		result.setSRy(newValue);

		oldValue = combineInfo.getSRr();
		newValue = unpackCoord(upper, oldValue);
		result.setSRr(newValue);

		// X Position
		oldValue = combineInfo.getXx();
		newValue = unpackCoord(upper, oldValue);
		result.setXx(newValue);

		oldValue = combineInfo.getXy();
		newValue = unpackCoord(upper, oldValue);
		result.setXy(newValue);

		// Y Position
		oldValue = combineInfo.getYx();
		newValue = unpackCoord(upper, oldValue);
		result.setYx(newValue);

		oldValue = combineInfo.getYy();
		newValue = unpackCoord(upper, oldValue);
		result.setYy(newValue);

		// A Position
		oldValue = combineInfo.getAx();
		newValue = unpackCoord(upper, oldValue);
		result.setAx(newValue);

		oldValue = combineInfo.getAy();
		newValue = unpackCoord(upper, oldValue);
		result.setAy(newValue);

		// B Position
		oldValue = combineInfo.getBx();
		newValue = unpackCoord(upper, oldValue);
		result.setBx(newValue);

		oldValue = combineInfo.getBy();
		newValue = unpackCoord(upper, oldValue);
		result.setBy(newValue);

		// Left Position
		oldValue = combineInfo.getLx();
		newValue = unpackCoord(upper, oldValue);
		result.setLx(newValue);

		oldValue = combineInfo.getLy();
		newValue = unpackCoord(upper, oldValue);
		result.setLy(newValue);

		// Right Position
		oldValue = combineInfo.getRx();
		newValue = unpackCoord(upper, oldValue);
		result.setRx(newValue);

		oldValue = combineInfo.getRy();
		newValue = unpackCoord(upper, oldValue);
		result.setRy(newValue);

		// L2 Position
		oldValue = combineInfo.getL2x();
		newValue = unpackCoord(upper, oldValue);
		result.setL2x(newValue);

		oldValue = combineInfo.getL2y();
		newValue = unpackCoord(upper, oldValue);
		result.setL2y(newValue);

		// R2 Position
		oldValue = combineInfo.getR2x();
		newValue = unpackCoord(upper, oldValue);
		result.setR2x(newValue);

		oldValue = combineInfo.getR2y();
		newValue = unpackCoord(upper, oldValue);
		result.setR2y(newValue);

		// DU Position
		oldValue = combineInfo.getDUx();
		newValue = unpackCoord(upper, oldValue);
		result.setDUx(newValue);

		oldValue = combineInfo.getDUy();
		newValue = unpackCoord(upper, oldValue);
		result.setDUy(newValue);

		// DD Position
		oldValue = combineInfo.getDDx();
		newValue = unpackCoord(upper, oldValue);
		result.setDDx(newValue);

		oldValue = combineInfo.getDDy();
		newValue = unpackCoord(upper, oldValue);
		result.setDDy(newValue);

		// DL Position
		oldValue = combineInfo.getDLx();
		newValue = unpackCoord(upper, oldValue);
		result.setDLx(newValue);

		oldValue = combineInfo.getDLy();
		newValue = unpackCoord(upper, oldValue);
		result.setDLy(newValue);

		// DR Position
		oldValue = combineInfo.getDRx();
		newValue = unpackCoord(upper, oldValue);
		result.setDRx(newValue);

		oldValue = combineInfo.getDRy();
		newValue = unpackCoord(upper, oldValue);
		result.setDRy(newValue);

		// Example: oldMode 0x00030007 with upper true gives directionMode (7>>1)&1 = 1 and mode
		// 0x0007. With false it gives (3>>1)&1 = 1 and mode 0x00030000, with the upper bits left
		// unshifted.
		int directionMode = ((upper ? oldMode : oldMode >> 16) >> 1) & 0x0001;
		result.setDirectionMode(directionMode);
		if (upper) {
			oldMode = oldMode & 0x0000FFFF;
		} else {
			oldMode = oldMode & 0xFFFF0000;
		}
		result.setMode(oldMode);
		return result;
	}

	public static KeyConfigInfo getKeyConfig(Context context) {
		// Returns null when the asset is missing or empty.
		return loadKeyConfig(context, "KeyConfig.json");
	}

	public static String getTopPackageName(Context context) {
		String packageName = null;
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads the top activity of the most recent task. Any failure, such as an empty task
			// list or a refused call, returns null.
			packageName = activityManager.getRunningTasks(1).get(0).topActivity
					.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
			packageName = null;
		}
		return packageName;
	}

	// 55 scaled pixels converted to pixels
	public static int getDefaultScaledSize(Context context) {
		// Adding 0.5 before truncation rounds to the nearest pixel; scaledDensity 2.0 gives 110.
		return (int) (context.getResources().getDisplayMetrics().scaledDensity * 55.0f + 0.5f);
	}

	public static void forceStopPackage(Context context, String packageName) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// forceStopPackage is found by reflection. A missing method or a refused call is only
			// printed, and nothing tells the caller it failed.
			Class.forName("android.app.ActivityManager")
					.getMethod("forceStopPackage", String.class)
					.invoke(activityManager, packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap loadWaitingCenterImage(Context context) {
		// Returns null if the resource can't be decoded.
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.waitting_center_img);
	}

	public static KeyConfigInfo getRemoteControlConfig(Context context) {
		// Same loader as getKeyConfig, with a different asset; returns null when the asset is
		// missing or empty.
		return loadKeyConfig(context, "RemoteControlConfig.json");
	}

	public static boolean launchMarket(Context context, String packageName) {
		boolean result = true;
		PackageManager packageManager = context.getPackageManager();
		// Null means the package has no launchable activity or isn't installed, and the method
		// returns false.
		Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			System.out.println("market not found!");
			result = false;
		} else {
			Bundle bundle = new Bundle();
			// The "inject" extra and the VIEW action are added to the launch intent.
			// FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
			bundle.putBoolean("inject", true);
			launchIntent.putExtras(bundle);
			launchIntent.setAction(Intent.ACTION_VIEW);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
		return result;
	}
}
