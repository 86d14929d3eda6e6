package com.belvarel.jurassicmap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.models.Maps;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The guide's steps, grouped under sticky headers by type: the header reads the type followed
 * by the key word ("Map Guide", "Addon Guide").
 */
public class AnimalsHeadersAdapter extends RvAdapter
        implements StickyRecyclerHeadersAdapter<AnimalsHeadersAdapter.HeaderHolder> {

    private final String mKeyWord;

    public AnimalsHeadersAdapter(ArrayList<Maps> items, Context context, String keyWord) {
        super(items, context);
        mKeyWord = keyWord;
    }

    /** Adds the items that the adapter does not hold yet, so each shows once. */
    public void addAll(Collection<Maps> items) {
        for (Maps item : items) {
            if (!mItems.contains(item)) mItems.add(item);
        }
        notifyDataSetChanged();
    }

    /** Rows of one type share one header: its id is the position of the first row of that type. */
    @Override
    public long getHeaderId(int position) {
        String type = mItems.get(position).getType();
        int first = 0;
        while (!mItems.get(first).getType().equals(type)) first++;
        return first;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.row_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.title.setText(mItems.get(position).getType() + mKeyWord);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
