/*
 * Stores rows in two SQLite tables, remote and intercept, through GameConfigDbHelper, and uses
 * update() as a command channel that returns the matched command code on success. The commands
 * switch the system input method to or away from this package's Input service, open up the files
 * directory with chmod, and report whether interception is active. That report is cached in the
 * "config" preferences under "intercept_state". Every insert or bulk insert into intercept removes
 * the cached value, so the next INTERCEPT_STATE call recomputes it from the table. delete and
 * getType do nothing.
 */
package com.galdevik.tvgamepad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

public class Provider extends ContentProvider {
	/**
	 * Shared prefix of every URI below; each path under it maps to one of the codes that follow.
	 */
	static String AUTHORITY = "com.galdevik.tvgamepad.provider";
	
	/**
	 * REMOTE and INTERCEPT select a table; codes 11 to 14 are update commands, and update returns
	 * the same code when the command succeeds.
	 */
	private static final int REMOTE = 1;
	private static final int INTERCEPT = 2;
	private static final int TURNON_GAMEPAD = 11;
	private static final int TURNOFF_GAMEPAD = 12;
	private static final int CREATE_FILE_DIR = 13;
	
	private static final int INTERCEPT_STATE = 14;
	
	
	private static UriMatcher uriMatcher;

	static {
		// NO_MATCH makes unknown paths return -1, which no switch below handles.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "remote", REMOTE);
		uriMatcher.addURI(AUTHORITY, "intercept", INTERCEPT);
		uriMatcher.addURI(AUTHORITY, "turnon_gamepad", TURNON_GAMEPAD);
		uriMatcher.addURI(AUTHORITY, "turnoff_gamepad", TURNOFF_GAMEPAD);
		uriMatcher.addURI(AUTHORITY, "create_file_dir", CREATE_FILE_DIR);
		uriMatcher.addURI(AUTHORITY, "intercept_state", INTERCEPT_STATE);
	}

	/**
	 * Created in onCreate; the database itself is opened lazily on the first getReadableDatabase
	 * call.
	 */
	GameConfigDbHelper dbHelper;

	
	
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletion is not supported, so no row is ever removed through the provider.
		return 0;
	}

	
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	// 插入数据
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Any exception is printed and the method falls through to return null.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			long id = 0;
			String table = null;
			switch (uriMatcher.match(uri)) {
			case REMOTE:
				table = "remote";
				break;
			case INTERCEPT:
				table = "intercept";
				// Dropping the cached flag forces the next INTERCEPT_STATE update to recount the
				// table.
				getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("intercept_state").commit();
				break;
			}
			id = db.insert(table, null, values);
			// insert yields -1 on failure, so only a positive id builds a result URI, e.g. id 5
			// gives .../remote/5; observers are notified on the uri without the id.
			if (id > 0) {
				Uri insertUri = ContentUris.withAppendedId(uri, id);
				getContext().getContentResolver().notifyChange(uri, null);
				return insertUri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 初始化
	@Override
	public boolean onCreate() {
		dbHelper = new GameConfigDbHelper(getContext());
		return true;
	}

	



	// 开关手柄输入法、创建文件目录、查询拦截状态
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Stays 0 when the URI is unknown or a command fails, so callers can tell failure from the
		// command code.
		int code = 0;
		
		switch (uriMatcher.match(uri)) {
		case TURNON_GAMEPAD:
			{
				Context context = getContext();
				
				
				// Compares the secure default_input_method setting with this package's Input id.
				String curSoftInputMethod = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				// Switches only when another IME is current; the command code is returned either
				// way.
				if(!"com.galdevik.tvgamepad/.Input".equals(curSoftInputMethod)){
					inputMethodManager.setInputMethod(null, "com.galdevik.tvgamepad/.Input");
				}
				
				code = TURNON_GAMEPAD;
			}
			break;
		case TURNOFF_GAMEPAD:
			{
				Context context = getContext();
				
				boolean flag = true;
				
				String curSoftInputMethod = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				// When the own IME is active, the system's previous IME is restored first;
				// switchToOtherInputMethod then picks the first other enabled IME if the own one
				// is still current, or returns null when none is enabled.
				if("com.galdevik.tvgamepad/.Input".equals(curSoftInputMethod)){
					inputMethodManager.switchToLastInputMethod(null);					
					String otherInputMethod = Setting.switchToOtherInputMethod(context, inputMethodManager);
			        if(otherInputMethod==null){
			        	Toast.makeText(context, context.getString(R.string.setting_emulate_toggle_fail), Toast.LENGTH_SHORT).show();
			        	flag = false;
			        }
				}
	
				// A null result leaves code 0 after the failure toast; if the own IME was not
				// active, the command counts as done.
				if (flag) {
					code = TURNOFF_GAMEPAD;
				}
			}
			break;
		case CREATE_FILE_DIR:
			{
				// Succeeds only when the chmod process exits with status 0.
				if(makeFilesDirWorldReadable(getContext())){
					code = CREATE_FILE_DIR;
				}
			}
			break;
		case INTERCEPT_STATE:
			{
				SharedPreferences preferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
				// -1 means nothing is cached; the value is then 1 if the intercept table has at
				// least one row and 0 if it is empty, and commit stores it for later calls.
				int result = preferences.getInt("intercept_state", -1);
				if(result ==-1){
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					Cursor cursor = db.query("intercept", null, null, null, null, null, null);  
					
					if (cursor != null && cursor.getCount() > 0) {
						result = 1;// 需要拦截
					} else {
						result = 0;
					}
					preferences.edit().putInt("intercept_state", result).commit();
					if (cursor != null) {
						cursor.close();
					}
				}
				
				// Returns the state (0 or 1, or whatever int was stored) instead of a command
				// code.
				return result;
			}
		}

		
		return code;
	}

	

	/**
	 * Make the application's files directory readable by all, and writable by
	 * this application alone, creating it first if it does not exist
	 * 
	 * @param context
	 *            the context whose files directory is used
	 * @return true if the chmod command ran and succeeded
	 */
	private static boolean makeFilesDirWorldReadable(Context context) {
		boolean result = false;
		try {
			File fileOrDir = context.getFilesDir();
			if (!fileOrDir.exists()) {
				fileOrDir.mkdirs();
			}
			// waitFor blocks the calling thread until chmod exits; any exception leaves the result
			// false.
			Process process = Runtime.getRuntime().exec(new String[] {"chmod", "755", fileOrDir.getAbsolutePath()});
			result = process.waitFor() == 0;
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
	@Override
	 
	public int bulkInsert(Uri uri, ContentValues[] cvas) {
		String tableName;
		// Unknown URIs return -1 before the database is touched.
		int match = uriMatcher.match(uri);
		switch (match) {
		case REMOTE:
			tableName = "remote";
			break;
		case INTERCEPT:
			tableName = "intercept";
			
			SharedPreferences preferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
			preferences.edit().remove("intercept_state").commit();
			break;
		default:
			return -1; // 不支持
		}


		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// All rows share one transaction: if any insert returns a negative id, the method returns
		// 0 before setTransactionSuccessful, and endTransaction in finally rolls the whole batch
		// back.
		db.beginTransaction();
		try {
			for (ContentValues cv : cvas) {
				long newID = db.insert(tableName, null, cv);
				if (newID < 0) {
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// A missing notify parameter or "true" notifies observers; any other value, such as
		// "false", suppresses the notification.
		String notify = uri.getQueryParameter("notify");
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		// Reports the number of values supplied, e.g. 3 for three ContentValues.
		return cvas.length;
	}
	
	// 查询数据
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Unknown URIs leave the cursor null; the inner switch repeats the match only to pick
			// the table name.
			switch (uriMatcher.match(uri)) {
			case REMOTE:
			case INTERCEPT: {
				String table = "";
				switch (uriMatcher.match(uri)) {
				case REMOTE:
					table = "remote";
					break;
				case INTERCEPT:
					table = "intercept";
					break;
				}
				cursor = db.query(table, projection, selection, selectionArgs,
						null, null, null);
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}


	

}
