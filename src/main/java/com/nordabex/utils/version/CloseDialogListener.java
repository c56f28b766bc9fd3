package com.nordabex.utils.version;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	CloseDialogListener(VersionManager paramVersionManager)
	{
		manager=paramVersionManager;
	}
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		VersionManager.access$4400(manager);
	}
}
