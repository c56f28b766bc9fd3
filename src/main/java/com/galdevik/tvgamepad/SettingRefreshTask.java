/*
 * Runnable that refreshes the connection state shown by the receiver's setting.
 */
package com.galdevik.tvgamepad;

final class SettingRefreshTask
  implements Runnable
{
  final SettingBluetoothReceiver owner;

  SettingRefreshTask(SettingBluetoothReceiver owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    Setting.refreshConnectState(this.owner.setting);
  }
}
