/*
 * Handles a tap in the game config list. It stores the tapped row view as the list's tag, where
 * MatchOrientationClickListener later reads it, marks that config id selected in the adapter,
 * redraws, and copies the game name into the text field.
 */
package com.galdevik.tvgamepad;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

final class InputItemClickListener implements AdapterView.OnItemClickListener {
    final Input input;
    final ListView listView;
    final GameAdapter adapter;
    final EditText editText;

    InputItemClickListener(Input input, ListView listView, GameAdapter adapter, EditText editText) {
        this.input = input;
        this.listView = listView;
        this.adapter = adapter;
        this.editText = editText;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setTag(view);
        ViewHolder holder = (ViewHolder) view.getTag();
        adapter.setSelectedId(holder.configInfo.getId());
        adapter.notifyDataSetChanged();
        editText.setText(holder.configInfo.getGameConfigInfo().getName());
    }
}
