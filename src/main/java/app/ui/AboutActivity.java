package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

public class AboutActivity extends BaseActivity {
    /**
     * Difference bytes read by decodeString. Several entries also serve as the index, key and
     * length arguments at its call sites, so changing any byte changes those calls as well.
     */
    private static final byte[] stringTable = {
        106, 56, -125, 87, 15, -15, -3, 8, -8, -1, 41, -46, 9, -3, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, 
        -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 15, -15, -3, 8, -8, -1, 30, -21, -14, 6, -15, 8, 
        -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11, 0, -17, 
        34, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11,
    };

    // region Controller Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every throwable from setup, checked or not, goes through rethrow, so onCreate needs no
        // throws clause.
        try {
          super.onCreate(savedInstanceState);

          setContentView(LayoutIds.menu_about);

          HeaderView headerView = (HeaderView)findViewById(R.id.pnlMenuHeader);
          headerView.setBackButtonText("Main Menu");
          headerView.setTitleText("About");

          TextView txtProductName = (TextView)findViewById(R.id.txtAboutProductName);
          TextView txtBuildNumber = (TextView)findViewById(R.id.txtAboutBuildNumber);
          TextView txtCopyright = (TextView)findViewById(R.id.txtAboutCopyright);

          HumanJapaneseApplication application = (HumanJapaneseApplication)getApplication();
          String productName = application.getCourseLevel() == CourseLevel.Intro ? "Human Japanese" : "Human Japanese Intermediate";
          String copyrightText = application.getCourseLevel() == CourseLevel.Intro ? "Copyright 2014 Acme Labs" : "Copyright 2013 Acme Labs";

          txtProductName.setText(productName + " for Android");
          txtCopyright.setText(copyrightText);

          // Only this block's Exceptions are caught here, so a failed version lookup replaces just
          // the build number text and does not abort the screen.
          try {
              PackageManager manager = getPackageManager();
              String packageName = getPackageName();
              Object info;
              try {
                  // The class and method are found by decoded names. The method is invoked on the
                  // package manager with this app's package name and the int 0.
                  Class<?> managerClass = Class.forName(decodeString(71, stringTable[38], stringTable[39]));
                  info = managerClass.getMethod(decodeString(stringTable[38], stringTable[38] + 2, stringTable[19]), String.class, int.class).invoke(manager, packageName, 0);
              }
              catch (Throwable t) {
                  // Method.invoke wraps the target's exception, so the cause is thrown instead. An
                  // Exception raised here reaches the fallback below, and an Error goes to the
                  // outer handler.
                  throw t.getCause();
              }
              // The returned object's class is loaded by a decoded name, and that same name is
              // decoded again for the second field read.
              Class<?> infoClass = Class.forName(decodeString(stringTable[52] - 1, stringTable[38], -stringTable[33]));
              // fieldIndex is a negated table entry, and it also supplies the key through
              // fieldIndex & 31.
              int fieldIndex = -stringTable[82];
              // One field of the returned object is read as an Object and a second as an int, and
              // both fill the version pattern.
              txtBuildNumber.setText(String.format(
                  "Version %s (%d)",
                  infoClass.getField(decodeString(fieldIndex, fieldIndex & 31, stringTable[38])).get(info),
                  Class.forName(decodeString(stringTable[52] - 1, stringTable[38], -stringTable[33])).getField(decodeString(81, stringTable[7] - 1, stringTable[38])).getInt(info)
              ));
          }
          catch (Exception ex) {
              // Shown whenever any reflective step above throws an Exception.
              txtBuildNumber.setText("Version 1.0 (Build 7809)");
          }
        }
        catch (Throwable t) {
            // rethrow always throws, so this throw statement is never reached. It only satisfies
            // the compiler.
            throw rethrow(t);
        }
    }
    // endregion

    // region Event Handlers
    public void btnAction_Pressed(View view) {
        // NO-OP
    }
    /**
     * Hands back the starting intent with ExitToMainText and ShowCredits set.
     * MainMenuActivity.onActivityResult sees ExitToMainText, finishes as well and passes these
     * extras further up.
     */
    public void btnShowCredits_Pressed(View view) {
        Intent data = getIntent();
        data.putExtra("ExitToMainText", true);
        data.putExtra("ShowCredits", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    /**
     * A course level that is neither Intro nor Intermediate opens nothing.
     */
    public void btnRateUs_Pressed(View view) {
        CourseLevel courseLevel = ((HumanJapaneseApplication)getApplication()).getCourseLevel();
        if (courseLevel == CourseLevel.Intro) {
            StoreLauncher.openIntroApp(this);
        }

        if (courseLevel == CourseLevel.Intermediate) {
            StoreLauncher.openIntermediateApp(this);
        }
    }
    public void btnFacebook_Pressed(View view) {
        StoreLauncher.openFacebook(this);
    }
    // endregion

    // region String Decoding
    // Builds a string from running differences stored in the table.
    private static String decodeString(int index, int key, int length) {
        // The first output byte is key*3+97. Each later byte is the previous one minus the next
        // table entry minus 2. For example, key 1 gives 100 first, and an entry of 5 then gives
        // 93.
        key = key * 3 + 97;

        // The output has length+11 bytes. Reads start at table index 85-index and end at
        // 85-index+length+9, which must stay inside stringTable.
        byte[] bytes = new byte[length + 11];
        for (int i = 0, keyIndex = 84 - index; ; ) {
            keyIndex += 1;
            bytes[i] = (byte)key;
            i += 1;
            if (i == bytes.length) {
                break;
            }

            key = key - stringTable[keyIndex] - 2;
        }

        // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into the char
        // with the same low eight bits, without any charset.
        return new String(bytes, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
    // endregion
}
