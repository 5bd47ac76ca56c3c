/*
 * Shows a dialog chosen by the integer "action" extra of the launching intent; only action 0 does
 * anything, showing a connectivity dialog whose single retry option opens TrendingThreadActivity.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.fragment.OneOptionDialogFragment;

public class DialogActivity extends FragmentActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// A missing extra reads as -1 and, like any value other than 0, falls to the default case,
		// which shows nothing.
		switch(intent.getIntExtra("action", -1)){
		// Connectivity dialog
		case 0:

			String title = getString(R.string.dialog_connectivity_title);

			String message = getString(R.string.dialog_connectivity_message);
			String option = getString(R.string.retry);

			OneOptionDialogFragment<String> newFragment = OneOptionDialogFragment.newInstance(title,message, option);

			newFragment.setOnDialogOptionClickListener(new OneOptionDialogFragment.OnDialogOptionClickListener<String>(){
				@Override
				public void onDialogOptionPressed(String option) {
					// Retry starts TrendingThreadActivity and leaves this activity running.
					Intent i = new Intent(DialogActivity.this, TrendingThreadActivity.class); 
					DialogActivity.this.startActivity(i);
				}
			});

			newFragment.show(getSupportFragmentManager(), "ConnectivityTag");

			break;
		default:
			break;
		}
	}
}
