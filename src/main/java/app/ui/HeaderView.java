/*
 * Header bar with a title, a back button and an action button, inflated from menu_header into the
 * view itself. The inflater comes from a reflective getSystemService call on the context, through
 * a class whose name is rebuilt from a byte table on each construction. Setting either button's
 * text also makes that button visible.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

public class HeaderView extends LinearLayout {
    private static final byte[] encodedLookupName = new byte[]{102, -23, -117, -93, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};
    private Button actionButton;
    private Button backButton;
    private Context context;
    private TextView titleView;

    public HeaderView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        String className = decodeLookupName();
        Object inflater;
        try {
            inflater = Class.forName(className).getMethod("getSystemService", new Class[]{String.class}).invoke(context, new Object[]{"layout_inflater"});
        } catch (Throwable error) {
            // Rethrows the cause, so an exception thrown inside getSystemService reaches the
            // caller unwrapped instead of as InvocationTargetException.
            throw error.getCause();
        }
        if (inflater != null) {
            LayoutInflater layoutInflater = (LayoutInflater) inflater;
            layoutInflater.inflate(LayoutIds.menu_header, this);
        }
        this.titleView = (TextView) findViewById(R.id.txtMenuTitle);
        this.backButton = (Button) findViewById(R.id.btnBack);
        this.actionButton = (Button) findViewById(R.id.btnAction);
        this.context = context;
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setBackButtonText(String text) {
        this.backButton.setText(text);
        this.backButton.setVisibility(View.VISIBLE);
    }

    public void setActionButtonText(String text) {
        this.actionButton.setText(text);
        this.actionButton.setVisibility(View.VISIBLE);
    }

    // Builds the class name used for the reflective getSystemService lookup.
    private static String decodeLookupName() {
        byte[] encoded = encodedLookupName;
        // Reading starts at the fifth table entry; the running value starts at 97, and each step
        // subtracts the next entry and then 8.
        int index = 0 + 4;
        int value = 97;
        byte[] decoded = new byte[23];
        int position = 0;
        while (true) {
            // The value is stored before each step, so position 0 holds the starting value and
            // each later byte follows one more subtraction; 23 bytes are produced in all.
            decoded[position] = (byte) value;
            if (position == 22) {
                // This String constructor turns each byte into one char whose top byte is zero.
                return new String(decoded, 0);
            }
            value -= encoded[index];
            position++;
            value -= 8;
            index++;
        }
    }
}
