/*
 * Watches Bluetooth input-profile connection-state broadcasts and ACL connect/disconnect
 * broadcasts, and acts only for devices that DaemonService.isGamepadDevice accepts. For those
 * devices it asks the daemon service to re-evaluate gamepad connectivity through
 * DaemonService.checkGamepadConnected. A device that is still connecting gets a deferred check
 * instead, posted to the service's handler. register must run before any event is delivered, and
 * unregister detaches the receiver from the same service context.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Monitors connection changes of bluetooth gamepad devices and lets the
 * daemon service update its state.
 */
final class BluetoothReceiver extends BroadcastReceiver
{
   /**
    * The owning service: it is the context the receiver registers on, it supplies the handler for
    * delayed rechecks, and it is the argument to every connectivity check.
    */
   final DaemonService service;
   
   BluetoothReceiver(DaemonService service)
   {
      super();
      this.service = service;
   }
   
   public final void register()
   {
      try
      {
         IntentFilter filter = new IntentFilter();
         // The action is a literal string, and onReceive compares against the same literal, so the
         // two must change together.
         filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
         filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
         filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
         // If registration throws, the stack trace is printed and the receiver stays unregistered,
         // so no events arrive.
         service.registerReceiver(this, filter);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   public final void unregister()
   {
      try
      {
         // Android throws IllegalArgumentException when the receiver is not registered; the empty
         // catch absorbs it, so calling this twice or before register has no effect.
         service.unregisterReceiver(this);
      }
      catch(Exception e)
      {
      }
   }
   
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      // Any exception raised while handling a broadcast is caught and dropped, so one bad intent
      // does not end event handling.
      try
      {
         String action = intent.getAction();
         if("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action))
         {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            //only deal with gamepad connection status change event
            if(DaemonService.isGamepadDevice(device))
            {
               // A missing extra reads as 0, which is BluetoothProfile.STATE_DISCONNECTED.
               int oldState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0);
               int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
               new StringBuilder().append("connect state change,newState:").append(newState).append(" oldState:").append(oldState).toString();
               // Every state except CONNECTING reaches the immediate check below. For example,
               // newState 2 (CONNECTED) or 0 (DISCONNECTED) checks now, while 1 (CONNECTING) only
               // schedules a later check.
               if(newState == BluetoothProfile.STATE_CONNECTED)
               {
                  new StringBuilder().append("Success to connect bluetooth device:").append(device).toString();
               }
               else if(newState == BluetoothProfile.STATE_CONNECTING)
               {
                  new StringBuilder().append("[onReceive] connection state chnage->STATE_CONNECTING,device:").append(device).toString();
                  // The link is not settled yet, so the check is deferred 5000 ms to
                  // GamepadRecheckTask, and the return skips the immediate check.
                  service.handler.postDelayed(new GamepadRecheckTask(this), 5000L);
                  return;
               }
               else if(newState == BluetoothProfile.STATE_DISCONNECTED)
               {
                  // DISCONNECTED right after CONNECTING means the connection attempt failed; it
                  // still falls through to the check.
                  if(oldState == BluetoothProfile.STATE_CONNECTING)
                  {
                     new StringBuilder().append("[onReceive] Failed to connect device:").append(device).toString();
                  }
               }
               DaemonService.checkGamepadConnected(service);
            }
         }
         else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
         {
            // ACL events fire for any Bluetooth device, so the gamepad filter below limits the
            // checks to gamepads.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            new StringBuilder().append("[onReceive] ACTION_ACL_CONNECTED,device:").append(device).toString();
            if(DaemonService.isGamepadDevice(device))
            {
               DaemonService.checkGamepadConnected(service);
            }
         }
         else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
         {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            new StringBuilder().append("[onReceive] ACTION_ACL_DISCONNECTED,device:").append(device).toString();
            if(DaemonService.isGamepadDevice(device))
            {
               DaemonService.checkGamepadConnected(service);
            }
         }
      }
      catch(Exception e)
      {
      }
   }
}
