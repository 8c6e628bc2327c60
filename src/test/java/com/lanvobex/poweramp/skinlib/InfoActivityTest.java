/*
 * Robolectric tests of the launcher screen: the buttons built from the skin catalogue, the intent
 * that a button starts and how PlayerStandIn applies it, and the launcher entries chosen by the
 * two checkboxes. Each call to open() builds a new activity, while preferences and component
 * states carry over between activities within one test, which the restart part relies on.
 */
package com.lanvobex.poweramp.skinlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import player.PlayerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private InfoActivity open() {
        // setup() runs the lifecycle through resume, so onCreate has already built the buttons and
        // restored the checkboxes.
        return Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    private static String text(InfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSkinAndOneButtonPerSkin() {
        InfoActivity screen = open();
        assertEquals("Material Skin", text(screen, R.id.title));
        assertEquals(screen.getString(R.string.installation_ok), text(screen, R.id.msg1));
        ViewGroup buttons = screen.findViewById(R.id.button_layout);
        assertEquals(2, buttons.getChildCount());
        assertEquals("Set Material skin", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("Set Material Light skin", ((TextView) buttons.getChildAt(1)).getText().toString());
        // Every button is inflated from skin_button, so each one carries the same id, button1. Ids
        // therefore cannot tell the buttons apart; only their order and text can.
        assertEquals(R.id.button1, buttons.getChildAt(1).getId());
    }

    @Test
    public void settingTheSecondSkinHasThePlayerApplyTheLightSkin() throws Exception {
        InfoActivity screen = open();
        ((ViewGroup) screen.findViewById(R.id.button_layout)).getChildAt(1).performClick();
        // The shadow records intents passed to startActivity instead of launching them, so the
        // intent from the click can be read back here.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoActivity.ACTION_SET_SKIN, intent.getAction());
        assertEquals(screen.getPackageName(), intent.getStringExtra(InfoActivity.EXTRA_SKIN_PACKAGE));
        assertEquals(R.style.Material_Light, intent.getIntExtra(InfoActivity.EXTRA_SKIN_STYLE_ID, 0));
        // Exactly two extras are allowed, the package and the style id, so any extra added to
        // setSkin must also be counted here.
        assertEquals(2, intent.getExtras().size());

        // PlayerStandIn resolves the style id back through this package's catalogue, which checks
        // that the id sent is one the catalogue lists.
        PlayerStandIn.Report applied = PlayerStandIn.setSkin(screen, intent);
        assertEquals("Material Light", applied.skinName);
        assertEquals(screen.getColor(R.color.light_background_1), applied.windowBackground);
        assertEquals(screen.getColor(R.color.light_text_primary), applied.textColorPrimary);
        assertTrue(applied.ids.contains("deck_bg"));
    }

    private List<String> launcherEntries(InfoActivity screen) {
        // A MAIN/LAUNCHER query limited to this package lists only enabled activities, so the
        // result follows each setComponentEnabledSetting call.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(screen.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo entry : screen.getPackageManager().queryIntentActivities(launcher, 0)) {
            names.add(entry.activityInfo.name);
        }
        return names;
    }

    @Test
    public void iconOptionsChooseTheLauncherEntryAndSurviveARestart() {
        InfoActivity screen = open();
        // Before any click, the plain Icon alias is the only launcher entry.
        assertEquals(List.of(InfoActivity.ICON_ALIAS), launcherEntries(screen));
        CheckBox themed = screen.findViewById(R.id.toggle_themed_icon);
        CheckBox hide = screen.findViewById(R.id.hide_skin_icon);
        themed.performClick();
        assertEquals(List.of(InfoActivity.THEMED_ICON_ALIAS), launcherEntries(screen));
        themed.performClick();
        assertEquals(List.of(InfoActivity.ICON_ALIAS), launcherEntries(screen));
        hide.performClick();
        // Hide overrides themed: once hide is checked, toggling themed keeps the list empty,
        // although the themed preference is still saved as true.
        assertEquals(List.of(), launcherEntries(screen));
        themed.performClick();
        assertEquals(List.of(), launcherEntries(screen));

        // A new activity reads the saved pair, so both boxes come back checked. Clearing hide then
        // brings back the themed entry, since themed stayed true.
        InfoActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.toggle_themed_icon)).isChecked());
        CheckBox hideAgain = again.findViewById(R.id.hide_skin_icon);
        assertTrue(hideAgain.isChecked());
        hideAgain.performClick();
        assertEquals(List.of(InfoActivity.THEMED_ICON_ALIAS), launcherEntries(again));
        ((CheckBox) again.findViewById(R.id.toggle_themed_icon)).performClick();
        assertEquals(List.of(InfoActivity.ICON_ALIAS), launcherEntries(again));
        // Unchecking themed was saved as well, so a third activity starts with it unchecked.
        assertFalse(open().<CheckBox>findViewById(R.id.toggle_themed_icon).isChecked());
    }
}
