/*
 * Window view that recycles view resources on detach and when all children are removed.
 */
package com.galdevik.tvgamepad;

import android.content.Context;

/**
 * 分离时回收资源的WindowView
 */
public final class DetachAwareWindowView extends WindowView {
	public DetachAwareWindowView(Context context) {
		super(context);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		TvGamepadUtil.recycleViewResources(this, false);
	}

    @Override
    public final void removeAllViews() {
        // Recycling runs before the children are removed, while they are still present.
        TvGamepadUtil.recycleViewResources(this, true);
        super.removeAllViews();
    }
}
