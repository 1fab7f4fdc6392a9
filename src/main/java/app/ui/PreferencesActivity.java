package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

/**
 * Settings screen: the two chapter-locking radios and three text-size radios mirror user settings
 * read from the core, and their press handlers write the new value back straight away.
 */
public class PreferencesActivity extends BaseActivity
{
  // User Interface
  private RadioButton unlockAsYouGoRadio;
  private RadioButton roamFreelyRadio;
  private RadioButton smallTextRadio;
  private RadioButton mediumTextRadio;
  private RadioButton largeTextRadio;

  // Data
  private AppData appData;
  /**
   * Shared application objects, not created here; the activity only reads them in onCreate and
   * never replaces them.
   */
  private CoreHolder coreHolder;

  //****************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Setup
    HeaderView header;
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.menu_preferences);

    // Get a reference to our header
    header = (HeaderView)findViewById(R.id.pnlMenuHeader);
    header.setBackButtonText("Main Menu");
    header.setTitleText("Preferences");

    // Get references for our radio buttons
    unlockAsYouGoRadio = (RadioButton)findViewById(R.id.rdoPreferencesUnlockAsYouGo);
    roamFreelyRadio = (RadioButton)findViewById(R.id.rdoPreferencesRoamFreely);
    smallTextRadio = (RadioButton)findViewById(R.id.rdoPreferencesSmall);
    mediumTextRadio = (RadioButton)findViewById(R.id.rdoPreferencesMedium);
    largeTextRadio = (RadioButton)findViewById(R.id.rdoPreferencesLarge);

    // Get references to the application's data
    appData = ((HumanJapaneseApplication)getApplication()).appData;
    coreHolder = ((HumanJapaneseApplication)getApplication()).coreHolder;

    // Initialize the Unlock-As-You-Go radio button based on current setting
    coreHolder.core.getCurrentUserSetting("ChapterLockingEnabled");
    // Any nonzero value counts as locking enabled, so only exactly 0 selects roam freely.
    int currentLockingStatus = coreHolder.core.getCurrentUserSetting("ChapterLockingEnabled");
    if (currentLockingStatus != 0)
    {
      unlockAsYouGoRadio.setChecked(true);
    }
    else
    {
      roamFreelyRadio.setChecked(true);
    }

    // Initialize the text size radio button based on current setting
    int textSize = coreHolder.core.getCurrentUserSetting("TextSize");
    // Text size is stored as 0 = small, 1 = medium, 2 = large; these numbers must match the values
    // the press handlers write below.
    if (textSize == 0)
    {
      smallTextRadio.setChecked(true);
    }
    else if (textSize == 1)
    {
      mediumTextRadio.setChecked(true);
    }
    else if (textSize == 2)
    {
      largeTextRadio.setChecked(true);
    }
  }

  //****************************************************************************

  public void btnAction_Pressed(View view)
  {
  }

  //****************************************************************************

  public void rdoPreferencesUnlockAsYouGo_Pressed(View view)
  {
    // Only process if this was a change in state
    int currentLockingStatus = coreHolder.core.getCurrentUserSetting("ChapterLockingEnabled");
    // Writing and showing the dialog only when the stored value is 0 keeps a repeat tap on the
    // already-selected radio from re-showing the notice.
    if (currentLockingStatus == 0)
    {
      // Set this as the new mode
      coreHolder.core.setCurrentUserSetting("ChapterLockingEnabled", 1);

      // Let the user know about this change
      String body;
      body = "We've re-enabled the unlock-as-you-go feature. ";
      body += "If you had previously used chapter reviews out of order ";
      body += "and successfully passed some of them, there may be ";
      body += "unlocked chapters past swaths of locked chapters. ";
      body += "You can remedy this by simply completing ";
      body += "the chapter reviews from earlier chapters.";
      new AlertDialog.Builder(this)
      .setIcon(android.R.drawable.ic_dialog_info)
      .setTitle("Unlock-as-you-go mode enabled")
      .setMessage(body)
      .setNegativeButton("OK", null)
      .show();
    }
  }

  //****************************************************************************

  public void rdoPreferencesRoamFreely_Pressed(View view)
  {
    // Only process if this was a change in state
    int currentLockingStatus = coreHolder.core.getCurrentUserSetting("ChapterLockingEnabled");
    // Mirrors the check above: nothing is written or shown when locking is already 0.
    if (currentLockingStatus != 0)
    {
      // Set this as the new mode
      coreHolder.core.setCurrentUserSetting("ChapterLockingEnabled", 0);

      // Let the user know about this change
      String body;
      body = "All chapters and reviews are now open to you. ";
      body += "We'll keep track of which ones you've unlocked in the ";
      body += "background, just in case you want to re-enable this ";
      body += "feature later.";
      new AlertDialog.Builder(this)
      .setIcon(android.R.drawable.ic_dialog_info)
      .setTitle("Roam freely mode enabled")
      .setMessage(body)
      .setNegativeButton("OK", null)
      .show();
    }
  }

  //****************************************************************************

  public void rdoPreferencesSmall_Pressed(View view)
  {
    // Set the text size to small
    coreHolder.core.setCurrentUserSetting("TextSize", 0);
  }

  //****************************************************************************

  public void rdoPreferencesMedium_Pressed(View view)
  {
    // Set the text size to medium
    coreHolder.core.setCurrentUserSetting("TextSize", 1);
  }

  //****************************************************************************

  public void rdoPreferencesLarge_Pressed(View view)
  {
    // Set the text size to large
    coreHolder.core.setCurrentUserSetting("TextSize", 2);
  }
}
