/*
 * Adapts a list of ConfigInfo entries to list rows that show each game's name, reusing inflated
 * rows through a ViewHolder stored as the row's tag. The row whose ConfigInfo id equals selectedId
 * gets an opaque grey background, and every other row gets a transparent one. setSelectedId only
 * stores the id, so rows show the new selection only after they are rebound, for example through
 * notifyDataSetChanged. getItem always returns null and getItemId always returns 0.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdevik.tvgamepad.entity.ConfigInfo;

import java.util.List;

public final class GameAdapter extends BaseAdapter
{
   private static String TAG = "GameAdapter";
   private Context context;
   private LayoutInflater inflater;
   private List<ConfigInfo> configs;
   // 当前选择项的id
   private int selectedId = -100;
   
   public GameAdapter(Context context, List<ConfigInfo> configs) 
   {
      super();
      this.context = context;
      inflater = LayoutInflater.from(this.context);
      this.configs = configs;
   }

   @Override
   public final int getCount() 
   {
      // A null list shows as an empty list rather than throwing.
      return configs == null ? 0 : configs.size();
   }

   @Override
   public final Object getItem(int position) 
   {
      return null;
   }

   @Override
   public final long getItemId(int position) 
   {
      return 0;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) 
   {
      ViewHolder holder;
      
      // Only newly inflated rows look up the text view; recycled rows take the holder back from
      // their tag.
      if(convertView == null)
      {
         holder = new ViewHolder(this);
         convertView = inflater.inflate(R.layout.list_layout, null);
         holder.textView = (TextView)convertView.findViewById(R.id.list_layout_name);
         convertView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder)convertView.getTag();
      }
      holder.configInfo = this.configs.get(position);
      holder.textView.setText(holder.configInfo.getGameConfigInfo().getName());
      new StringBuilder().append("[getView] pos:").append(position).append("").append(holder.configInfo.getId()).append(" selectedId:").append(selectedId).toString();
      // 选择的id文本显示不同颜色,其他显示相同颜色
      if(selectedId == holder.configInfo.getId())
      {
         holder.textView.setBackgroundColor(Color.argb(255, 96, 96, 96));
      }
      else
      {
         // The same grey with alpha 0 is fully transparent. A recycled row keeps its old
         // background, so it must be reset here or a stale highlight would remain.
         holder.textView.setBackgroundColor(Color.argb(0, 96, 96, 96));
      }
      return convertView;
   }
   
   public final void setSelectedId(int selectedId)
   {
      this.selectedId = selectedId;
   }

}
