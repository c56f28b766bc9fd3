/*
 * A background thread that polls about once per second for the package of the top running task.
 * Whenever that package changes, it sends a broadcast with action
 * com.galdevik.tvgamepad.new_app_launcher and the package in extra "PkgName". shutdown clears a
 * volatile flag, and the loop exits after the current sleep ends.
 */
package com.galdevik.tvgamepad;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

final class ForegroundAppMonitor extends Thread
{
   private volatile boolean running = true;
   final InputService service;
   
   public ForegroundAppMonitor(InputService service)
   {
      super();
      this.service = service;
   }
   
   public final void shutdown()
   {
      this.running = false;
   }
   
   @SuppressWarnings("deprecation")
   @Override
   public final void run()
   {
      ActivityManager am = 
            (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
      service.getPackageManager();
      String pkgName = "";
      // Starts empty, so the first package read triggers a broadcast.
      String oldName = "";
      while(running)
      {
         try
         {
            // An interrupt only prints a trace; only the running flag ends the loop.
            Thread.sleep(1000);
         }
         catch(InterruptedException e)
         {
            e.printStackTrace();
         }
         try
         {
            // Any failure here, such as an empty task list, is caught, and polling goes on with
            // oldName unchanged.
            pkgName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            if(pkgName != null && pkgName.equals(oldName) == false)
            {
               new StringBuilder().append("[InputService] app start,package name:").append(pkgName).toString();
               oldName = pkgName;
               Intent intent =new Intent();  
               intent.setAction("com.galdevik.tvgamepad.new_app_launcher");  
               intent.putExtra("PkgName", pkgName);  
               service.context.sendBroadcast(intent);
            }
         }
         catch(Exception e)
         {
            new StringBuilder().append("[matchGame] get package info,error occur:").append(e.getMessage()).toString();
         }
      }
   }
}
