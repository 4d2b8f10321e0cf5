/*
 * Shows RecentEntity terms by their text through TextRowAdapter and adds one more row after them,
 * whose tap asks the listener to clear the recent searches. getItemCount and onBindViewHolder must
 * agree that this row exists only for a non-empty list and sits at the index equal to the list
 * size.
 */
package com.belneno.financialdictionary.adapter;

import android.view.View;

import com.belneno.financialdictionary.entities.RecentEntity;

import java.util.ArrayList;

/**
 * Recently viewed terms, followed by a row that clears them all.
 */
public class RecentSearchAdapter extends TextRowAdapter<RecentEntity>
{
    public interface OnListItemClickedListener
    {
        void onListItemClicked(RecentEntity term);

        void onClearRecentSearch();
    }

    private final OnListItemClickedListener listener;

    public RecentSearchAdapter(OnListItemClickedListener listener, ArrayList<RecentEntity> list)
    {
        super(list);
        this.listener = listener;
    }

    @Override
    String getText(RecentEntity item)
    {
        return item.getTerm();
    }

    @Override
    void onRowClicked(int position, RecentEntity item)
    {
        listener.onListItemClicked(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        if (position < list.size())
        {
            super.onBindViewHolder(holder, position);
            return;
        }
        holder.tvRow.setText("Clear recent searches");
        // Setting the listener here replaces any listener a recycled holder kept from being bound
        // as an entry row.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClearRecentSearch();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Three terms give four rows, the fourth being the clear row, while an empty list gives no
        // rows at all.
        return list.isEmpty() ? 0 : list.size() + 1;
    }
}
