/*
 * Shows each CatEntity of the given list as a row with its category text, through TextRowAdapter,
 * and hands the tapped entity to the listener given at construction.
 */
package com.belneno.financialdictionary.adapter;

import com.belneno.financialdictionary.entities.CatEntity;

import java.util.ArrayList;

/**
 * Category names; a tap opens the category.
 */
public class CategoryListAdapter extends TextRowAdapter<CatEntity>
{
    public interface OnListItemClickedListerner
    {
        void onCategoryListItemClicked(CatEntity category);
    }

    private final OnListItemClickedListerner listener;

    /**
     * The list is held by reference, so the caller's in-place refills show on the next notify.
     */
    public CategoryListAdapter(OnListItemClickedListerner listener, ArrayList<CatEntity> list, String searchText)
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
        listener.onCategoryListItemClicked(item);
    }
}
