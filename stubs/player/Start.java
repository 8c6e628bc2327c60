/*
 * The start: does the host's part of trying the skin. It opens the skin's launcher screen under Robolectric,
 * prints what it shows, taps the button of skin -Dskin (default 0), hands the intent it starts to the player
 * stand-in and prints the stand-in's report. Run: mvn -q test -Dtest=Start -Dskin=1 (see README).
 */
package player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.lanvobex.poweramp.skinlib.InfoActivity;
import com.lanvobex.poweramp.skinlib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
        System.out.println("title:   " + ((TextView) screen.findViewById(R.id.title)).getText());
        System.out.println("message: " + ((TextView) screen.findViewById(R.id.msg1)).getText());
        ViewGroup buttons = screen.findViewById(R.id.button_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("button " + i + ": " + ((TextView) buttons.getChildAt(i)).getText());
        }
        for (int id : new int[] {R.id.toggle_themed_icon, R.id.hide_skin_icon}) {
            CheckBox box = screen.findViewById(id);
            System.out.println("[" + (box.isChecked() ? "x" : " ") + "] " + box.getText());
        }
        int skin = Integer.getInteger("skin", 0);
        System.out.println("tap button " + skin);
        buttons.getChildAt(skin).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        System.out.println("started: " + intent + " " + intent.getExtras());
        System.out.println("player:  " + PlayerStandIn.setSkin(screen, intent));
    }
}
