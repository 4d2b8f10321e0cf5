/*
 * Builds one TextView per AlphabetItem inside the inflated alphabet strip. A tap marks that item
 * alone active, recolours every letter and scrolls the attached RecyclerView to the item's
 * position. setRecyclerView must be called before the first tap, and calling setUpAlphabet again
 * rebuilds the strip. The items' isActive flags are the shared state: click handlers write them on
 * the caller's own objects and showActive reads them back by index.
 */
package com.quavoza;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.models.AlphabetItem;

import java.util.ArrayList;

/**
 * A strip of letters beside a list: a tap on a letter scrolls the attached RecyclerView so that
 * the letter's position is at the top, and marks that letter active.
 */
public class RecyclerViewFastScroller extends LinearLayout
{
    private RecyclerView recyclerView;
    private final LinearLayout alphabet;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attaching the inflated layout to this view is what lets findViewById below find the
        // alphabet child.
        LayoutInflater.from(context).inflate(R.layout.fast_scroller, this, true);
        alphabet = (LinearLayout) findViewById(R.id.alphabet);
    }

    public void setRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    public void setUpAlphabet(final ArrayList<AlphabetItem> items)
    {
        // Clearing first keeps child i matched to items[i], which showActive depends on.
        alphabet.removeAllViews();
        for (final AlphabetItem item : items)
        {
            TextView tvWord = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_alphabet_layout, alphabet, false);
            tvWord.setText(item.word);
            tvWord.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The comparison is by identity, so even if two items share a letter, only the
                    // tapped one ends up active.
                    for (AlphabetItem other : items)
                    {
                        other.isActive = other == item;
                    }
                    showActive(items);
                    // A LinearLayoutManager with offset 0 puts the target row at the top; other
                    // layout managers get scrollToPosition, which need not place it there.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(item.position, 0);
                    }
                    else
                    {
                        recyclerView.scrollToPosition(item.position);
                    }
                }
            });
            alphabet.addView(tvWord);
        }
        showActive(items);
    }

    private void showActive(ArrayList<AlphabetItem> items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ((TextView) alphabet.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    items.get(i).isActive ? R.color.alphabet_text_selected_color : R.color.alphabet_text_color));
        }
    }
}
