/*
 * Handles a choice dialog click: for items 0 and 1 it schedules a SettingActionTask 100 ms later,
 * then always dismisses the dialog and clears Setting's reference to it.
 */
package com.galdevik.tvgamepad;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	
	final Setting setting;

	DialogClickListener(Setting setting) { this.setting = setting; }
	
	@Override
	public final void onClick(DialogInterface dialog, final int which)
	{
		if ((which == 0) || (which == 1))
			setting.timeoutHandler.postDelayed(new SettingActionTask(this, which), 100L);
		setting.choiceDialog.dismiss();
		Setting.clearChoiceDialog(setting);
	}
}
