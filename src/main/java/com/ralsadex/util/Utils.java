/*
 * Loads a SqlCommon class by name at run time, creates an instance with its no-argument
 * constructor, and calls one of two methods on it by reflection, each taking a ContentResolver and
 * returning a String. Each public method repeats this lookup on its own and returns an empty
 * string when any step throws, so callers never see an exception.
 */
package com.ralsadex.util;

import android.content.ContentResolver;
import android.util.Log;

import java.lang.reflect.Method;

public class Utils
{
    private static final String TAG = "Utils";
    /**
     * Controls the info-level logging of the class, the method and the returned value; set it to
     * false to silence that logging.
     */
    static private final boolean LOGI = true;
    /**
     * 通过反射调用西安统计服务 SqlCommon 中的 get 方法获取客户端类型，
     * 失败时返回空字符串
     */
    public static String getClientType(ContentResolver resolver){
        String clientType = "";

        try {
            Class<?> sql = Class.forName("com.ralsadex.xian.StartandroidService.SqlCommon");
            if (LOGI) Log.i(TAG,"Class SqlCommon:"+ sql);
            Object sqlObject = sql.newInstance();
            // getDeclaredMethod finds only methods declared on SqlCommon itself, not inherited
            // ones.
            Method method = sql.getDeclaredMethod("getDeviceModel", new Class[] {ContentResolver.class});
            if (LOGI) Log.i(TAG,"Method getClientType:" + method);
            // The cast throws ClassCastException if the result is not a String, and a null result
            // is returned as null.
            clientType = (String) method.invoke(sqlObject,resolver);
            if (LOGI) Log.i(TAG,"ClientType:" + clientType);

        } catch (Exception e) {
            // On any failure, such as a missing class, no accessible no-argument constructor or an
            // absent method, the stack trace is printed and the empty default is returned.
            e.printStackTrace();
        }

        return clientType;
    }

    public static String getDNumber(ContentResolver resolver){
        String deviceNumber = "";
        try {
            Class<?> sql = Class.forName("com.ralsadex.xian.StartandroidService.SqlCommon");
            if (LOGI) Log.i(TAG,"Class SqlCommon:"+ sql);
            Object sqlObject = sql.newInstance();
            // This follows the same reflective path as getClientType but calls getDum.
            Method method = sql.getDeclaredMethod("getDum", new Class[] {ContentResolver.class});
            if (LOGI) Log.i(TAG,"Method getDNumber:" + method);
            deviceNumber = (String) method.invoke(sqlObject,resolver);
            if (LOGI) Log.i(TAG,"DNumber:" + deviceNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceNumber;
    }
}
