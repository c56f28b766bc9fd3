package com.nordabex.utils.version;

import android.content.DialogInterface;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	RemindLaterListener(VersionManager paramVersionManager)
	{
		manager=paramVersionManager;
	}
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		VersionManager.access$4400(manager);
		manager.config.setValue("isWaitToNextTime", "true");
	}
}
