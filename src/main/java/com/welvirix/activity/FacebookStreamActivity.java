/*
 * Launches the Facebook app from a single button. When that app is not installed, it opens the
 * website instead through a view intent.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drift.lib.R;

public class FacebookStreamActivity extends BaseActivity{
	Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_smartconfig_wait_cam_coonect_fb);
		button = (Button)findViewById(R.id.fb_stream_app_bt);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentFB();
			}
		});
		
	}
	public void IntentFB(){
		// getLaunchIntentForPackage returns null when package com.facebook.katana is not installed
		// or has no launch activity, which selects the web fallback below.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
		if(intent==null){
			Uri content_url = Uri.parse("http://facebook.com/");
			intent = new Intent(Intent.ACTION_VIEW,content_url);
			intent.setData(content_url);
			startActivity(intent);
			
		}else{
			// Runs the app in its own task, clears any activities above an existing instance and
			// resets that task if needed before showing it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
	}
}
