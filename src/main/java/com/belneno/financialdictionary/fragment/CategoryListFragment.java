/*
 * Shows every category from the category table as a list that the hosting activity can filter by a
 * typed prefix, and opens the word list for a tapped category. init loads all rows into
 * originalCatEntities during onCreateView. onViewCreated then binds an adapter to
 * temporaryCatEntities, and onDataChanged rebuilds that second list from the first each time the
 * search text changes. The hosting activity must implement BaseFragment.OnFragmentSwitchListener,
 * since it is cast to that type on creation.
 */
package com.belneno.financialdictionary.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.activity.CategoryActivity;
import com.belneno.financialdictionary.activity.CategoryWordListActivity;
import com.belneno.financialdictionary.adapter.CategoryListAdapter;
import com.belneno.financialdictionary.base.BaseFragment;
import com.belneno.financialdictionary.db.DictionaryContract;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment implements CategoryActivity.OnDataChangedListener, CategoryListAdapter.OnListItemClickedListerner
{
	private String					searchText					= "";
	private RecyclerView			rvCategories;
	private LinearLayoutManager		layoutManager;
	public CategoryListAdapter		mAdapter;
	/**
	 * Full result of the query, filled once; temporaryCatEntities is the filtered subset the
	 * adapter shows, cleared and refilled in place so the list reference given to the adapter is
	 * the one that changes.
	 */
	private ArrayList<CatEntity>	originalCatEntities;
	private ArrayList<CatEntity>	temporaryCatEntities;
	private CatEntity catEntity;
	BaseFragment.OnFragmentSwitchListener	onFragmentSwitchListener;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Throws ClassCastException if the activity does not implement the listener.
		onFragmentSwitchListener	= (BaseFragment.OnFragmentSwitchListener) getActivity();
		return init(container);
	}
	
	@Nullable
	private View init(@Nullable ViewGroup container)
	{
		originalCatEntities			= new ArrayList<>();
		temporaryCatEntities		= new ArrayList<>();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_category_list, container, false);
		rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
		retrieveList();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		businessLogic();
	}
	
	private void businessLogic()
	{
		mAdapter = new CategoryListAdapter(this, temporaryCatEntities,searchText);
		layoutManager = new LinearLayoutManager(getActivity());
		rvCategories.setLayoutManager(layoutManager);
		rvCategories.setAdapter(mAdapter);
	}

	public void retrieveList()
	{
		DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(getActivity());
		SQLiteDatabase db = dictionaryDbHelper.getReadableDatabase();
		String[] projection =
		{
				DictionaryContract.Category._ID,
				DictionaryContract.Category.COLUMN_NAME_CATEGORY
		};
		// COLLATE NOCASE sorts without regard to letter case, so "apple" comes before "Bond",
		// whereas binary order would put "Bond" first because uppercase letters precede lowercase
		// ones.
		String sortOrder = DictionaryContract.Category.COLUMN_NAME_CATEGORY +" COLLATE NOCASE ASC";
		Cursor c = db.query(DictionaryContract.Category.TABLE_NAME,  // The table to query
				projection,                               // The columns to return
				null,                                // The columns for the WHERE clause
				null,                            // The values for the WHERE clause
				null,                                     // don't group the rows
				null,                                     // don't filter by row groups
				sortOrder                                 // The sort order
		);
		// With no rows both lists stay empty and the adapter shows nothing.
		if(c.getCount() != 0)
		{
			c.moveToFirst();
			for(int i = 0; i<c.getCount() ; i++)
			{
				catEntity = new CatEntity();
				catEntity.set_id(c.getInt(c.getColumnIndex("_id")));
				catEntity.setCategory(c.getString(c.getColumnIndex("category")));
				Log.e("Category", c.getString(c.getColumnIndex("category")));
				originalCatEntities.add(catEntity);
				c.moveToNext();
			}
			// Starts the displayed list as a full copy of the loaded one, matching an empty
			// search.
			temporaryCatEntities.clear();
			temporaryCatEntities.addAll(originalCatEntities);
		}
		c.close();
		dictionaryDbHelper.close();
	}

	/**
	 * Must run after onViewCreated because mAdapter is created there. The match is a
	 * case-insensitive prefix test: with the categories Banking and Bonds, the text "BA" keeps
	 * only Banking, and an empty text restores all rows. Any exception while filtering is printed,
	 * and the adapter is still told about the new text.
	 */
	@Override
	public void onDataChanged(String tempWord)
	{
		searchText = tempWord;
		temporaryCatEntities.clear();
		try
		{
			if (!tempWord.isEmpty())
			{
				for (int i = 0; i < originalCatEntities.size(); i++)
				{
					if (originalCatEntities.get(i).getCategory().toLowerCase().startsWith(tempWord.toLowerCase()))
					{
						temporaryCatEntities.add(originalCatEntities.get(i));
					}
				}
			}
			else
			{
				temporaryCatEntities.addAll(originalCatEntities);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		mAdapter.updateList(searchText);
	}

	@Override
	public void onCategoryListItemClicked(CatEntity category)
	{
		Intent intent = new Intent(getActivity(), CategoryWordListActivity.class);
		intent.putExtra("CategoryName",category.getCategory());
		intent.putExtra("CategoryId",category.get_id());
		// The category name and id travel as the CategoryName and CategoryId extras to
		// CategoryWordListActivity.
		MyStartActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target activity
	 * forward instead of stacking a new one. The result is false only when no activity matches the
	 * intent.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try
		{
			aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
