package com.nordabex.utils.version;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	DismissDialogListener(VersionManager paramVersionManager)
	{
		manager=paramVersionManager;
	}
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		VersionManager.access$4400(manager);
	}
}
