/*
 * Dialog button listener that forwards the click to VersionManager.access$4400, the same call
 * CloseDialogListener makes.
 */
package com.nordabex.utils.version;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	DismissDialogListener(VersionManager versionManager)
	{
		manager=versionManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		VersionManager.access$4400(manager);
	}
}
