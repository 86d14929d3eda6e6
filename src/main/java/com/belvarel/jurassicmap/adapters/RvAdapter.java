/*
 * Shows Maps items as rows from row_item: the name is rendered as HTML text and the icon as a
 * picture, and either view is hidden when its value is absent. The fields are protected because
 * AnimalsHeadersAdapter reads and adds to mItems and inflates with mContext.
 */
package com.belvarel.jurassicmap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.models.Maps;

import java.util.ArrayList;

/**
 * Text and picture items: each row shows an item's name as HTML text (none when it is null)
 * and its picture (none when it is 0).
 */
public class RvAdapter extends RecyclerView.Adapter<RvAdapter.ItemHolder> {

    protected final ArrayList<Maps> mItems;
    protected final Context mContext;

    public RvAdapter(ArrayList<Maps> items, Context context) {
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter, and the subclass's addAll leaves the caller's list as it was.
        mItems = new ArrayList<>(items);
        mContext = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Maps item = mItems.get(position);
        // Visibility is set in both branches because holders are recycled: a row that hid its text
        // for one item would otherwise stay hidden for the next item bound to it.
        if (item.getName() == null) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(Html.fromHtml(item.getName()));
        }
        // Resource id 0 is never a valid resource, so it stands for no picture here.
        if (item.getIcon() == 0) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        ItemHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
