/*
 * Shows CatEntity search results by their category text through TextRowAdapter and passes the
 * tapped entity to the listener.
 */
package com.belneno.financialdictionary.adapter;

import com.belneno.financialdictionary.entities.CatEntity;

import java.util.ArrayList;

/**
 * Search results on Home; a tap opens the term.
 */
public class SearchAdapter extends TextRowAdapter<CatEntity>
{
    public interface OnSearchListItemClickedListener
    {
        void onSearchListItemClicked(CatEntity term);
    }

    private final OnSearchListItemClickedListener listener;

    public SearchAdapter(OnSearchListItemClickedListener listener, ArrayList<CatEntity> list)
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
        // Every row opens its term, the first one included, and the holder's current position
        // picks the entity.
        listener.onSearchListItemClicked(item);
    }
}
