/*
 * Binds the map list: each row, inflated from row_map, shows one item's icon and name, and the
 * count is the size of the list given. Items are held as Object and cast to Maps only when a row
 * is bound, so every element must be a Maps or binding that row throws ClassCastException.
 */
package com.belvarel.jurassicmap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.models.Maps;

import java.util.ArrayList;

/**
 * The map list: one row per map, its icon and its name.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MapHolder> {

    private final Context mContext;
    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes to it show here
     * once the adapter is notified.
     */
    private final ArrayList<Object> mItems;

    public RecyclerViewAdapter(Context context, ArrayList<Object> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapHolder(LayoutInflater.from(mContext).inflate(R.layout.row_map, parent, false));
    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        Maps map = (Maps) mItems.get(position);
        holder.icon.setImageResource(map.getIcon());
        holder.name.setText(map.getName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class MapHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        MapHolder(View itemView) {
            super(itemView);
            // The two views are looked up once per holder, so binding a recycled row does not
            // search its views again.
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
