/*
 * Reports how often each active remote game configuration has run. reportMatchCount checks the
 * network and a stored timestamp, then starts a MatchCountUpdater thread. sendMatchCount builds
 * one entry per config from the database, serializes the request with Gson and posts it once,
 * returning true only on a success response. The static reporting flag gates both methods.
 */
package com.galdevik.tvgamepad;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.ReqReportMatchCount;
import com.galdevik.tvgamepad.entity.ReqReportMatchCount.MatchInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class MatchCountReporter {
    /**
     * Volatile, so a change made on another thread is seen. While it is false, sendMatchCount
     * sends nothing; while it is true, reportMatchCount starts no new thread.
     */
    static volatile boolean reporting = false;

    public static void reportMatchCount(Context context) {
        if (reporting) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            SharedPreferences prefs = context.getSharedPreferences
                    ("config", Context.MODE_PRIVATE);
            // A missing timestamp reads as 0, so the interval is huge and a report is due.
            long lastReportMatchCount = prefs.getLong("LastMatchCount", 0);
            long currentTimeStamp = System.currentTimeMillis();
            long intervalTimeStamp = currentTimeStamp - lastReportMatchCount;
            // This is whole hours elapsed minus 24, truncated. For example, 30 hours gives 6 and
            // starts a report, while 24.9 hours gives 0 and does not, so at least 25 whole hours
            // must pass.
            long hours = intervalTimeStamp / 1000 / 3600 - 24;
            if (hours > 0) {
                new Thread(new MatchCountUpdater(context, prefs)).start();
            }
        }
    }

    static boolean sendMatchCount(Context context, ConfigDatabase configDb) {
        boolean result = false;
        configDb.openDatabase();
        List<ConfigInfo> configs = configDb.getActiveRemoteConfigs();
        configDb.closeDatabase();
        if (configs != null && configs.size() > 0) {
            List<MatchInfo> matchInfos = new ArrayList<MatchInfo>();
            for (ConfigInfo config : configs) {
                try {
                    // A config with no mode enabled reports version 0 and no name.
                    String verName = null;
                    int verCode = 0;
                    MatchInfo info = new MatchInfo();
                    info.setPackageName(config.getPkgName());
                    info.setGameTimes(config.getRuntimes());
                    // The version comes from the first enabled mode, in the order emulate,
                    // keyboard, gamepad.
                    if (config.isEmulateEnable()) {
                        verCode = config.getGameConfigInfo().getVerCode();
                        verName = config.getGameConfigInfo().getVerName();
                    } else if (config.isKeyboardEnable()) {
                        verCode = config.getKeyboardConfigInfo().getVerCode();
                        verName = config.getKeyboardConfigInfo().getVerName();
                    } else if (config.isGamepadEnable()) {
                        verCode = config.getGamepadConfigInfo().getVerCode();
                        verName = config.getGamepadConfigInfo().getVerName();
                    }
                    info.setVersionCode(verCode);
                    info.setVersionName(verName);
                    matchInfos.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (matchInfos.size() > 0) {
                ContentResolver resolver = context.getContentResolver();
                ReqReportMatchCount request = new ReqReportMatchCount();
                request.setDeviceCode(TvGamepadUtil.getDeviceModel(resolver));
                request.setDeviceId(TvGamepadUtil.getDeviceNumber(context, resolver));
                request.setData(matchInfos);
                Gson serializer = new Gson();
                String matchCountJson = serializer.toJson(request);
                int maxTry = 1;
                int errCount = 0;
                // With maxTry 1 the loop body runs once. An exception there is printed and the
                // method returns false.
                while (errCount++ < maxTry) {
                    try {
                        if (reporting) {
                            // The second argument is true when the device is not on Wi-Fi.
                            InputStream  inputStream = TvGamepadUtil.postHttpStream
                                   ("http://interface.service.example:25001/reportinterface/ugrecord.do", !NetworkUtils.isWifi(context), matchCountJson.getBytes());
                            String respResult = StreamUtils.readStream(inputStream);
                            // Success needs the text code":0 to appear after index 0 of the
                            // response; any other reply leaves result false.
                            if (respResult != null && respResult.indexOf("code\":0") > 0) {
                                result = true;
                                break;
                            }
                        } else
                            break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;

    }
}
