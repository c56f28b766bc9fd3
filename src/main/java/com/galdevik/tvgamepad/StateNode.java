package com.galdevik.tvgamepad;

import android.graphics.drawable.Drawable;

/**
 * One alternative in a ToggleKeyItem chain. The low byte of flags is its selection key, and
 * bits 28 and 29 are two separate booleans.
 */
public final class StateNode {

    public StateNode next;
    public String stateName;
    public Drawable drawable;
    public Drawable altDrawable;
    public int order;
    public ImageItem constantState;
    int flags;
    final ToggleKeyItem owner;

    public StateNode(ToggleKeyItem owner) {
        this.owner = owner;
    }

    public final void addFlags(int newFlags) {
        // Only the low byte is ORed in, so keys merge across calls: 0x01 then 0x02 gives 0x03.
        flags = flags | (newFlags & 0xFF);
    }

    public final void setFlags(boolean set1, boolean set2) {
        if (set1) {
            flags = flags | 0x10000000;
        } else {
            flags = flags & 0xEFFFFFFF;
        }
        if (set2) {
            flags = flags | 0x20000000;
        } else {
            flags = flags & 0xDFFFFFFF;
        }
    }
}
