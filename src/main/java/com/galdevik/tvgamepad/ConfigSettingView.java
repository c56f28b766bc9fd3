/*
 * A LinearLayout that, after normal detach handling, passes itself to
 * TvGamepadUtil.recycleViewResources with false.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigSettingView extends LinearLayout {

    public ConfigSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigSettingView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TvGamepadUtil.recycleViewResources(this, false);
    }
}
