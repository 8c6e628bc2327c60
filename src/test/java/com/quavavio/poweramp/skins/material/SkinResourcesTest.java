/*
 * Checks the built resource package through Resources lookups alone. The tests cover five things:
 * both R classes name resources of the application package, the catalogue arrays line up, each
 * theme's widget styles and colours point at its own skin's resources, selector and level
 * drawables switch with state and level, and every layout inflates under both themes with the ids
 * the code looks up. The Dark and Light skins are paired by name throughout: Dark_/Light_ for
 * styles and dark_/light_ for colours and drawables.
 */
package com.quavavio.poweramp.skins.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The built resource package, as the player finds it. */
@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {
    /**
     * The fields are set on each test instance, after Robolectric has created the application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyFieldOfBothRClassesNamesItsResource() throws Exception {
        // Including the skinlib R class requires its resources to sit under this app's package
        // name. For example, its field id.title must resolve to the app package followed by
        // ':id/title'.
        for (Class<?> r : new Class<?>[] {R.class, com.lanvobex.poweramp.skinlib.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    assertEquals(app.getPackageName() + ":" + type.getSimpleName() + "/" + field.getName(),
                            res.getResourceName(field.getInt(null)));
                }
            }
        }
    }

    @Test
    public void catalogueHasOneEntryPerSkin() {
        TypedArray styles = res.obtainTypedArray(R.array.poweramp_skins);
        TypedArray icons = res.obtainTypedArray(R.array.poweramp_skin_icons);
        String[] names = res.getStringArray(R.array.poweramp_skin_names);
        // Styles, icons, names and authors are parallel arrays with one entry per skin, so all
        // four must have length 2 and agree in order.
        assertEquals(2, styles.length());
        assertEquals(R.style.Material, styles.getResourceId(0, 0));
        assertEquals(R.style.Material_Light, styles.getResourceId(1, 0));
        assertEquals(R.drawable.app_icon, icons.getResourceId(0, 0));
        assertEquals(R.drawable.app_icon_light, icons.getResourceId(1, 0));
        assertEquals("Material Light", names[1]);
        assertEquals(2, names.length);
        assertEquals(2, icons.length());
        assertEquals(2, res.getStringArray(R.array.poweramp_skin_authors).length);
    }

    @Test
    public void eachThemeMapsWidgetStylesAndColoursToItsOwnSkin() {
        // Each attribute maps to the suffix of the style it must point at, and the skin name is
        // prefixed below, so buttonStyle under Light must be Light_Button. Map.of accepts at most
        // ten pairs and this uses all ten, so another widget needs Map.ofEntries.
        Map<Integer, String> widgets = Map.of(android.R.attr.buttonStyle, "Button",
                android.R.attr.checkboxStyle, "Check", android.R.attr.radioButtonStyle, "Radio",
                android.R.attr.seekBarStyle, "SeekBar", android.R.attr.ratingBarStyle, "RatingBar",
                android.R.attr.editTextStyle, "EditText", android.R.attr.listViewStyle, "List",
                android.R.attr.gridViewStyle, "Grid", android.R.attr.actionBarStyle, "WidgetHoloActionBar",
                android.R.attr.dialogTheme, "Dialog");
        for (String skin : new String[] {"Dark", "Light"}) {
            Resources.Theme theme = theme(skin.equals("Dark") ? R.style.Material : R.style.Material_Light).getTheme();
            TypedValue value = new TypedValue();
            widgets.forEach((attr, style) -> {
                // resolveRefs=false keeps the reference, so value.data is the style's own resource
                // id, and its entry name is what gets compared.
                assertTrue(theme.resolveAttribute(attr, value, false));
                assertEquals(skin + "_" + style, res.getResourceEntryName(value.data));
            });
            // "Dark" gives the prefix "dark_", so the Dark theme's windowBackground must equal the
            // colour dark_background_1.
            String prefix = skin.toLowerCase() + "_";
            assertEquals(colour(prefix + "background_1"), themeColour(theme, android.R.attr.windowBackground));
            assertEquals(colour(prefix + "text_primary"), themeColour(theme, android.R.attr.textColorPrimary));
            assertEquals(colour(prefix + "accent"), themeColour(theme, android.R.attr.colorAccent));
        }
        // Reading the style resource directly, with no theme, checks the thumb that
        // Light_LinearKnob itself sets.
        TypedArray knob = app.obtainStyledAttributes(R.style.Light_LinearKnob, new int[] {android.R.attr.thumb});
        assertEquals(R.drawable.light_knob_thumb_selector, knob.getResourceId(0, 0));
        knob.recycle();
    }

    @Test
    public void drawablesFollowStateAndLevel() {
        Drawable check = res.getDrawable(R.drawable.dark_check_selector, null);
        assertShows(R.drawable.dark_btn_check_off, check);
        // setState returns true only when the shown drawable changes, which proves the checked
        // item was picked.
        assertTrue(check.setState(new int[] {android.R.attr.state_checked}));
        assertShows(R.drawable.dark_btn_check_on, check);

        Drawable menu = res.getDrawable(R.drawable.light_menu_selector, null);
        menu.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(res.getColor(R.color.light_pressed_button, null), ((ColorDrawable) menu.getCurrent()).getColor());

        // The trailing underscore is part of the resource's name.
        Drawable knob = res.getDrawable(R.drawable.dark_knob_thumb_selector_, null);
        assertTrue(knob instanceof AnimatedStateListDrawable);
        assertShows(R.drawable.dark_knob_thumb, knob);
        knob.setState(new int[] {android.R.attr.state_pressed});
        // jumpToCurrentState skips the transition animation, so getCurrent is the pressed frame at
        // once.
        knob.jumpToCurrentState();
        assertShows(R.drawable.dark_knob_thumb_pressed, knob);

        Drawable repeat = res.getDrawable(R.drawable.dark_repeat_levels, null);
        assertShows(R.drawable.dark_repeat_none, repeat);
        // Level 3 must fall in the range of the song item; setLevel returns true because the shown
        // drawable changed.
        assertTrue(repeat.setLevel(3));
        assertShows(R.drawable.dark_repeat_song, repeat);
    }

    private void assertShows(int drawable, Drawable shown) {
        // The Robolectric shadow records the resource each drawable was loaded from, and comparing
        // entry names rather than ids makes failures readable.
        assertEquals(res.getResourceEntryName(drawable),
                res.getResourceEntryName(Shadows.shadowOf(shown.getCurrent()).getCreatedFromResId()));
    }

    @Test
    public void everyLayoutInflatesUnderBothThemesWithItsIds() throws Exception {
        int[] info = {R.id.scrollview, R.id.icon, R.id.title, R.id.msg1, R.id.right_col, R.id.button_layout,
                R.id.checkboxes, R.id.toggle_themed_icon, R.id.hide_skin_icon};
        // Layouts missing from this map are still inflated below; getOrDefault gives them no
        // required ids.
        Map<Integer, int[]> ids = Map.of(R.layout.activity_info, info, R.layout.skin_button, new int[] {R.id.button1},
                R.layout.aaa_panels, new int[] {R.id.aaa_bottom_anchor},
                R.layout.activity_player_ui, new int[] {R.id.deck_bg},
                R.layout.activity_player_ui_controls_at_top, new int[] {R.id.deck_bg},
                R.layout.activity_eq, new int[] {R.id.eq_buttons_container, R.id.eq_fx_container},
                R.layout.activity_eq_stock, new int[] {R.id.eq_buttons_container});
        for (int style : new int[] {R.style.Material, R.style.Material_Light}) {
            LayoutInflater inflater = LayoutInflater.from(theme(style));
            for (Field field : R.layout.class.getFields()) {
                // Inflating with a null root checks that each layout's theme attributes resolve
                // under the style; an attribute that cannot be resolved makes inflation throw.
                View view = inflater.inflate(field.getInt(null), null);
                for (int id : ids.getOrDefault(field.getInt(null), new int[0])) {
                    assertNotNull(field.getName() + " holds " + res.getResourceEntryName(id), view.findViewById(id));
                }
            }
        }
    }

    private Context theme(int style) {
        return new ContextThemeWrapper(app, style);
    }

    private int colour(String name) {
        // getIdentifier returns 0 for an unknown name, and getColor(0) then throws, so a misspelt
        // colour fails the test.
        return res.getColor(res.getIdentifier(name, "color", app.getPackageName()), null);
    }

    /**
     * An attribute the theme does not set reads as 0, which differs from any colour defined with
     * an alpha value other than zero.
     */
    private static int themeColour(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[] {attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
