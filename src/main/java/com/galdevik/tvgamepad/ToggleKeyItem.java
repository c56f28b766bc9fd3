/*
 * A key whose look and behaviour switch among a linked chain of StateNode alternatives. The low
 * byte of the inherited keyMask holds the current selection. findChild returns the first node
 * whose low flag byte equals it, and each overridden method asks findChild first. It falls back to
 * the base key's field, method or style when no node matches, and style getters also fall back
 * when the node lacks constantState. setSelection, clearSelection and consumeSelection change only
 * that low byte, leaving keyMask's upper 24 bits intact.
 */
package com.galdevik.tvgamepad;

import android.graphics.drawable.Drawable;

public final class ToggleKeyItem extends KeyItem {

    /**
     * First node of the chain; until setChildren receives a non-null node, findChild matches
     * nothing.
     */
    private StateNode head;

    // Returns the node whose low flag byte matches the current selection, or null if nothing is selected.
    private StateNode findChild() {
        int mask = keyMask & 0xFF;
        if (mask != 0) {
            StateNode cur = head;
            while (cur != null) {
                // When several nodes share a selection byte, the first in chain order wins.
                if ((cur.flags & 0xFF) == mask) {
                    return cur;
                }
                cur = cur.next;
            }
        }
        return null;
    }

    @Override
    public final Drawable getStyleNormalDrawable() {
        StateNode node = findChild();
        if (node != null && node.constantState != null) {
            return node.constantState.pressedIcon;
        }
        return style.pressedIcon;
    }

    @Override
    public final boolean isTextKey() {
        StateNode node = findChild();
        if (node != null) {
            // A matched node's order doubles as its key code: 0 with a name is a text key,
            // positive means hasKeyCode, negative means isSpecialKey.
            return node.stateName != null && node.order == 0;
        }
        return super.isTextKey();
    }

    @Override
    public final int getStyleId() {
        StateNode node = findChild();
        if (node != null && node.constantState != null) {
            return node.constantState.gravity;
        }
        return style.gravity;
    }

    @Override
    public final Drawable getStyleBackground() {
        StateNode node = findChild();
        if (node != null && node.constantState != null) {
            return node.constantState.normalIcon;
        }
        return style.normalIcon;
    }

    /**
     * Clears the selection byte and reports whether one was set; keyMask 0x0305 becomes 0x0300 and
     * returns true.
     */
    public final boolean consumeSelection() {
        int mask = keyMask & 0xFF;
        keyMask = keyMask & 0xFFFFFF00;
        return mask != 0;
    }

    @Override
    public final Drawable getNormalDrawable() {
        StateNode node = findChild();
        if (node != null) {
            return node.drawable;
        } else {
            return super.getNormalDrawable();
        }
    }

    @Override
    public final void setLabelCase(boolean isLandscape) {
        StateNode node = findChild();
        if (node != null && node.stateName != null) {
            if (isLandscape) {
                // Rewrites the node's stored name in place, so the case change lasts for later
                // getKeyLabel calls; with no match nothing changes.
                node.stateName = node.stateName.toLowerCase();
            } else {
                node.stateName = node.stateName.toUpperCase();
            }
        }
    }

    /**
     * Clears only when keyCode equals the current selection byte, and returns true only if that
     * byte was non-zero. A keyCode above 255 or below 0 never matches.
     */
    public final boolean clearSelection(int keyCode) {
        int currentMask = keyMask & 0xFF;
        if (currentMask != keyCode) {
            return false;
        }
        keyMask = keyMask & 0xFFFFFF00;
        return keyCode != 0;
    }

    /**
     * Returns false if keyCode is already selected. Otherwise it clears the selection, and a
     * keyCode of 0 or less leaves it cleared and returns true. Only keyCode's low byte is stored,
     * so 0x105 selects 5.
     */
    public final boolean setSelection(int keyCode, boolean keepOnFail) {
        int saved = keyMask & 0xFF;
        if (saved == keyCode) {
            return false;
        }
        keyMask = keyMask & 0xFFFFFF00;
        if (keyCode > 0) {
            keyMask = keyMask | (keyCode & 0xFF);
            StateNode node = findChild();
            if (node == null) {
                // No node for the requested selection: clear it, and restore the previous one unless told otherwise.
                keyMask = keyMask & 0xFFFFFF00;
                // Example: current selection 3, request 7, no node 7. With keepOnFail false, 3 is
                // restored and false returned. With keepOnFail true, the selection stays cleared
                // and true is returned.
                if (keepOnFail || saved <= 0) {
                    return keepOnFail;
                } else {
                    keyMask = keyMask | (saved & 0xFF);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final Drawable getDisplayDrawable() {
        StateNode node = findChild();
        if (node != null) {
            // altDrawable replaces drawable only for display; getNormalDrawable still returns
            // drawable.
            return node.altDrawable != null ? node.altDrawable : node.drawable;
        } else {
            return super.getDisplayDrawable();
        }
    }

    /**
     * Replaces the whole chain, but null is rejected and the old head kept. The current selection
     * byte is not re-checked against the new chain.
     */
    public final boolean setChildren(StateNode node) {
        if (node != null) {
            head = node;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean hasKeyCode() {
        StateNode node = findChild();
        if (node != null) {
            return node.order > 0;
        } else {
            return super.hasKeyCode();
        }
    }

    @Override
    public final int getStyleType() {
        StateNode node = findChild();
        if (node != null && node.constantState != null) {
            return node.constantState.offsetX;
        }
        return style.offsetX;
    }

    @Override
    public final boolean isSecondFlagSet() {
        StateNode node = findChild();
        if (node != null) {
            // Bits 29 and 28 are the ones StateNode.setFlags sets from its second and first
            // arguments.
            return (node.flags & 0x20000000) != 0;
        }
        return super.isSecondFlagSet();
    }

    @Override
    public final String getKeyLabel() {
        StateNode node = findChild();
        if (node != null) {
            // A matched node's name is returned even when null; keyLabel is used only when no node
            // matches.
            return node.stateName;
        } else {
            return keyLabel;
        }
    }

    @Override
    public final int getStyleResId() {
        StateNode node = findChild();
        if (node != null && node.constantState != null) {
            return node.constantState.offsetY;
        }
        return style.offsetY;
    }

    @Override
    public final int getKeyCode() {
        StateNode node = findChild();
        if (node != null) {
            return node.order;
        } else {
            return keyCode;
        }
    }

    @Override
    public final boolean isSpecialKey() {
        StateNode node = findChild();
        if (node != null) {
            return node.order < 0;
        } else {
            return super.isSpecialKey();
        }
    }

    @Override
    public final boolean isFlagOneSet() {
        StateNode node = findChild();
        if (node != null) {
            return (node.flags & 0x10000000) != 0;
        } else {
            return super.isFlagOneSet();
        }
    }
}
