/*
 * Remind-later button: calls VersionManager.access$4400 first, then stores "true" under
 * isWaitToNextTime in the manager's config.
 */
package com.nordabex.utils.version;

import android.content.DialogInterface;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	final VersionManager manager;
	RemindLaterListener(VersionManager versionManager)
	{
		manager=versionManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		VersionManager.access$4400(manager);
		manager.config.setValue("isWaitToNextTime", "true");
	}
}
