package com.nordabex.utils.version;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	ConfirmUpdateListener(VersionManager paramVersionManager)
	{
		manager=paramVersionManager;
	}
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		manager.config.setValue("isWaitToNextTime", "false");
		VersionManager.access$4500(manager);
	}
}
