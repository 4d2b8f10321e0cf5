/*
 * Lists FavEntities rows by their favourite word through TextRowAdapter and forwards each tap,
 * with its position, to the listener.
 */
package com.belneno.financialdictionary.adapter;

import com.belneno.financialdictionary.entities.FavEntities;

import java.util.ArrayList;

/**
 * Favourite words; a tap opens the favourite at that position.
 */
public class FavouritiesListAdapter extends TextRowAdapter<FavEntities>
{
    public interface OnListItemClickedListener
    {
        void onListItemClicked(int position, FavEntities favTerm);
    }

    private final OnListItemClickedListener listener;

    public FavouritiesListAdapter(OnListItemClickedListener listener, ArrayList<FavEntities> list)
    {
        super(list);
        this.listener = listener;
    }

    @Override
    String getText(FavEntities item)
    {
        return item.getFavWord();
    }

    @Override
    void onRowClicked(int position, FavEntities item)
    {
        // The position is read from the holder when the tap happens, so it indexes the list as it
        // stands then, not as it was when the row was bound.
        listener.onListItemClicked(position, item);
    }
}
