/*
 * Deletes the selected game configuration on click. It finds the selected row through the list
 * view's tag, removes that row's ConfigInfo from the local database and from the backing list,
 * then clears the selection and refreshes the adapter.
 */
package com.galdevik.tvgamepad;

import android.view.View;
import android.widget.ListView;

import java.util.List;

final class DeleteClickListener implements View.OnClickListener {
    final Input owner;
    final ListView listView;
    final List items;
    final GameAdapter adapter;

    DeleteClickListener(Input owner, ListView listView, List items, GameAdapter adapter) {
        this.owner = owner;
        this.listView = listView;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        View selected = (View) this.listView.getTag();
        if (selected == null) {
            owner.showToast(owner.getString(R.string.setting_delete_tip_select));
            return;
        }

        ViewHolder holder = (ViewHolder) selected.getTag();
        if (holder == null)
            return;

        // The database is opened and closed around this single delete, so no connection stays open
        // afterwards.
        owner.configStore.openDatabase();
        owner.configStore.deleteLocal(holder.configInfo);
        owner.configStore.closeDatabase();

        this.items.remove(holder.configInfo);
        adapter.setSelectedId(-100);
        // Clearing the tag means a repeat click shows the select prompt rather than deleting
        // again.
        listView.setTag(null);
        adapter.notifyDataSetChanged();
    }
}
