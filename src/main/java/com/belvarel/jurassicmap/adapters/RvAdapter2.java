/*
 * Binds the pack picker: each dialogRow's name is shown in a row_pack row whose background is that
 * row's colour string. The list passed in is used as it is, not copied, so its order is the order
 * of the rows.
 */
package com.belvarel.jurassicmap.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.models.dialogRow;

import java.util.ArrayList;

/**
 * The resource pack picker: one row per pack, its name in white on the pack's colour.
 */
public class RvAdapter2 extends RecyclerView.Adapter<RvAdapter2.PackHolder> {

    private final ArrayList<dialogRow> mRows;
    private final Context mContext;

    public RvAdapter2(ArrayList<dialogRow> rows, Context context) {
        mRows = rows;
        mContext = context;
    }

    @Override
    public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackHolder(LayoutInflater.from(mContext).inflate(R.layout.row_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(PackHolder holder, int position) {
        dialogRow row = mRows.get(position);
        holder.name.setText(row.getName());
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for any other string, so a bad colour fails when its row is bound. Example: "#1976D2"
        // has no alpha, so it becomes 0xFF1976D2, fully opaque.
        holder.name.setBackgroundColor(Color.parseColor(row.getColor()));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class PackHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PackHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
