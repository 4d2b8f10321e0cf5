/*
 * Base fragment that, when attached to a BaseActivity, casts that host to its fragment-switch
 * listener and stores it in a static context shared by every instance. Each time a view is created
 * it hides the soft keyboard. isInternet reads the network state through that static context, so
 * it depends on an earlier attach to a BaseActivity.
 */
package com.belneno.financialdictionary.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {
	OnFragmentSwitchListener mFragmentSwitchListener;

	/**
	 * Shared by all instances: holds the most recent BaseActivity attached, and stays null until
	 * one is.
	 */
	public static  Context mContext;
	public static ConnectivityManager connectivityManager;

	public OnFragmentSwitchListener getFragmentSwitchListener() {
		return mFragmentSwitchListener;
	}

	public void setmFragmentSwitchListener(
			OnFragmentSwitchListener mFragmentSwitchListener) {
		this.mFragmentSwitchListener = mFragmentSwitchListener;
	}

	public interface OnFragmentSwitchListener {
		public void onFragmentSwitch(Fragment fragment,
									 boolean wantToAddBackstack,
									 String backStackName,
									 boolean wantToReplace,
									 String backStackResume);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context != null) {
			// A host that is not a BaseActivity leaves both the listener and the static context
			// unchanged.
			if (context instanceof BaseActivity) {
				this.mFragmentSwitchListener = (OnFragmentSwitchListener) context;
				BaseFragment.mContext = context;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hideSoftKeyBoard();
	}


	public void hideSoftKeyBoard() {
		// Any exception, for example from a missing activity or view, is caught and only logged.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isInternet() {
		connectivityManager = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
