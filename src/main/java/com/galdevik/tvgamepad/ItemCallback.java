package com.galdevik.tvgamepad;

/**
 * Callbacks for list refresh, an item chosen by id, and dismissal.
 */
public interface ItemCallback {
    void onRefresh();

    void onSelected(int selectedId);

    void onDismiss();
}
