/*
 * Lists the terms that belong to one category, whose name and id arrive in the fragment arguments,
 * and lets the hosting activity filter them by prefix. init puts the category itself at index 0 of
 * originalCatEntities, and retrieveList then appends every term whose categoryID list contains the
 * id. onViewCreated binds the adapter to temporaryCatEntities, and onDataChanged refills that list
 * while always keeping index 0. Tapping a row opens the word screen with the term and the current
 * category id.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.activity.CategoryActivity;
import com.belneno.financialdictionary.activity.WordSelectionActivity;
import com.belneno.financialdictionary.adapter.CategoryWordListAdapter;
import com.belneno.financialdictionary.base.BaseFragment;
import com.belneno.financialdictionary.db.DictionaryContract;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;

import java.util.ArrayList;

public class CategoryWordListFragment extends BaseFragment implements CategoryActivity.OnDataChangedListener, CategoryWordListAdapter.OnListItemClickedListener
{
	private String					searchText					= "";
	private RecyclerView			rvCategories;
	private LinearLayoutManager		layoutManager;
	public CategoryWordListAdapter mAdapter;
	private ArrayList<CatEntity>	originalCatEntities;
	private ArrayList<CatEntity>	temporaryCatEntities;
	private CatEntity catEntity;
	private String					CategoryName;
	private int id = 0;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return init(container);
	}

	@Nullable
	private View init(@Nullable ViewGroup container)
	{
		originalCatEntities = new ArrayList<>();
		temporaryCatEntities = new ArrayList<>();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_category_list, container, false);
		Bundle bundle = getArguments();
		// Arguments must be set by whoever creates the fragment; getInt returns 0 when CategoryId
		// is absent, which makes retrieveList skip the query.
		CategoryName = bundle.getString("CategoryName");
		id = bundle.getInt("CategoryId");
		// The category itself is kept as the first entry of the list
		CatEntity cat = new CatEntity();
		cat.setCategory(CategoryName);
		cat.set_id(id);
		originalCatEntities.add(cat);
		rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
		retrieveList(id);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new CategoryWordListAdapter(this, temporaryCatEntities, searchText);
		layoutManager = new LinearLayoutManager(getActivity());
		rvCategories.setLayoutManager(layoutManager);
		rvCategories.setAdapter(mAdapter);
	}

	public void retrieveList(int id)
	{
		DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(getContext());
		SQLiteDatabase db = dictionaryDbHelper.getReadableDatabase();
		// With id 0 nothing is read: originalCatEntities holds only the category entry and
		// temporaryCatEntities stays empty. The same happens when the term table has no rows.
		if(id != 0)
		{
			String[] projection =
					{
							DictionaryContract.Term._ID,
							DictionaryContract.Term.COLUMN_NAME_CATEGORY_ID,
							DictionaryContract.Term.COLUMN_NAME_TERM
					};
			String sortOrder = DictionaryContract.Term.COLUMN_NAME_TERM+ " COLLATE NOCASE ASC";
			// Every term is read, sorted without regard to case, and filtered in Java, because
			// membership sits inside a text column rather than in a separate row per category.
			Cursor c = db.query(DictionaryContract.Term.TABLE_NAME,  // The table to query
					projection,                               // The columns to return
					null,                                // The columns for the WHERE clause
					null,                            // The values for the WHERE clause
					null,                                     // don't group the rows
					null,                                     // don't filter by row groups
					sortOrder                                 // The sort order
			);
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++)
				{
					// A term may belong to several categories, stored as a ", "-separated list
					String [] categoryIds = c.getString(c.getColumnIndex("categoryID")).split(", ");
					for(int j = 0 ;j<categoryIds.length;j++)
					{
						catEntity = new CatEntity();
						// Each piece is compared as an exact string. For categoryID "3, 12" and id
						// 12, the pieces are "3" and "12", so the second matches, the term is
						// added once, and the break stops further checks. The value "3,12" without
						// the space would stay one piece and match neither 3 nor 12.
						if(categoryIds[j].equals(String.valueOf(id)))
						{
							catEntity.set_id(c.getInt(c.getColumnIndex("_id")));
							catEntity.setCategory(c.getString(c.getColumnIndex("term")));
							originalCatEntities.add(catEntity);
							break;
						}
					}
					c.moveToNext();
				}
				temporaryCatEntities.clear();
				temporaryCatEntities.addAll(originalCatEntities);
			}
			c.close();
			this.id = id;
		}
		dictionaryDbHelper.close();
	}

	/**
	 * Must run after onViewCreated, where mAdapter is built. Index 0, the category entry, is
	 * copied through unfiltered and the prefix test starts at index 1, so typing "zz" still leaves
	 * that one row, while an empty text restores the whole list. Exceptions during filtering are
	 * printed, and the adapter is refreshed anyway.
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
				temporaryCatEntities.add(originalCatEntities.get(0));
				for (int i = 1; i < originalCatEntities.size(); i++)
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
	public void onListItemClicked(CatEntity term)
	{
		Intent intent = new Intent(getActivity(), WordSelectionActivity.class);
		intent.putExtra("term",term.getCategory());
		intent.putExtra("termId",term.get_id());
		// The category id is the one stored by init and retrieveList, not a value from the tapped
		// row.
		intent.putExtra("categoryId",id);
		MyStartActivity(intent);
	}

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
