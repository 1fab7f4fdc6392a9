/*
 * Screen listing other apps. It sets the header's title and back button text, and hands a press of
 * the intermediate button to StoreLauncher.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.weldanix.HumanJapanese.R;

public class OtherAppsActivity extends BaseActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.menu_other_apps);
		HeaderView pnlMenuHeader = (HeaderView)findViewById(R.id.pnlMenuHeader);
		pnlMenuHeader.setBackButtonText("Main Menu");
		pnlMenuHeader.setTitleText("Other Apps");
	}
	/**
	 * Presses of the action button are accepted and ignored.
	 */
	public void btnAction_Pressed(View sender) {

	}
	public void btnShowIntermediate_Pressed(View sender) {
		StoreLauncher.openIntermediateApp(this);
	}
}
