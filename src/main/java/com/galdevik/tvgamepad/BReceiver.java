/*
 * Responds to broadcasts that turn this app's input method on or off, and to Bluetooth connection
 * changes. Turning on makes the app's Input service the default input method if it is not already,
 * then replies with a turn-on-ok broadcast. Turning off switches away only when that service is
 * the current default. It replies turn-off-ok on success, or turn-on-ok when switching fails.
 * Bluetooth input or link changes start DaemonService when its static destroyed flag is set. Every
 * exception is caught and printed, so the receiver always returns normally.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class BReceiver extends BroadcastReceiver {
	
	/**
	 * The same reply serves a successful turn-on and a failed turn-off.
	 */
	private static void sendTurnOnOkBroadcast(Context context) {
		Intent turnOnOkIntent = new Intent();
		turnOnOkIntent.setAction("com.galdevik.tvgamepad_action_turn_on_ok");
		context.sendBroadcast(turnOnOkIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			new StringBuilder("[onReceive] action:").append(action);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			} else if ("com.galdevik.tvgamepad_action_turn_on".equals(action)) {
				String newDefaultId = "com.galdevik.tvgamepad/.Input";
				String default_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				if(!newDefaultId.equals(default_id)) {
					imm.setInputMethod(null, newDefaultId);
				}
				
				sendTurnOnOkBroadcast(context);
			} else if ("com.galdevik.tvgamepad_action_turn_off".equals(action)) {
				String defaultId = "com.galdevik.tvgamepad/.Input";
				String default_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
				boolean ok = false;
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				if(defaultId.equals(default_id)) {
					// First switches back to the last input method, then counts a non-null result
					// from Setting.switchToOtherInputMethod as success.
					imm.switchToLastInputMethod(null);
					ok = Setting.switchToOtherInputMethod(context, imm) != null;
					if (!ok) {
						Toast.makeText(context, context.getString(R.string.setting_emulate_toggle_fail),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// If the app's method is not the default, it is already off, so this counts as
					// success.
					ok = true;
				}
				
				if (ok) {
					Intent turnOffOkIntent = new Intent();
					turnOffOkIntent.setAction("com.galdevik.tvgamepad_action_turn_off_ok");
					context.sendBroadcast(turnOffOkIntent);
				} else {
					// 切换失败，认为是 turn on 成功 
					sendTurnOnOkBroadcast(context);
				}
			}  else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				// nothing to do on boot
			}  else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action) ||
					BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ||
					BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// The service is only restarted when its flag says it has stopped.
				if (DaemonService.destroyed) {
					Intent i = new Intent(context, DaemonService.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(i);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
