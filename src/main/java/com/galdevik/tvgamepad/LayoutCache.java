/*
 * A lazily created single instance caches ControllerSkin items by layer and KeyboardLayoutInfo
 * groups by type id and layer, each in a Vector that is searched linearly. A miss with a non-null
 * context loads through ItemLoader; a miss with a null context returns null.
 */
package com.galdevik.tvgamepad;

import android.content.Context;

import java.util.Vector;

/**
 * 缓存已加载的控件与键盘布局组。
 */
public final class LayoutCache {

    private static LayoutCache instance = null;

    private Vector<ControllerSkin> items = null;
    private Vector<KeyboardLayoutInfo> cachedGroups = null;

    private LayoutCache() {
        this.items = new Vector<ControllerSkin>();
        this.cachedGroups = new Vector<KeyboardLayoutInfo>();
    }

    public static LayoutCache getInstance() {
        if (instance == null) {
            instance = new LayoutCache();
        }
        return instance;
    }

    public ControllerSkin getItem(int layer, Context context) {
        ControllerSkin item;

        for (int i = 0; i < items.size(); i++) {
            item = items.elementAt(i);
            if (item.getLayer() == layer) {
                return item;
            }
        }

        // 不存在，动态加载
        if (context != null) {
            item = new ItemLoader(context).loadItem(layer);
            // A failed load caches nothing, so the next call tries loading again.
            if (item != null) {
                items.add(item);
                return item;
            } else {
                return null;
            }
        }

        return null;
    }

    public KeyboardLayoutInfo getGroup(int typeId, int layer, int width, int height,
                                       Context context) {
        KeyboardLayoutInfo group;

        for (int i = 0; i < cachedGroups.size(); i++) {
            group = cachedGroups.elementAt(i);
            if (group.getTouchCount() == typeId && group.getKeyboardId() == layer) {
                // The cached instance itself is resized and its first row cleared, so every caller
                // holding it sees these changes.
                group.resize(width, height);
                group.clearFirstRow();
                return group;
            }
        }

        // 全新布局，动态加载
        if (context != null) {
            group = new ItemLoader(context).loadGroup(layer, width, height);
            if (group == null) {
                return null;
            }
            // Only repeatable groups are cached, and they are tagged with typeId, which the lookup
            // matches on. Other groups are loaded fresh on every call.
            if (group.isRepeatable()) {
                group.setTouchCount(typeId);
                cachedGroups.add(group);
            }
        } else {
            return null;
        }
        return group;
    }
}
