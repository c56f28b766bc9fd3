/*
 * On confirm, stores "false" under isWaitToNextTime in the manager's config, then hands off to
 * VersionManager.access$4500.
 */
package com.nordabex.utils.version;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	ConfirmUpdateListener(VersionManager versionManager)
	{
		manager=versionManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		manager.config.setValue("isWaitToNextTime", "false");
		VersionManager.access$4500(manager);
	}
}
