package com.belneno.financialdictionary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneno.financialdictionary.R;

import java.util.ArrayList;

/**
 * Shows each entry of the very list it is handed as one text row. Callers refill that list in
 * place and then call updateList or notifyDataSetChanged.
 */
public abstract class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.ViewHolder>
{
    final ArrayList<T> list;

    TextRowAdapter(ArrayList<T> list)
    {
        this.list = list;
    }

    abstract String getText(T item);

    abstract void onRowClicked(int position, T item);

    /**
     * The list has been refilled for searchText; the rows are redrawn from it.
     */
    public void updateList(String searchText)
    {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_term, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        holder.tvRow.setText(getText(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = holder.getAdapterPosition();
                onRowClicked(position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView tvRow;

        ViewHolder(View itemView)
        {
            super(itemView);
            tvRow = (TextView) itemView.findViewById(R.id.tvRow);
        }
    }
}
