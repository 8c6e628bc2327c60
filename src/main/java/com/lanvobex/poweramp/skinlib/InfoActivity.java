/*
 * Builds the skin's launcher screen: the icon, title and install message, then one button for each
 * entry of poweramp_skins, and two checkboxes that pick the launcher entry. Each button starts
 * ACTION_SET_SKIN with this package's name and that entry's style id, leaving the player to
 * resolve both. Both checkboxes share one listener. It saves both states to this activity's
 * private preferences and then enables at most one of the two aliases, so the states that onCreate
 * reads back always match the launcher entry left enabled.
 */
package com.lanvobex.poweramp.skinlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The skin's launcher screen: shows the skin as installed, has the player apply each of its skins, and chooses
 * the launcher entry (plain or themed icon, or none) through the two activity-aliases of the manifest.
 */
public class InfoActivity extends Activity {
    /** Starts the player to apply a skin. */
    public static final String ACTION_SET_SKIN = "com.lanvobex.poweramp.skinlib.action.SET_SKIN";
    /** The package that holds the skin: a String. */
    public static final String EXTRA_SKIN_PACKAGE = "com.lanvobex.poweramp.skinlib.extra.SKIN_PACKAGE";
    /** The skin's style resource id, an entry of poweramp_skins: an int. */
    public static final String EXTRA_SKIN_STYLE_ID = "com.lanvobex.poweramp.skinlib.extra.SKIN_STYLE_ID";

    /** The launcher entries, with app_icon and with app_icon_light. */
    public static final String ICON_ALIAS = InfoActivity.class.getName() + "Icon";
    /**
     * Each alias name is this class's name plus a suffix, and setEnabled resolves it within this
     * package. A manifest alias with any other name is never enabled or disabled here.
     */
    public static final String THEMED_ICON_ALIAS = InfoActivity.class.getName() + "ThemedIcon";

    /**
     * Keys in getPreferences(MODE_PRIVATE), a store kept for this activity alone. Both default to
     * false, which means the plain-icon entry stays enabled.
     */
    private static final String PREF_THEMED_ICON = "toggle_themed_icon";
    private static final String PREF_HIDE_SKIN_ICON = "hide_skin_icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.app_icon);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.msg1)).setText(R.string.installation_ok);

        LinearLayout buttons = findViewById(R.id.button_layout);
        // The two arrays are read in parallel by index, so names must have at least as many
        // entries as skins, or names[i] throws. An entry that is not a resource gives style id 0.
        TypedArray skins = getResources().obtainTypedArray(R.array.poweramp_skins);
        String[] names = getResources().getStringArray(R.array.poweramp_skin_names);
        for (int i = 0; i < skins.length(); i++) {
            int styleId = skins.getResourceId(i, 0);
            // Passing buttons as the parent lets the layout params of skin_button apply, while
            // false leaves the button detached until addView.
            Button button = (Button) getLayoutInflater().inflate(R.layout.skin_button, buttons, false);
            button.setText(getString(R.string.set_skin_s, names[i]));
            // styleId is a new local on each pass, so every lambda keeps its own entry's id, not
            // the last one.
            button.setOnClickListener(v -> setSkin(styleId));
            buttons.addView(button);
        }
        // The lambdas hold only int ids, so recycling the array here leaves the buttons working.
        skins.recycle();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        CheckBox themedIcon = findViewById(R.id.toggle_themed_icon);
        CheckBox hideSkinIcon = findViewById(R.id.hide_skin_icon);
        // The boxes are restored before any listener is attached, so restoring them writes nothing
        // and leaves the aliases as they are.
        themedIcon.setChecked(prefs.getBoolean(PREF_THEMED_ICON, false));
        hideSkinIcon.setChecked(prefs.getBoolean(PREF_HIDE_SKIN_ICON, false));
        // The listener reads both boxes, not just the one that changed, so any click saves and
        // applies the full pair.
        CompoundButton.OnCheckedChangeListener onChange = (box, checked) -> {
            prefs.edit().putBoolean(PREF_THEMED_ICON, themedIcon.isChecked())
                    .putBoolean(PREF_HIDE_SKIN_ICON, hideSkinIcon.isChecked()).apply();
            setLauncherIcon(themedIcon.isChecked(), hideSkinIcon.isChecked());
        };
        themedIcon.setOnCheckedChangeListener(onChange);
        hideSkinIcon.setOnCheckedChangeListener(onChange);
    }

    /** Asks the player to apply the skin whose style is styleId. */
    private void setSkin(int styleId) {
        startActivity(new Intent(ACTION_SET_SKIN)
                .putExtra(EXTRA_SKIN_PACKAGE, getPackageName())
                .putExtra(EXTRA_SKIN_STYLE_ID, styleId));
    }

    /** Enables the launcher entry with the chosen icon, or none when the skin's icon is hidden. */
    private void setLauncherIcon(boolean themed, boolean hidden) {
        // Hidden disables both aliases; otherwise exactly one is enabled. For example, themed=true
        // and hidden=false turn Icon off and ThemedIcon on.
        setEnabled(ICON_ALIAS, !hidden && !themed);
        setEnabled(THEMED_ICON_ALIAS, !hidden && themed);
    }

    private void setEnabled(String alias, boolean enabled) {
        // DONT_KILL_APP keeps this process alive while the change is made, and the setting
        // outlasts the activity.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, alias),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
