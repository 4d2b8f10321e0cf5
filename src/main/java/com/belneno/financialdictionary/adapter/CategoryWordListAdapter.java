/*
 * Lists CatEntity rows by their category text through TextRowAdapter and forwards taps to the
 * listener, except taps on the first row.
 */
package com.belneno.financialdictionary.adapter;

import com.belneno.financialdictionary.entities.CatEntity;

import java.util.ArrayList;

/**
 * A category's terms. Row 0 is the header entry ("#"), which opens nothing.
 */
public class CategoryWordListAdapter extends TextRowAdapter<CatEntity>
{
    public interface OnListItemClickedListener
    {
        void onListItemClicked(CatEntity term);
    }

    private final OnListItemClickedListener listener;

    public CategoryWordListAdapter(OnListItemClickedListener listener, ArrayList<CatEntity> list, String searchText)
    {
        super(list);
        this.listener = listener;
    }

    @Override
    String getText(CatEntity item)
    {
        return item.getCategory();
    }

    @Override
    void onRowClicked(int position, CatEntity item)
    {
        // Only positions from 1 up reach the listener, so the header entry at 0 is drawn like the
        // others but a tap on it does nothing.
        if (position > 0)
        {
            listener.onListItemClicked(item);
        }
    }
}
