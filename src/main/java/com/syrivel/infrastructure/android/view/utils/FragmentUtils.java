package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

public class FragmentUtils {
	
	/**
	 * Launches 'chooserIntent' in a new fragment in the current activity and calls back onActivityResult.
	 * @param activity Current activity.
	 * @param chooserIntent to be launched.
	 * @param requestCode to identify the result.
	 * @param callback to execute after onActivityResult is completed in the new fragment.
	 */
	public static void startActivityForResult(Context activity, Intent chooserIntent, int requestCode, final ActivityResultCallback callback){
		if ( !(activity instanceof FragmentActivity) ) {
			Log.e(FragmentUtils.class.toString(), "Trying to create activity from non fragment activity.");
			return;
		}
		
		//Create an auxiliary fragment for call to onActivityForResult
		FragmentActivity currentFragmentActivity = (FragmentActivity) activity;
		final FragmentManager fm = currentFragmentActivity.getSupportFragmentManager();
		
		AuxiliaryFragment auxiliary = new AuxiliaryFragment();
		auxiliary.callback = callback;
		fm.beginTransaction().add(auxiliary, "ActivityForResultFragment").commit();
	    fm.executePendingTransactions();
	    auxiliary.startActivityForResult(chooserIntent, requestCode);
	}
	
	
	/**
	 * The auxiliary fragment, public and static so that the fragment manager can recreate it with
	 * the activity. A recreated one has no callback and drops the result.
	 */
	public static class AuxiliaryFragment extends Fragment {

		private ActivityResultCallback callback;

		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent result) {
	        super.onActivityResult(requestCode, resultCode, result);
	        
	        //Remove the auxiliary fragment
	        getFragmentManager().beginTransaction().remove(this).commit();
	        
	        //Execute the callback with the parameters received.
	        if (callback != null) {
	            callback.onResult(requestCode, resultCode, result);
	        }
	    }
	}
	
	/**
	 * Interface to be used in the callback in FragmentUtils.startActivityForResult
	 */
    public static interface ActivityResultCallback {
        /**
         * This method mimics onActivityResult arguments and functionality.
         * Shows the result of calling activity with startActivityForResult.
         */
        void onResult(int requestCode, int resultCode, Intent data);
    }
	
}
