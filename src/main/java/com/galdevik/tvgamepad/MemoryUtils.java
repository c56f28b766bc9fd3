/*
 * Reports the system's currently available memory in bytes, read from ActivityManager.MemoryInfo.
 */
package com.galdevik.tvgamepad;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils
{
   public static long getAvailableMemory(Context ctx)
   {
     ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
     ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

     manager.getMemoryInfo(memInfo);
     return memInfo.availMem;
   }
}
