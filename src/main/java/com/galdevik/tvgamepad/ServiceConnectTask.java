/*
 * Checks the service's gamepad connection, then creates and registers a BluetoothReceiver only
 * when the service has none, so repeated runs register one receiver.
 */
package com.galdevik.tvgamepad;

final class ServiceConnectTask implements Runnable
{
	final BluetoothProfileListener owner;

	ServiceConnectTask(BluetoothProfileListener listener)
	{
		owner = listener;

	}

	@Override
	public final void run()
	{
		DaemonService.checkGamepadConnected(this.owner.service);
		if(this.owner.service.gamepadMonitor == null){
			this.owner.service.gamepadMonitor = new BluetoothReceiver(this.owner.service);
			this.owner.service.gamepadMonitor.register();
		}

	}
}
