/*
 * Stands in for the host music player, which is not rebuilt here. It takes the intent that the skin's
 * launcher screen starts to set a skin, opens the named package's resources, finds the skin in the package's
 * catalogue arrays, themes the package's player screen with the skin's style and reports what it applied.
 */
package player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.lanvobex.poweramp.skinlib.InfoActivity;
import java.util.ArrayList;
import java.util.List;

public final class PlayerStandIn {
    /** What the player applied: the skin's name, its theme's colours and the ids of its player screen. */
    public static final class Report {
        public final String skinName;
        public final int windowBackground;
        public final int textColorPrimary;
        public final List<String> ids;

        Report(String skinName, int windowBackground, int textColorPrimary, List<String> ids) {
            this.skinName = skinName;
            this.windowBackground = windowBackground;
            this.textColorPrimary = textColorPrimary;
            this.ids = ids;
        }

        @Override
        public String toString() {
            return String.format("applied skin %s: window background #%08X, primary text #%08X, player screen ids %s",
                    skinName, windowBackground, textColorPrimary, ids);
        }
    }

    private PlayerStandIn() {
    }

    /** Applies the skin that a set-skin intent names. */
    public static Report setSkin(Context player, Intent intent) throws PackageManager.NameNotFoundException {
        if (!InfoActivity.ACTION_SET_SKIN.equals(intent.getAction())) {
            throw new IllegalArgumentException("not a set-skin intent: " + intent);
        }
        String pkg = intent.getStringExtra(InfoActivity.EXTRA_SKIN_PACKAGE);
        int style = intent.getIntExtra(InfoActivity.EXTRA_SKIN_STYLE_ID, 0);
        Context skinPackage = player.createPackageContext(pkg, 0);
        Resources res = skinPackage.getResources();
        TypedArray styles = res.obtainTypedArray(res.getIdentifier("poweramp_skins", "array", pkg));
        String[] names = res.getStringArray(res.getIdentifier("poweramp_skin_names", "array", pkg));
        String name = null;
        for (int i = 0; i < styles.length(); i++) {
            if (styles.getResourceId(i, 0) == style) {
                name = names[i];
            }
        }
        styles.recycle();
        if (name == null) {
            throw new IllegalArgumentException(String.format("style 0x%08x is not a skin of %s", style, pkg));
        }
        Context skin = new ContextThemeWrapper(skinPackage, style);
        View screen = LayoutInflater.from(skin).inflate(res.getIdentifier("activity_player_ui", "layout", pkg), null);
        List<String> ids = new ArrayList<>();
        collectIds(screen, res, ids);
        return new Report(name, color(skin, android.R.attr.windowBackground),
                color(skin, android.R.attr.textColorPrimary), ids);
    }

    private static int color(Context themed, int attr) {
        TypedArray value = themed.obtainStyledAttributes(new int[] {attr});
        try {
            return value.getColor(0, 0);
        } finally {
            value.recycle();
        }
    }

    private static void collectIds(View view, Resources res, List<String> ids) {
        if (view.getId() != View.NO_ID) {
            ids.add(res.getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), res, ids);
            }
        }
    }
}
