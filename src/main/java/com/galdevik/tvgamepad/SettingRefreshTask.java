package com.galdevik.tvgamepad;

final class SettingRefreshTask
  implements Runnable
{
  final BluetoothReceiver2 owner;

  SettingRefreshTask(BluetoothReceiver2 paramBluetoothReceiver2)
  {
    this.owner = paramBluetoothReceiver2;
  }
  
  @Override
  public final void run()
  {
    Setting.refreshConnectState(this.owner.setting);
  }
}
