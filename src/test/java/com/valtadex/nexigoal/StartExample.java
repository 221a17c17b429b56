package com.valtadex.nexigoal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtadex.nexigoal.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android starts it (App, then MainActivity), taps Continue on the
 * privacy dialog as a user does, shows each of the four tabs, saves a PNG of each under
 * target/start/ and prints the text each shows. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        ViewGroup navigation = activity.findViewById(R.id.navigation);
        File folder = new File("target/start");
        folder.mkdirs();
        String[] names = {"goals", "today", "timers", "history"};
        for (int tab = 0; tab < names.length; tab++) {
            navigation.getChildAt(tab).performClick();
            settle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(folder, "tab-" + tab + "-" + names[tab] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== " + names[tab] + " (" + png + ")\n" + text);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
