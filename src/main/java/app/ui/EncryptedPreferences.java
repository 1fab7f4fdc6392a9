/*
 * Stores string preferences through a StringCodec, passing the preference name to the codec along
 * with each value. Writes go into one editor created on first use and kept in a public field.
 * Nothing here commits that editor, so a caller must commit or apply it. Reads decode directly
 * from the SharedPreferences and return the default when the key is missing or decoding fails.
 */
package app.ui;

import android.content.SharedPreferences;

import com.weldanix.HumanJapanese.R;

public final class EncryptedPreferences {
    public static final int app_name = R.string.app_name;
    public static final byte[] placeholder = null;
    public static final int eula_accept = R.string.eula_accept;
    public static final int eula_refuse = R.string.eula_refuse;
    public static final int eula_title = R.string.eula_title;

    private SharedPreferences preferences;
    private StringCodec cipher;
    public SharedPreferences.Editor editor;

    public EncryptedPreferences(SharedPreferences preferences, StringCodec cipher)
    {
        this.preferences = preferences;
        this.cipher = cipher;

        editor = null;
    }

    public final void putEncryptedString(String keyName, String value) throws Throwable
    {
        if (editor == null)
        {
            // Created once and reused, so successive puts collect into one pending edit until the
            // caller commits it.
            editor = preferences.edit();
        }
        String encValue = cipher.wrapKey(value, keyName);
        editor.putString(keyName, encValue);
    }

    public final String getEncryptedString(String keyName, String defaultValue)
            throws Throwable
    {
        String encValue = preferences.getString(keyName, null);
        if (encValue != null)
        {
            // Only a DataException falls back to defaultValue. Other throwables from the codec
            // propagate.
            try { return cipher.unwrapKey(encValue, keyName); } catch (app.ui.DataException err) { /* Ignore failure to decipher. */ }
        }
        return defaultValue;
    }

    public EncryptedPreferences() {}
}
