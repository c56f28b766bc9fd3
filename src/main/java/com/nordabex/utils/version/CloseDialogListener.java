/*
 * Dialog button listener that only forwards the click to VersionManager.access$4400 for the
 * manager it was built with.
 */
package com.nordabex.utils.version;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	CloseDialogListener(VersionManager versionManager)
	{
		manager=versionManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		VersionManager.access$4400(manager);
	}
}
