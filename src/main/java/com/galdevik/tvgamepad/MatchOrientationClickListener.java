/*
 * Applies the config row last chosen in the list, kept as the list's tag, to the input's setting
 * group. With nothing chosen it shows a selection tip. If TvGamepadUtil.extractGameConfig returns
 * null for the current orientation, it shows a failure toast naming the game and leaves the popup
 * open.
 */
package com.galdevik.tvgamepad;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdevik.tvgamepad.entity.GameConfigInfo;

final class MatchOrientationClickListener implements OnClickListener {
    final Input input;
    final ListView listView;
    final PopupWindow popup;

    MatchOrientationClickListener(Input input, ListView listView, PopupWindow popup) {
        this.input = input;
        this.listView = listView;
        this.popup = popup;
    }

    public final void onClick(View v) {
        View selectedView = (View) listView.getTag();
        if (selectedView == null) {
            input.showToast(input.getString(R.string.setting_read_tip_select));
            return;
        }

        ViewHolder holder = (ViewHolder) selectedView.getTag();
        // A row view without a holder makes the click do nothing, with no toast.
        if (holder != null) {
            GameConfigInfo match = TvGamepadUtil.extractGameConfig(input.isLandscape, holder.configInfo.getGameConfigInfo(), null);
            if (match != null) {
                String successMsg = input.getString(R.string.setting_read_ok_one) + holder.configInfo.getGameConfigInfo().getName();
                // On success the config is set, then the touch point is hidden, labels refreshed
                // and layout requested before switching to touch mode. Clearing the tag means a
                // later click without a new choice shows the selection tip again.
                input.settingGroup.setConfig(match);
                input.settingGroup.hideTouchPoint();
                input.settingGroup.refreshButtonLabels();
                input.settingGroup.requestLayout();
                input.settingGroup.switchToTouchMode();
                input.showToast(successMsg);
                listView.setTag(null);
                popup.dismiss();
            } else {
                String failMsg = holder.configInfo.getGameConfigInfo().getName() + " " + input.getText(R.string.match_orientation_fail);
                input.showToast(failMsg);
            }
        }
    }
}
