/*
 * Main menu screen that opens the users, preferences, about, bookmarks and other-apps screens for
 * a result, each with its own request code and a push-left transition. Every button here that
 * opens a screen is throttled through one shared key. Results flow upward: on RESULT_OK the
 * child's extras are merged into this screen's own intent and set as its result. When the extras
 * carry ExitToMainText, this screen finishes too, so a request from deep in the menu closes every
 * level.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

public class MainMenuActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.menu);
        animationDisabled = true;

        HeaderView headerView = (HeaderView)findViewById(R.id.pnlMenuHeader);
        headerView.setBackButtonText("Done");
        headerView.setTitleText("Main Menu");

        Button btnUpgrade = (Button)findViewById(R.id.btnUpgrade);

        getApplication();
        // The upgrade button is hidden in every case.
        btnUpgrade.setVisibility(View.GONE);
    }

    public void btnAction_Pressed(View v) {
    }

    public void btnUsers_Pressed(View view) {
        // All menu buttons pass the same key to ActionThrottle, so a press on any of them counts
        // against the others. When SHORT_DELAY has not passed, the press is dropped.
        if (! ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        Intent activity = new Intent(this, UsersActivity.class);
        // onActivityResult never checks the request code, so each child's result is handled the
        // same way.
        this.startActivityForResult(activity, 8);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void btnPreferences_Pressed(View view) {
        if (! ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        Intent activity = new Intent(this, PreferencesActivity.class);
        this.startActivityForResult(activity, 7);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void btnAbout_Pressed(View view) {
        if (! ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        Intent activity = new Intent(this, AboutActivity.class);
        this.startActivityForResult(activity, 6);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void btnBookmarks_Pressed(View view) {
        if (! ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        Intent activity = new Intent(this, BookmarksActivity.class);
        this.startActivityForResult(activity, 4);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void btnOtherApps_Pressed(View view) {
        if (! ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        Intent activity = new Intent(this, OtherAppsActivity.class);
        this.startActivityForResult(activity, 11);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void btnUpgrade_Pressed(View view) {
        // The toast shows before the launch, so the user sees it whether or not a store opens.
        Toast.makeText(this, "Launching Google Play store.", Toast.LENGTH_SHORT).show();

        HumanJapaneseApplication application = (HumanJapaneseApplication)getApplication();
        // StoreLauncher chooses the destination from the application's course level.
        StoreLauncher.openForLevel(application.getCourseLevel(), this);
    }

    @Override
    public void onBackPressed() {
        // Returns this screen's own intent, which may hold extras merged from children, as
        // RESULT_OK for the caller.
        setResult(Activity.RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    public void btnBack_Pressed(View v) {
        // Same result as the system back key, so both exits behave alike for the caller.
        setResult(Activity.RESULT_OK, getIntent());
        super.btnBack_Pressed(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code is ignored and leaves this screen's result unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Relies on the child sending an intent with extras together with RESULT_OK, because
            // neither is null-checked.
            Bundle extras = data.getExtras();
            // Set, for example, by AboutActivity's credits button. Finishing here with the same
            // extras lets the screen below react to ShowCredits.
            if (extras.getBoolean("ExitToMainText")) {
                Intent returnIntent = getIntent().putExtras(extras);
                this.setResult(Activity.RESULT_OK, returnIntent);
                this.finish();
            }
            else {
                // Otherwise the extras stay on this screen's result until it closes.
                Intent returnIntent = getIntent().putExtras(extras);
                this.setResult(Activity.RESULT_OK, returnIntent);
            }
        }
    }
}
