/*
 * Displays the fragement_recent_search layout and nothing more: no data is read and no views are
 * bound after inflation.
 */
package com.belneno.financialdictionary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseFragment;

public class RecentSearchFragment extends BaseFragment
{
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return init(container);
	}

	@Nullable
	private View init(@Nullable ViewGroup container)
	{
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragement_recent_search, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		// businessLogic has an empty body, so the screen stays as the layout defines it.
		businessLogic();
	}

	private void businessLogic()
	{

	}
}
