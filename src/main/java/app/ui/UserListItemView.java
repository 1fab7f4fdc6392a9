/*
 * Shows one user as a row with name, rank, level, experience points, avatar and an active marker,
 * inflated from a layout into this RelativeLayout. Calls such as getSystemService, getResources
 * and getPackageName go through reflection on the context, using a class named by the string
 * decode() builds from the table. The constructor used from code fills the row at once. The
 * attribute constructor only inflates the layout and reads hideBottomSeparator, so
 * setUpUserInterface must be called afterwards, and that flag takes effect only then.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

public class UserListItemView extends RelativeLayout {

    // Encoded string table read by decode().
    private static final byte[] ENCODED = {0, -109, 55, -6, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4};

    /**
     * Set by setUpUserInterface; null until then for a view built from attributes.
     */
    UserInfo user;

    private Context context;
    /**
     * Set only by the attribute constructor, so rows built in code always keep their bottom
     * separator.
     */
    private boolean bottomSeparatorHidden;

    public UserListItemView(UsersActivity context, UserInfo user, boolean active) {
        super(context);
        LayoutInflater inflater;
        Object service;

        this.context = context;

        try {
            // Every call passes the table's first byte as all three seeds, so each call decodes
            // the same string.
            byte seed = ENCODED[0];
            service = Class.forName(decode(seed, seed, seed)).getMethod("getSystemService", String.class)
                    .invoke(context, Context.LAYOUT_INFLATER_SERVICE);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        inflater = (LayoutInflater)service;

        if (inflater != null) {
            inflater.inflate(LayoutIds.user_list_item, this);
        }

        setUpUserInterface(user, active);
    }

    public UserListItemView(Context context, AttributeSet set) throws Throwable {
        super(context, set);
        LayoutInflater inflater;
        Object service;

        this.context = context;

        try {
            byte seed = ENCODED[0];
            service = Class.forName(decode(seed, seed, seed)).getMethod("getSystemService", String.class)
                    .invoke(context, Context.LAYOUT_INFLATER_SERVICE);
        } catch (Throwable e) {
            // Unlike the other constructor, this one declares throws Throwable and rethrows the
            // reflected call's cause directly.
            throw e.getCause();
        }
        inflater = (LayoutInflater)service;

        if (inflater != null) {
            inflater.inflate(LayoutIds.user_list_item, this);
        }

        // An absent attribute gives false.
        bottomSeparatorHidden = set.getAttributeBooleanValue(null, "hideBottomSeparator", false);
    }

    // Public methods

    public void setUpUserInterface(UserInfo user, boolean active) {
        TextView nameLabel;
        TextView rankLabel;
        TextView levelLabel;
        TextView xpLabel;
        TextView activeIndicator;
        ImageView avatar;
        View bottomSeparator;
        int resourceId;
        int rankIndex;
        Resources resources;

        String packageName;

        this.user = user;

        nameLabel = (TextView)findViewById(R.id.txtUserListUsername);
        rankLabel = (TextView)findViewById(R.id.txtUserListRank);
        levelLabel = (TextView)findViewById(R.id.txtUserListLevel);
        xpLabel = (TextView)findViewById(R.id.txtUserListExperiencePoints);
        activeIndicator = (TextView)findViewById(R.id.txtUserListLoggedOnIndicator);
        bottomSeparator = findViewById(R.id.pnlUserListItemBottomDivider);
        avatar = (ImageView)findViewById(R.id.imgUserListAvatar);

        nameLabel.setText(user.name);
        // Level is one more than the points divided by 200: 0 to 199 points give level 1, 200 to
        // 399 give level 2.
        rankIndex = (user.experiencePoints / 200) + 1;
        rankIndex--; // go from 1-based to 0-based array index
        // Every four levels share one rank name: levels 1-4 map to index 0 and levels 5-8 to index
        // 1. For 1000 points, level is 6, so the index is 5 / 4 = 1.
        rankIndex = rankIndex / 4;
        // Indexes above 5 are capped at 5: 4800 points give level 25, index 24, and 24 / 4 = 6,
        // which shows rankNames[5].
        rankLabel.setText(String
                .format("Rank: %s", UserInfo.rankNames[(rankIndex >= 6) ? 5 : rankIndex]));
        // The level is computed again from the points, as in the rank steps, without the index
        // shift.
        levelLabel.setText(String.format("Level: %d", (user.experiencePoints / 200) + 1));
        xpLabel.setText(String.format("XP: %d", user.experiencePoints));

        try {
            byte seed = ENCODED[0];
            resources = (Resources)Class.forName(decode(seed, seed, seed)).getMethod("getResources").invoke(context);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        try {
            byte seed = ENCODED[0];
            packageName = (String)Class.forName(decode(seed, seed, seed)).getMethod("getPackageName").invoke(context);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        // The avatar drawable is looked up by the user's avatar name; when no drawable of that name
        // exists, getIdentifier returns 0.
        resourceId = resources.getIdentifier(user.avatarName, "drawable", packageName);

        avatar.setImageResource(resourceId);

        // Inactive users' rows hide the indicator; active rows leave its layout visibility as is.
        if (!active) {
            activeIndicator.setVisibility(View.GONE);
        }

        if (bottomSeparatorHidden) {
            bottomSeparator.setVisibility(View.GONE);
        }
    }

    // Decodes a string from the ENCODED table.
    private static String decode(int offsetSeed, int startSeed, int lengthSeed) {
        byte[] table = ENCODED;
        // The seeds shift the result: length is lengthSeed * 2 + 23, the first byte startSeed * 4
        // + 97, and reading starts at index 4 - offsetSeed * 4; each later byte is the previous
        // one plus table[index] minus 8.
        int length = lengthSeed * 2 + 23;
        int current = startSeed * 4 + 97;
        int index = 4 - offsetSeed * 4;
        int count = 0;
        byte[] out = new byte[length];
        while (true) {
            out[count++] = (byte)current;
            if (count == length) {
                return new String(out, 0);
            }
            current = table[index] + current - 8;
            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Throws the given throwable unchecked; callers write throw sneakyThrow(...) only so the
        // statement ends that path.
        throw (T)thrown;
    }
}
