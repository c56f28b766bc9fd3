/*
 * Static helpers for an on-screen gamepad: screen measurement, layout scaling, asset and database
 * copying, preference storage, HTTP fetches, device identity lookups and activity launching.
 * Layout values in GameConfigInfo and DimenInfo pack two 16-bit numbers into one int, and the pack
 * and unpack helpers here pick the lower half when isCombined is true and the upper half when it
 * is false. The mode word splits the same way, with flags at bits 0, 1 and 2 of each half.
 * checkSupported fills Constant's screen size, resolution string and reference ratios, and
 * getDimenInfoFromAsset reads those values to choose and scale its JSON, so checkSupported must
 * run first. getSingleGameConfig and updateGameConfig move one half out of a packed config and
 * back into it, while the two getScale methods rescale both halves through scalePoint.
 */
package com.galdevik.tvgamepad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galdevik.tvgamepad.entity.DimenInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.google.gson.Gson;
import com.ralsadex.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, and the only state kept between calls lives in Constant and in
 * SharedPreferences.
 */
public class Util {
	/**
	 * Tag passed to DebugTool and Log by most methods here. execute, and checkSupported's size
	 * line, log with an empty tag instead.
	 */
	private static String logTag = "__Util__";
	public static final String PACKAGE_NAME = "com.galdevik.tvgamepad";
	/**
	 * Used by isServiceRunning. A LocalSocketAddress built from a bare name lives in the abstract
	 * namespace, not on the file system.
	 */
	public static final String SOCKET_ADDRESS = PACKAGE_NAME;
	public static int DEFAULT_BUTTON_LENGTH = 80;
	public static int DEFAULT_STICK_LENGTH = 80;
	/**
	 * With the usual data directory /data, this yields /data/data/com.galdevik.tvgamepad.
	 */
	public static final String JAR_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	/**
	 * These preference keys come in scale, x and y triples per control. They are mutable statics
	 * rather than constants, so reassigning one changes the key for every later read and write.
	 */
	public static String S_P_DIRECTION_SCALE = "shared_preferences_direction_scale";
	public static String S_P_DIRECTION_X = "shared_preferences_direction_x";
	public static String S_P_DIRECTION_Y = "shared_preferences_direction_y";

	public static String S_P_STICK_LEFT_SCALE = "shared_preferences_stick_left_scale";
	public static String S_P_STICK_LEFT_X = "shared_preferences_stick_left_x";
	public static String S_P_STICK_LEFT_Y = "shared_preferences_stick_left_y";

	public static String S_P_BUTTON_LEFT_SCALE = "shared_preferences_button_left_scale";
	public static String S_P_BUTTON_LEFT_X = "shared_preferences_button_left_x";
	public static String S_P_BUTTON_LEFT_Y = "shared_preferences_button_left_y";

	public static String S_P_BUTTON_RIGHT_SCALE = "shared_preferences_button_right_scale";
	public static String S_P_BUTTON_RIGHT_X = "shared_preferences_button_right_x";
	public static String S_P_BUTTON_RIGHT_Y = "shared_preferences_button_right_y";
    
	public static String S_P_BUTTON_TOP_SCALE = "shared_preferences_button_top_scale";
	public static String S_P_BUTTON_TOP_X = "shared_preferences_button_top_x";
	public static String S_P_BUTTON_TOP_Y = "shared_preferences_button_top_y";
	
	public static String S_P_BUTTON_BOTTOM_SCALE = "shared_preferences_button_bottom_scale";
	public static String S_P_BUTTON_BOTTOM_X = "shared_preferences_button_bottom_x";
	public static String S_P_BUTTON_BOTTOM_Y = "shared_preferences_button_bottom_y";
	
	public static String S_P_BUTTON_TRIGGRT_SCALE = "shared_preferences_button_trigger_scale";
	public static String S_P_BUTTON_TRIGGRT_X = "shared_preferences_button_trigger_x";
	public static String S_P_BUTTON_TRIGGRT_Y = "shared_preferences_button_trigger_y";
	
	/**
	 * Single-value mode keys, kept apart from the scale, x and y triples.
	 */
	public static String S_P_DIRECTION_MODE = "shared_preferences_direction_mode";
	public static String S_P_STICK_MODE = "shared_preferences_stick_center";
	
	/**
	 * 按比例缩放高16位(竖屏)和低16位(横屏)的值
	 * 
	 * @param isText
	 *            为true时向上取整
	 */
	private static int scalePoint(int value, float ratioX, float ratioY,
			boolean isText) {
		// Both halves are unpacked as unsigned values from 0 to 65535. ratioX scales the upper
		// half and ratioY the lower. For example, 0x00640032 (100, 50) with ratioX 1.5 and ratioY
		// 2 becomes (150, 100), which packs to 0x00960064.
		int potraitValue = getPotraitValue(value);
		int landValue = getLandValue(value);
		int potraitVal = 0;
		int landVal = 0;
		// Without isText, casting to int truncates toward zero, so 1.5 × 11 = 16.5 becomes 16.
		// With isText it rounds up to 17, so scaled text is never made smaller by rounding.
		if (!isText) {
			potraitVal = (int) (ratioX * potraitValue);
			landVal = (int) (ratioY * landValue);

		} else {
			potraitVal = (int) FloatMath.ceil(ratioX * potraitValue);
			landVal = (int) FloatMath.ceil(ratioY * landValue);
		}
		// The mask keeps only the shifted upper result. The lower result is then added rather than
		// masked, so the halves stay apart only while the scaled lower value fits in 0 to 65535.
		value = potraitVal << 16 & 0xffff0000;
		value += landVal;
		return value;
	}

	/**
	 * 加载按键配置
	 */
	private static KeyConfigInfo loadKeyConfig(Context context, String fileName) {
		// Returns null when the asset is missing or empty, because getFromAssets yields "" in
		// those cases. Malformed JSON makes Gson throw, and nothing here catches it.
		KeyConfigInfo obj = null;
		String json = getFromAssets(context, fileName);
		if (json != null && json.length() > 0) {
			Gson gson = new Gson();
			obj = gson.fromJson(json, KeyConfigInfo.class);
		}
		return obj;
	}

	/**
	 * A null or empty name gives false without asking PackageManager. GET_UNINSTALLED_PACKAGES
	 * also matches packages that were removed but kept their data.
	 */
	public static boolean checkAppInstalled(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns true on every path. Its real output is the set of values written into Constant. From
	 * API 17 the real display size is used, and on API 13 to 16 hidden raw-size methods are called
	 * by reflection. On older versions, or if reflection throws, DisplayMetrics is used instead,
	 * which can leave out system bars.
	 */
	public static boolean checkSupported(Context context) {
		Resources resource = context.getResources();
		String width = resource
				.getString(com.galdevik.tvgamepad.R.string.refer_width);
		DisplayMetrics dm = resource.getDisplayMetrics();
		Display dis = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int mW = dm.widthPixels;
		int nH = dm.heightPixels;
		final int curVersion = android.os.Build.VERSION.SDK_INT;
		// Density is stored before any size probing, so it is set even when the reflective path
		// fails.
		Constant.DENSITY = dm.densityDpi;
		try {
			if (curVersion >= 17) {
				Point outSize = new Point();
				dis.getRealSize(outSize);
				DebugTool.info(logTag, "[onCreate] outSize:"
						+ outSize.toString());
				mW = outSize.x;
				nH = outSize.y;
			} else if (curVersion >= 13 && curVersion <= 16) {
				Method getRawWidth = null;
				Method getRawHeight = null;
				getRawWidth = Display.class.getMethod("getRawWidth");
				getRawHeight = Display.class.getMethod("getRawHeight");
				mW = ((Integer) getRawWidth.invoke(dis)).intValue();
				nH = ((Integer) getRawHeight.invoke(dis)).intValue();
				DebugTool.info(logTag, "[onCreate] mW:" + mW + " nH:" + nH);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			mW = dm.widthPixels;
			nH = dm.heightPixels;
		}
		// After this swap mW holds the longer side and nH the shorter, whatever the current
		// rotation.
		if (mW <= nH) {
			int tempnH = nH;
			nH = mW;
			mW = tempnH;
		}
		StringBuilder mSb = new StringBuilder()
				.append("|")
				.append(nH)
				.append("x")
				.append(mW)
				.append("|");
		DebugTool.info("", "[checkSupported] screen size:" + mSb.toString());
		// WIDTH gets the shorter side and HEIGHT the longer. A 1920×1080 panel gives WIDTH 1080,
		// HEIGHT 1920 and RESOLUTION "1080x1920", which getDimenInfoFromAsset uses as an asset
		// file prefix.
		Constant.WIDTH = nH;
		Constant.HEIGHT = mW;
		Constant.RESOLUTION = Constant.WIDTH + "x" + Constant.HEIGHT;
		// These ratios compare the shorter side with REFER_WIDTH and the longer side with
		// REFER_HEIGHT. They are the factors getDimenInfoFromAsset applies when it falls back to
		// the reference-size asset.
		Constant.RELATIVE_WIDTH_RATIO = (float) nH / Constant.REFER_WIDTH;
		Constant.RELATIVE_HEIGHT_RATIO = (float) mW / Constant.REFER_HEIGHT;
		return true;
	}

	/**
	 * Mutates info and returns the same object. With isCombined the lower half of the mode is
	 * cleared and the upper half kept, so 0x00050007 becomes 0x00050000. Otherwise the upper half
	 * is cleared. Null input returns null.
	 */
	public static GameConfigInfo clearSingleConfig(GameConfigInfo info,
			boolean isCombined) {
		if (info == null) {
			return null;
		}
		int mode = info.getMode();
		if (isCombined) {
			mode &= 0xffff0000;
		} else {
			mode &= 0x0000ffff;
		}
		info.setMode(mode);
		return info;
	}

	/**
	 * context is not read. Any exception from dismiss is printed and swallowed, so callers can
	 * call this on a dialog whose window is already gone.
	 */
	public static void closeDialog(Context context, Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The asset is copied to destFilePath/fileName, replacing any existing file. The method
	 * returns false on IOException, and the destination directory must already exist. Both
	 * streams are closed whatever happens.
	 */
	public static boolean copyAssetFile(Context context, String fileName,
			String destFilePath) {
		boolean flag = false;
		try (InputStream inputStream = context.getResources().getAssets().open(fileName)) {
			File file = new File(destFilePath, fileName);
			if (file.exists())
				file.delete();
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				byte buffer[] = new byte[1024];
				int i = 0;
				while ((i = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, i);
				}
			}
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 从raw中拷贝默认数据库文件到/data/data/package/databases/下
	 */
	public static boolean copyDefaultDbFromRaw(Context context,
			String dbName, int rawRscId) {
		// The database file is overwritten with the raw resource, the databases directory made
		// first if it does not exist yet. Errors on close are ignored.
		InputStream istream = null;
		// Streams start as null so the finally block can tell which of them were opened before a
		// failure.
		OutputStream ostream = null;
		File dstFile = null;
		dstFile = context.getDatabasePath(dbName);
		DebugTool.info(logTag,
				"[copyDefaultDbFromRaw] dstFile:" + dstFile.getAbsolutePath());
		try {
			dstFile.getParentFile().mkdirs();
			istream = context.getResources().openRawResource(rawRscId);
			ostream = new FileOutputStream(dstFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = istream.read(buffer)) != -1) {
				ostream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
				if (ostream != null) {
					ostream.close();
				}
			} catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 9 dp
	 * at density 1.5 gives 13.5 + 0.5 = 14.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Straight-line distance between (x, y) and (i, j). For example, (0, 0) to (3, 4) gives 5.
	 */
	public static float distance(float x, float y, float i, float j) {
		float disX = x - i;
		float disY = y - j;
		return (float) Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * The copy is always ARGB_8888, whatever the source config. Drawing through a Canvas with
	 * equal full-size source and destination rects copies the pixels without scaling.
	 */
	public static Bitmap duplicateBitmap(Bitmap srcBitmap) {
		if (srcBitmap == null) {
			Log.i(logTag, "duplicateBitmap 100 bitmap is null.");
			return null;
		}

		final int width = srcBitmap.getWidth();
		final int height = srcBitmap.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		Rect dstRect = new Rect(0, 0, width, height);
		Rect srcRect = dstRect;
		canvas.drawBitmap(srcBitmap, srcRect, dstRect, null);
		return bitmap;
	}

	/**
	 * 通过su执行命令
	 */
	public static boolean execute(String cmd) {
		// This starts su, writes cmd to its input and closes it, then waits for su to end. true
		// means only that su ran; the command's outcome is never read.
		boolean isSuccess = false;
		try {
			Process process = Runtime.getRuntime().exec("su");
			process.getOutputStream().write(cmd.getBytes());
			process.getOutputStream().close();
			process.waitFor();
			process.destroy();
			isSuccess = true;
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		Log.v("", "---> cmd : " + cmd + "  , isSuccess : " + isSuccess);
		return isSuccess;
	}

	/**
	 * A scale of 0 or 1 returns the very same Bitmap instance. Any other value builds a new
	 * filtered bitmap, so 200×100 at 0.5 becomes 100×50. Callers must not recycle the source if
	 * they might get it back.
	 */
	public static Bitmap fitBitmap(Bitmap srcBitmap, float scale) {
		if (srcBitmap == null) {
			Log.i(logTag, "fitBitmap bitmap is null.");
			return null;
		}

		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();

		if (scale != 0 && scale != 1) {
			Bitmap bitmap = srcBitmap;
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			return bitmap;
		} else {
			return srcBitmap;
		}

	}

	/**
	 * Only DEVICE_TYPE 2 tries the device lookups: first a static method loaded by reflection,
	 * then the imported Utils helper. Every other type, or any empty result, falls back to
	 * Build.MODEL. Spaces are removed last.
	 */
	public static String getClientType(ContentResolver contentResolver) {
		String clientType = "";
		if (Constant.DEVICE_TYPE == 2) {
			try {
				Class clazz = Class.forName("com.ralsadex.device.authentication.SqlCommon");
				DebugTool.info(logTag, "Class SqlCommon:" + clazz);
				Method method = clazz.getDeclaredMethod("getDeviceModel", ContentResolver.class);
				DebugTool.info(logTag, "Method getClientType:" + method);
				// The method is static, so the receiver passed to invoke is ignored. Any
				// reflection failure is caught and leaves clientType empty for the fallback.
				clientType = (String) method.invoke(clazz, contentResolver);
				DebugTool.info(logTag, "ClientType:" + clientType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (clientType == null || clientType.equals("")) {
				clientType = Utils.getClientType(contentResolver);
			}
		} else {
			clientType = "";
		}
		if (clientType == null || clientType.equals("")) {
			clientType = Build.MODEL;
		}
		if (clientType != null)
			clientType = clientType.replaceAll(" ", "");
		return clientType;
	}

	/**
	 * With isCombined, multiValue's upper half is kept and singleValue's low 16 bits become the
	 * lower half. Otherwise singleValue's low 16 bits become the upper half and multiValue's lower
	 * half is kept. For example, multi 0x00640032 and single 0x1E give 0x0064001E combined and
	 * 0x001E0032 otherwise.
	 */
	public static int getCombinePoint(boolean isCombined, int multiValue,
			int singleValue) {
		if (isCombined) {
			multiValue &= 0xffff0000;
			singleValue &= 0x0000ffff;
			multiValue |= singleValue;
			return multiValue;
		} else {
			// Shifting left by 16 pushes singleValue's own upper bits out, so only its low 16 bits
			// survive, just as in the combined branch.
			singleValue <<= 16;
			multiValue &= 0x0000ffff;
			multiValue |= singleValue;
			return multiValue;
		}
	}

	/**
	 * Ten digits (month, day, hour, minute, second) with no year, formatted in the default time
	 * zone. Values from different years can therefore collide.
	 */
	public static String getCurrentDateStr() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
		return sdf.format(date);
	}

	public static String getDNumber(Context context, ContentResolver contentResolver) {
		String dnumber = "";
		if (Constant.DEVICE_TYPE == 2) {
			try {
				Class clazz = Class.forName("com.ralsadex.device.authentication.SqlCommon");
				DebugTool.info(logTag, "Class SqlCommon:" + clazz);
				Method method = clazz.getDeclaredMethod("getDum", ContentResolver.class);
				DebugTool.info(logTag, "Method getDNumber:" + method);
				dnumber = (String) method.invoke(clazz, contentResolver);
				DebugTool.info(logTag, "DNumber:" + dnumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dnumber == null || dnumber.equals("")) {
				dnumber = Utils.getDNumber(contentResolver);
			}
		} else {
			dnumber = "";
		}
		if (dnumber == null || dnumber.equals("")) {
			TelephonyManager phoneMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			dnumber = phoneMgr.getDeviceId();
			DebugTool.info(logTag, "[getDNumber] deviceId:" + dnumber);
		}

		if (dnumber == null || dnumber.equals("")) {
			dnumber = "";
		}

		if (dnumber != null)
			dnumber = dnumber.replaceAll(" ", "");
		return dnumber;
	}

	/**
	 * Lazily caches the result in Constant.gDimenInfo. A null result is not cached, so a missing
	 * asset is looked up again on every call. There is no locking, so two threads may both load
	 * it.
	 */
	public static DimenInfo getDimenInfo(Context context) {
		if (Constant.gDimenInfo == null) {
			Constant.gDimenInfo = getDimenInfoFromAsset(context);
		}
		return Constant.gDimenInfo;
	}

	/**
	 * 从asset中获取dimemn信息,JSON
	 */
	public static DimenInfo getDimenInfoFromAsset(Context context) {
		// First tries the asset named after the exact resolution, such as "1080x1920_dimen.json",
		// and uses it unscaled. Otherwise it loads the reference-size file and rescales it by
		// Constant's ratios. Returns null when neither asset has content.
		DimenInfo obj = null;
		boolean needScale = false;
		String json = getFromAssets(context, Constant.RESOLUTION + "_dimen.json");
		if (json == null || json.length() <= 0) {
			json = getFromAssets(context, Constant.REFER_WIDTH + "x"
					+ Constant.REFER_HEIGHT + "_dimen.json");
			needScale = true;
		}
		if (json != null && json.length() > 0) {
			Gson gson = new Gson();
			obj = gson.fromJson(json, DimenInfo.class);
			if (needScale) {
				obj = getScaleDimenInfo(obj, Constant.RELATIVE_WIDTH_RATIO,
						Constant.RELATIVE_HEIGHT_RATIO);
			}
		}
		return obj;
	}

	/**
	 * 从Assets读文本文件
	 */
	public static String getFromAssets(Context context, String fileName) {
		// Returns "" rather than null on any failure, and callers test for empty. Lines are joined
		// without separators, which is harmless for JSON but drops line breaks from other text.
		DebugTool.info(logTag, "[getFromAssets] fileName:" + fileName);
		String resultStr = "";
		try (InputStream is = context.getResources().getAssets().open(fileName)) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			resultStr = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Writes each Game coordinate into the chosen half of the matching packed field, keeping the
	 * other half. Fields that Game does not supply, such as SRx, Lx, L2x and the D-pad fields,
	 * keep whatever info already held. A null info is replaced by a new one, but game must not be
	 * null.
	 */
	public static GameConfigInfo getGameInfoFromOlder(boolean isCombined,
			GameConfigInfo info, Game game) {
		if (info == null) {
			info = new GameConfigInfo();
		}
		info.setName(game.getName());
		info.setDx(getCombinePoint(isCombined, info.getDx(),
				game.getDirectionX()));
		info.setDy(getCombinePoint(isCombined, info.getDy(),
				game.getDirectionY()));
		info.setDr(getCombinePoint(isCombined, info.getDr(),
				game.getDirectionLength()));

		info.setSLx(getCombinePoint(isCombined, info.getSLx(), game.getStickX()));
		info.setSLy(getCombinePoint(isCombined, info.getSLy(), game.getStickY()));
		info.setSLr(getCombinePoint(isCombined, info.getSLr(),
				game.getStickLength()));

		info.setXx(getCombinePoint(isCombined, info.getXx(), game.getLeftX()));
		info.setXy(getCombinePoint(isCombined, info.getXy(), game.getLeftY()));

		info.setYx(getCombinePoint(isCombined, info.getYx(), game.getTopX()));
		info.setYy(getCombinePoint(isCombined, info.getYy(), game.getTopY()));

		info.setAx(getCombinePoint(isCombined, info.getAx(), game.getBottomX()));
		info.setAy(getCombinePoint(isCombined, info.getAy(), game.getBottomY()));

		info.setBx(getCombinePoint(isCombined, info.getBx(), game.getRightX()));
		info.setBy(getCombinePoint(isCombined, info.getBy(), game.getRightY()));

		info.setRx(getCombinePoint(isCombined, info.getRx(),
				game.getTriggerX()));
		info.setRy(getCombinePoint(isCombined, info.getRy(),
				game.getTriggerY()));

		// Direction mode 0 maps to the bit-0 flag alone, and any other value adds bit 1. For
		// example, direction mode 2 in the combined case gives 3 | 4 = 7. The position flag (bit
		// 2, or bit 18 for the upper half) is always set here.
		int mode = game.getDirectionMode();
		int positionBit = 0x00040000;
		if (isCombined) {
			mode = (mode == 0 ? 1 : 3);
			positionBit = 0x04;
			mode |= positionBit;
		} else {
			mode = (mode == 0 ? 0x10000 : 0x30000);
			mode |= positionBit;
		}
		// Only the chosen half of the mode word is replaced; the flags of the other half are kept.
		info.setMode((info.getMode() & (isCombined ? 0xffff0000 : 0x0000ffff)) | mode);
		return info;
	}

	/**
	 * Returns null when KeyConfig.json is missing or empty.
	 */
	public static KeyConfigInfo getGamepad2FromAsset(Context context) {
		return loadKeyConfig(context, "KeyConfig.json");
	}

	/**
	 * Lists the package of every activity that answers the HOME intent. One fixed package name is
	 * then always appended, even if it is not installed, and even if it is already in the list.
	 */
	public static List<String> getHomePkgList(Context context) {
		ArrayList<String> packages = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> list = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo res : list) {
			packages.add(res.activityInfo.packageName);
		}
		packages.add("com.ralsadex.ui.qiyi");
		return packages;
	}

	/**
	 * Example: 0x00640032 gives 50. The compound assignment changes only the local parameter.
	 */
	public static int getLandValue(int value) {
		return value &= 0x0000ffff;
	}

	/**
	 * Reads from the "default" preferences file, the same file setModePreferences writes. A
	 * missing key reads as 0.
	 */
	public static int getModePreferences(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("default",
				Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * Returns null when the package is not found, and also for any other exception, including a
	 * null name.
	 */
	public static PackageInfo getPkgInfoByName(Context context,
			String packageName) {
		// 获取packagemanager
		PackageInfo info = null;
		PackageManager pManager = context.getPackageManager();
		// 获取指定包名的包信息
		try {
			info = pManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * The mask undoes sign extension from >>. For example, 0xFFFF0000 >> 16 is -1, and masking
	 * gives 65535. 0x00640032 gives 100.
	 */
	public static int getPotraitValue(int value) {
		return value >> 16 & 0x0000ffff;
	}

	/**
	 * 读取SharedPreferences文件,竖屏
	 * 
	 * @param strKey
	 *            键数组
	 */
	public static int[] getPreferences(Context context, String[] strKey) {
		// Uses the "portrait" file. The result has one entry per key, in the same order, and
		// missing keys read as 0. A null array throws here, whereas setPreferences ignores it.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"portrait", Context.MODE_PRIVATE);
		int[] resultArr = new int[strKey.length];
		for (int i = 0; i < resultArr.length; i++) {
			resultArr[i] = sharedPreferences.getInt(strKey[i], 0);
		}
		return resultArr;
	}

	/**
	 * 读取SharedPreferences文件,横屏
	 * 
	 * @param strKey
	 *            键数组
	 */
	public static int[] getPreferencesLandscape(Context context, String[] strKey) {
		// Same as getPreferences, but reads the separate "landscape" file, so the same key can
		// hold different values in each.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"landscape", Context.MODE_PRIVATE);
		int[] resultArr = new int[strKey.length];
		for (int i = 0; i < resultArr.length; i++) {
			resultArr[i] = sharedPreferences.getInt(strKey[i], 0);
		}
		return resultArr;
	}

	/**
	 * Returns null when RemoteControlConfig.json is missing or empty.
	 */
	public static KeyConfigInfo getRemoteControlFromAsset(Context context) {
		return loadKeyConfig(context, "RemoteControlConfig.json");
	}

	/**
	 * The factor is 1, so values up to 2^24 in size come back unchanged.
	 */
	public static int getScaleDimen(int dimen) {
		return (int) (dimen * 1f);
	}

	/**
	 * Mutates and returns source. Width-like fields scale their upper half by the width ratio and
	 * their lower half by the height ratio, and height-like fields do the reverse. Gap and key
	 * radius use the width ratio for both halves. Text size uses the larger ratio, rounded up, so
	 * 13 at ratios 1.5 and 1.2 becomes 20.
	 */
	public static DimenInfo getScaleDimenInfo(DimenInfo source,
			float relativeWidthRatio, float relativeHeightRatio) {
		if (source == null) {
			return null;
		}
		float text_ratio = (relativeWidthRatio >= relativeHeightRatio ? relativeWidthRatio
				: relativeHeightRatio);

		source.setTriggerWidthRadius(scalePoint(source.getTriggerWidthRadius(),
				relativeWidthRatio, relativeHeightRatio, false));// 势能区域
		source.setTriggerHeightRadius(scalePoint(
				source.getTriggerHeightRadius(), relativeHeightRatio,
				relativeWidthRatio, false));
		source.setBtnWidth(scalePoint(source.getBtnWidth(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setBtnHeight(scalePoint(source.getBtnHeight(),
				relativeHeightRatio, relativeWidthRatio, false));
		source.setBtnLeft(scalePoint(source.getBtnLeft(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setBtnTop(scalePoint(source.getBtnTop(), relativeHeightRatio,
				relativeWidthRatio, false));
		source.setBtnGap(scalePoint(source.getBtnGap(), relativeWidthRatio,
				relativeWidthRatio, false));
		source.setBtnTextSize(scalePoint(source.getBtnTextSize(), text_ratio,
				text_ratio, true));
		source.setKeyRadius(scalePoint(source.getKeyRadius(),
				relativeWidthRatio, relativeWidthRatio, false));

		return source;
	}

	/**
	 * Mutates and returns source. Each x field scales its upper half by relativeWidthRatio and its
	 * lower half by relativeHeightRatio, each y field swaps them, and each r field uses the width
	 * ratio for both. For example, Dx 0x00C80064 (200, 100) at width 0.5 and height 2 becomes
	 * (100, 200).
	 */
	public static GameConfigInfo getScaleGameConfigInfo(GameConfigInfo source,
			float relativeWidthRatio, float relativeHeightRatio) {
		if (source == null) {
			return null;
		}
		
		source.setDx(scalePoint(source.getDx(), relativeWidthRatio,
				relativeHeightRatio, false));// 势能区域
		source.setDy(scalePoint(source.getDy(), relativeHeightRatio,
				relativeWidthRatio, false));
		source.setDr(scalePoint(source.getDr(), relativeWidthRatio,
				relativeWidthRatio, false));

		source.setSLx(scalePoint(source.getSLx(), relativeWidthRatio,
				relativeHeightRatio, false));// 左摇杆
		source.setSLy(scalePoint(source.getSLy(), relativeHeightRatio,
				relativeWidthRatio, false));
		source.setSLr(scalePoint(source.getSLr(), relativeWidthRatio,
				relativeWidthRatio, false));

		source.setSRx(scalePoint(source.getSRx(), relativeWidthRatio,
				relativeHeightRatio, false));// 右摇杆
		source.setSRy(scalePoint(source.getSRy(), relativeHeightRatio,
				relativeWidthRatio, false));
		source.setSRr(scalePoint(source.getSRr(), relativeWidthRatio,
				relativeWidthRatio, false));

		source.setXx(scalePoint(source.getXx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setXy(scalePoint(source.getXy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setYx(scalePoint(source.getYx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setYy(scalePoint(source.getYy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setBx(scalePoint(source.getBx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setBy(scalePoint(source.getBy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setAx(scalePoint(source.getAx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setAy(scalePoint(source.getAy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setLx(scalePoint(source.getLx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setLy(scalePoint(source.getLy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setRx(scalePoint(source.getRx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setRy(scalePoint(source.getRy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setL2x(scalePoint(source.getL2x(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setL2y(scalePoint(source.getL2y(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setR2x(scalePoint(source.getR2x(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setR2y(scalePoint(source.getR2y(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setDUx(scalePoint(source.getDUx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setDUy(scalePoint(source.getDUy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setDDx(scalePoint(source.getDDx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setDDy(scalePoint(source.getDDy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setDLx(scalePoint(source.getDLx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setDLy(scalePoint(source.getDLy(), relativeHeightRatio,
				relativeWidthRatio, false));

		source.setDRx(scalePoint(source.getDRx(), relativeWidthRatio,
				relativeHeightRatio, false));
		source.setDRy(scalePoint(source.getDRy(), relativeHeightRatio,
				relativeWidthRatio, false));

		return source;
	}

	/**
	 * Unpacks one half of mulInfo into singleInfo, creating singleInfo when null. It returns null,
	 * leaving singleInfo untouched, if mulInfo is null or the chosen half's bit 0 (bit 16 for the
	 * upper half) is clear.
	 */
	public static GameConfigInfo getSingleGameConfig(boolean isCombined,
			GameConfigInfo mulInfo, GameConfigInfo singleInfo) {
		if (mulInfo == null) {
			return null;
		}
		singleInfo = (singleInfo == null ? new GameConfigInfo() : singleInfo);
		int mode = mulInfo.getMode();
		if ((isCombined ? (mode & 1) : (mode >> 16 & 1)) != 1) {
			return null;
		}
		singleInfo.setDx(getSinglePoint(isCombined, mulInfo.getDx()));
		singleInfo.setDy(getSinglePoint(isCombined, mulInfo.getDy()));
		singleInfo.setDr(getSinglePoint(isCombined, mulInfo.getDr()));

		singleInfo.setSLx(getSinglePoint(isCombined, mulInfo.getSLx()));
		singleInfo.setSLy(getSinglePoint(isCombined, mulInfo.getSLy()));
		singleInfo.setSLr(getSinglePoint(isCombined, mulInfo.getSLr()));

		singleInfo.setSRx(getSinglePoint(isCombined, mulInfo.getSRx()));
		singleInfo.setSRy(getSinglePoint(isCombined, mulInfo.getSRy()));
		singleInfo.setSRr(getSinglePoint(isCombined, mulInfo.getSRr()));

		singleInfo.setXx(getSinglePoint(isCombined, mulInfo.getXx()));
		singleInfo.setXy(getSinglePoint(isCombined, mulInfo.getXy()));

		singleInfo.setYx(getSinglePoint(isCombined, mulInfo.getYx()));
		singleInfo.setYy(getSinglePoint(isCombined, mulInfo.getYy()));

		singleInfo.setAx(getSinglePoint(isCombined, mulInfo.getAx()));
		singleInfo.setAy(getSinglePoint(isCombined, mulInfo.getAy()));

		singleInfo.setBx(getSinglePoint(isCombined, mulInfo.getBx()));
		singleInfo.setBy(getSinglePoint(isCombined, mulInfo.getBy()));

		singleInfo.setLx(getSinglePoint(isCombined, mulInfo.getLx()));
		singleInfo.setLy(getSinglePoint(isCombined, mulInfo.getLy()));

		singleInfo.setRx(getSinglePoint(isCombined, mulInfo.getRx()));
		singleInfo.setRy(getSinglePoint(isCombined, mulInfo.getRy()));

		singleInfo.setL2x(getSinglePoint(isCombined, mulInfo.getL2x()));
		singleInfo.setL2y(getSinglePoint(isCombined, mulInfo.getL2y()));

		singleInfo.setR2x(getSinglePoint(isCombined, mulInfo.getR2x()));
		singleInfo.setR2y(getSinglePoint(isCombined, mulInfo.getR2y()));

		singleInfo.setDUx(getSinglePoint(isCombined, mulInfo.getDUx()));
		singleInfo.setDUy(getSinglePoint(isCombined, mulInfo.getDUy()));

		singleInfo.setDDx(getSinglePoint(isCombined, mulInfo.getDDx()));
		singleInfo.setDDy(getSinglePoint(isCombined, mulInfo.getDDy()));

		singleInfo.setDLx(getSinglePoint(isCombined, mulInfo.getDLx()));
		singleInfo.setDLy(getSinglePoint(isCombined, mulInfo.getDLy()));

		singleInfo.setDRx(getSinglePoint(isCombined, mulInfo.getDRx()));
		singleInfo.setDRy(getSinglePoint(isCombined, mulInfo.getDRy()));

		// Moves the chosen half down to the low bits and reads its bit 1. For example,
		// non-combined mode 0x00030000 shifts to 3, giving direction mode 1.
		mode = isCombined ? mode : (mode >> 16);
		mode = (mode >> 1) & 1;
		singleInfo.setDirectionMode(mode);

		// The mode keeps the chosen half at its original bit position, not shifted. A non-combined
		// single config therefore still holds its flags in bits 16 to 18, which is where
		// updateGameConfig looks for them.
		mode = isCombined ? (mulInfo.getMode() & 0xffff) : (mulInfo.getMode() & 0xffff0000);
		singleInfo.setMode(mode);
		return singleInfo;
	}

	/**
	 * Inverse of getCombinePoint for one half. For example, 0x00640032 gives 50 when combined and
	 * 100 otherwise.
	 */
	public static int getSinglePoint(boolean isCombined, int point) {
		if (isCombined) {
			return point &= 0x0000ffff;
		} else {
			return point >> 16 & 0x0000ffff;
		}
	}

	/**
	 * get返回流
	 */
	public static InputStream httpGetInputStream(String url, boolean isProxy,
			int startPos, int endPos) {
		// Status 200 and 206 both count as success, so ranged requests work. The caller owns the
		// returned stream and must close it to release the connection. On other statuses the
		// entity is consumed first, then an exception is raised.
		InputStream inputStream = null;
		try {
			HttpResponse response = httpGetResponse(url, isProxy, startPos,
					endPos, true, null);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (response.getEntity() == null) {
					throw new Exception("Error to getEntity()");
				}
				inputStream = response.getEntity().getContent();
			} else {
				EntityUtils.consume(response.getEntity());
				throw new Exception("status code is not 200 -- "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			// sneakyThrow rethrows the original exception unchanged, so checked exceptions reach
			// callers without being declared.
			throw Util.<RuntimeException>sneakyThrow(e);
		}
		return inputStream;
	}

	/**
	 * httpResponse
	 */
	public static HttpResponse httpGetResponse(String url, boolean isProxy,
			int startPos, int endPos, boolean isGet, byte[] postData) {
		// Each call builds a new client with 20-second connect and read timeouts and TCP_NODELAY,
		// so no connections are pooled across calls.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpClient hc = new DefaultHttpClient(httpParams);

		hc.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		// The platform's default proxy host is null, or its port -1, when none is set, and then
		// the request goes direct.
		if (isProxy) {
			String host = Proxy.getDefaultHost(); // 默认代理服务器的主机名
			int port = Proxy.getDefaultPort(); // 默认代理服务器的端口号
			DebugTool.info(logTag, "wifi not open:host:" + host + " port:"
					+ port);
			if (host != null && port != -1) {
				HttpHost proxy = new HttpHost(host, port);
				hc.getParams().setParameter("http.route.default-proxy", proxy);
			}
		} else {
			DebugTool.info(logTag, "wifi open");
		}
		HttpRequestBase hrb = null;
		if (isGet) {
			hrb = new HttpGet(url);
		} else {
			hrb = new HttpPost(url);
			if (postData != null) {
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
				((HttpPost) hrb).setEntity(byteArrayEntity);
			}
		}
		hrb.setHeader("User-Agent", "Mozilla/5.0 ( compatible ) ");
		hrb.setHeader("Charset", "UTF-8");
		hrb.setHeader("Accept-Language", "zh-CN");
		// Byte ranges are inclusive, so startPos 0 and endPos 1023 ask for 1024 bytes. An endPos
		// of 0 or below, or one below startPos, sends no Range header. httpPostInputStream passes
		// 0 and 0 for that reason.
		if (endPos > 0 && endPos >= startPos) {
			hrb.setHeader("Range", "bytes=" + startPos + "-" + endPos);
		}
		hrb.setHeader("Accept", "*/*");
		hrb.setHeader("Referer", url);
		// Because the request asks the server to close the connection, it is not kept alive after
		// the response is read.
		hrb.setHeader("Connection", "close"); // 短连接，主动释放Socket资源
		HttpResponse response;
		try {
			response = hc.execute(hrb);
		} catch (IOException e) {
			throw Util.<RuntimeException>sneakyThrow(e);
		}
		return response;
	}

	/**
	 * post返回流
	 */
	public static InputStream httpPostInputStream(String url, boolean isProxy,
			byte[] postData) {
		// Uses the same status handling as httpGetInputStream. A null postData sends a POST with
		// no body.
		InputStream inputStream = null;
		try {
			HttpResponse response = httpGetResponse(url, isProxy, 0, 0, false,
					postData);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (response.getEntity() == null) {
					throw new Exception("Error to getEntity()");
				}
				inputStream = response.getEntity().getContent();
			} else {
				EntityUtils.consume(response.getEntity());
				throw new Exception("status code is not 200 -- "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			throw Util.<RuntimeException>sneakyThrow(e);
		}
		return inputStream;
	}

	/**
	 * True when the position flag of the chosen half is clear. Mode 0x00040000 gives false when
	 * not combined and true when combined. A null info throws.
	 */
	public static boolean isDefaultPosition(GameConfigInfo info,
			boolean isCombined) {
		int mode = info.getMode();
		if (isCombined) {
			return ((mode >> 2) & 1) == 0;
		} else {
			return ((mode >> 16) >> 2 & 1) == 0;
		}
	}

	/**
	 * True only means a listener accepted the connection on the abstract socket and the write did
	 * not throw. No reply is read, so whether the command was handled is unknown.
	 */
	public static boolean isServiceRunning(String cmd) {
		boolean bRet = false;
		LocalSocket localSocket = null;
		try {
			localSocket = new LocalSocket();
			localSocket
					.connect(new LocalSocketAddress(Util.SOCKET_ADDRESS));
			localSocket.getOutputStream().write(cmd.getBytes());
			localSocket.getOutputStream().flush();
			localSocket.getOutputStream().close();
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
			try {
				localSocket.close();
			} catch (IOException e2) {
			}
		}
		return bRet;
	}

	/**
	 * commit writes synchronously and blocks the calling thread until the file is saved.
	 */
	public static void setModePreferences(Context context, String key, int mode) {
		SharedPreferences sp = context.getSharedPreferences("default",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, mode);
		ed.commit();
	}

	/**
	 * 设置SharedPreferences,竖屏
	 * 
	 * @param strKey
	 *            键数组
	 * @param value
	 *            对应的值数组
	 */
	public static void setPreferences(Context context, String[] strKey,
			int[] value) {
		// Null or empty arrays are ignored. The loop runs over strKey's length, so value must be
		// at least as long or the call throws. Any extra values are ignored.
		if (strKey == null || value == null || strKey.length <= 0
				|| value.length <= 0) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"portrait", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i = 0; i < strKey.length; i++) {
			editor.putInt(strKey[i], value[i]);
		}
		editor.commit();
	}

	/**
	 * 设置SharedPreferences,横屏
	 * 
	 * @param strKey
	 *            键数组
	 * @param value
	 *            对应的值数组
	 */
	public static void setPreferencesLandscape(Context context,
			String[] strKey, int[] value) {
		// Uses the same length rules as setPreferences, but writes to the "landscape" file.
		if (strKey == null || value == null || strKey.length <= 0
				|| value.length <= 0) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"landscape", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i = 0; i < strKey.length; i++) {
			editor.putInt(strKey[i], value[i]);
		}
		editor.commit();
	}

	/**
	 * The old dialog is closed first. The new one is neither returned nor cancelable, so only its
	 * OK button dismisses it, after the listener runs. It needs an activity context and the UI
	 * thread.
	 */
	public static void showMsgDialog(Context context, Dialog dialog,
			CharSequence title, CharSequence msg,
			DialogInterface.OnClickListener listener) {
		closeDialog(context, dialog);// 关闭之前的弹框
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", listener).create().show();
	}

	/**
	 * scaledDensity includes the user's font-size setting. For example, 14 sp at a scaledDensity
	 * of 2 gives 28.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 根据包名启动应用，并带上inject标记
	 */
	public static boolean startMarketByPkgName(Context context, String pkgName) {
		// Returns false only when the package has no launch intent. Any exception from
		// startActivity is not caught.
		PackageManager manager = context.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(pkgName);
		if (intent == null) {
			System.out.println("market not found!");
			return false;
		}
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("inject", true);
		intent.putExtras(localBundle);
		// Both the action and the flags are replaced, not added. FLAG_ACTIVITY_NEW_TASK lets a
		// non-activity context start it.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * If the first action has no handler, startActivity throws and the second action is tried. The
	 * method returns false only when both throw.
	 */
	public static boolean startVideoGuide(Context context) {
		try {
			Intent inVedio = new Intent("com.nordabex.tcltvmarket.VIDEOGUIDE");// 桌面游戏视频引导
			inVedio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			inVedio.putExtra("external", true);
			context.startActivity(inVedio);
		} catch (Exception e) {
			try {
				Intent inVedio = new Intent("com.galdevik.tvmarket.VIDEOGUIDE");// 桌面游戏视频引导
				inVedio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inVedio.putExtra("external", true);
				context.startActivity(inVedio);
			} catch (Exception e1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Packs singleInfo's flat values into the chosen half of every field of mulInfo, the reverse
	 * of getSingleGameConfig, and mutates mulInfo. Either argument being null logs a warning and
	 * returns null.
	 */
	public static GameConfigInfo updateGameConfig(boolean isCombined,
			GameConfigInfo mulInfo, GameConfigInfo singleInfo) {
		if (mulInfo == null || singleInfo == null) {
			DebugTool.warn(logTag, "[updateGameConfig] params null,combineInfo:"
					+ mulInfo + " singleInfo:" + singleInfo);
			return null;
		}
		mulInfo.setDx(getCombinePoint(isCombined, mulInfo.getDx(),
				singleInfo.getDx()));
		mulInfo.setDy(getCombinePoint(isCombined, mulInfo.getDy(),
				singleInfo.getDy()));
		mulInfo.setDr(getCombinePoint(isCombined, mulInfo.getDr(),
				singleInfo.getDr()));

		mulInfo.setSLx(getCombinePoint(isCombined, mulInfo.getSLx(),
				singleInfo.getSLx()));
		mulInfo.setSLy(getCombinePoint(isCombined, mulInfo.getSLy(),
				singleInfo.getSLy()));
		mulInfo.setSLr(getCombinePoint(isCombined, mulInfo.getSLr(),
				singleInfo.getSLr()));

		mulInfo.setSRx(getCombinePoint(isCombined, mulInfo.getSRx(),
				singleInfo.getSRx()));
		mulInfo.setSRy(getCombinePoint(isCombined, mulInfo.getSRy(),
				singleInfo.getSRy()));
		mulInfo.setSRr(getCombinePoint(isCombined, mulInfo.getSRr(),
				singleInfo.getSRr()));

		mulInfo.setXx(getCombinePoint(isCombined, mulInfo.getXx(),
				singleInfo.getXx()));
		mulInfo.setXy(getCombinePoint(isCombined, mulInfo.getXy(),
				singleInfo.getXy()));

		mulInfo.setYx(getCombinePoint(isCombined, mulInfo.getYx(),
				singleInfo.getYx()));
		mulInfo.setYy(getCombinePoint(isCombined, mulInfo.getYy(),
				singleInfo.getYy()));

		mulInfo.setAx(getCombinePoint(isCombined, mulInfo.getAx(),
				singleInfo.getAx()));
		mulInfo.setAy(getCombinePoint(isCombined, mulInfo.getAy(),
				singleInfo.getAy()));

		mulInfo.setBx(getCombinePoint(isCombined, mulInfo.getBx(),
				singleInfo.getBx()));
		mulInfo.setBy(getCombinePoint(isCombined, mulInfo.getBy(),
				singleInfo.getBy()));

		mulInfo.setLx(getCombinePoint(isCombined, mulInfo.getLx(),
				singleInfo.getLx()));
		mulInfo.setLy(getCombinePoint(isCombined, mulInfo.getLy(),
				singleInfo.getLy()));

		mulInfo.setRx(getCombinePoint(isCombined, mulInfo.getRx(),
				singleInfo.getRx()));
		mulInfo.setRy(getCombinePoint(isCombined, mulInfo.getRy(),
				singleInfo.getRy()));

		mulInfo.setL2x(getCombinePoint(isCombined, mulInfo.getL2x(),
				singleInfo.getL2x()));
		mulInfo.setL2y(getCombinePoint(isCombined, mulInfo.getL2y(),
				singleInfo.getL2y()));

		mulInfo.setR2x(getCombinePoint(isCombined, mulInfo.getR2x(),
				singleInfo.getR2x()));
		mulInfo.setR2y(getCombinePoint(isCombined, mulInfo.getR2y(),
				singleInfo.getR2y()));

		mulInfo.setDUx(getCombinePoint(isCombined, mulInfo.getDUx(),
				singleInfo.getDUx()));
		mulInfo.setDUy(getCombinePoint(isCombined, mulInfo.getDUy(),
				singleInfo.getDUy()));

		mulInfo.setDDx(getCombinePoint(isCombined, mulInfo.getDDx(),
				singleInfo.getDDx()));
		mulInfo.setDDy(getCombinePoint(isCombined, mulInfo.getDDy(),
				singleInfo.getDDy()));

		mulInfo.setDLx(getCombinePoint(isCombined, mulInfo.getDLx(),
				singleInfo.getDLx()));
		mulInfo.setDLy(getCombinePoint(isCombined, mulInfo.getDLy(),
				singleInfo.getDLy()));

		mulInfo.setDRx(getCombinePoint(isCombined, mulInfo.getDRx(),
				singleInfo.getDRx()));
		mulInfo.setDRy(getCombinePoint(isCombined, mulInfo.getDRy(),
				singleInfo.getDRy()));

		int mode = mulInfo.getMode();
		int singleMode;
		int dMode;
		int positionBit = 0x00000004;
		int directionBit = 0x00000002;
		// For an enabled half, bit 0 is set and bit 1 follows the direction mode. For example,
		// combined mode 0x00070000 with direction mode 1 and singleInfo's bit 2 set becomes
		// 0x00070007.
		if (singleInfo.isEnable(isCombined)) {
			singleMode = singleInfo.getMode();
			dMode = singleInfo.getDirectionMode();
			if (isCombined) {
				mode |= 1;
				mode = (dMode == 0 ? mode & ~directionBit : mode | directionBit);
				mode &= ~positionBit;
				// singleMode holds singleInfo's whole mode, so only its bit 2 (bit 18 when not
				// combined) is copied across.
				mode |= singleMode & positionBit;
			} else {
				mode |= 0x10000;
				mode = (dMode == 0 ? mode & ~(directionBit << 16) : mode | (directionBit << 16));
				mode &= ~(positionBit << 16);
				mode |= singleMode & (positionBit << 16);
			}
		} else {
			// A disabled half has all of its flags cleared, so 0x00070007 combined becomes
			// 0x00070000. The packed coordinates written above are kept.
			mode = isCombined ? (mode & 0xffff0000) : (mode & 0x0000ffff);
		}
		mulInfo.setMode(mode);
		return mulInfo;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original exception is thrown unchanged. Callers
		// write throw Util.<RuntimeException>sneakyThrow(e) so the compiler sees a throw
		// statement, and this method never returns normally.
		throw (T) thrown;
	}
}
