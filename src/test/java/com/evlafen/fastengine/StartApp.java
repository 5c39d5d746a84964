/*
 * Drives the app from its launcher under Robolectric with native graphics on a fixed 360x640dp
 * xhdpi screen, and draws each screen it reaches. start picks the path from what the launcher
 * started. If it started nothing, the launcher itself is shown as the main screen. Otherwise the
 * intro is built from that intent and finished with done, and the main activity is then built from
 * whatever intent the intro starts. show and collectTexts produce the PNG and the text listing for
 * each screen.
 */
package com.evlafen.fastengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlafen.fastengine.intro.IntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric is the Android host here. Starts the local server, points the app's
 * server settings at it, starts the launcher activity, renders each screen it reaches to a PNG and prints the PNG's
 * path and the texts shown: the intro on a first run, then, once the intro is done, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * JUnit applies this rule around start, so its setup is in place before the launcher is built.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started activities instead of launching them; null means the
        // launcher started nothing, so it is taken as the main screen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            show(launcher, "main");
            return;
        }
        // Built from the recorded intent, so the intro gets the same extras the launcher passed.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        show(intro, "intro");
        // Called directly with a null fragment, as the intro's done action.
        intro.onDonePressed(null);
        // Polled rather than read once, because the main screen need not have been started yet
        // when onDonePressed returns.
        next = LocalServerRule.poll(() -> shadowOf(intro).getNextStartedActivity());
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Idling first runs layout and posted tasks, so the decor view has its size and final
        // content; with a zero width or height, createBitmap would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory, e.g. name "intro" gives target/start-intro.png,
        // made absolute for the printed path.
        File png = new File("target/start-" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " rendered to " + png + "\n  texts shown:" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Hidden or gone views are skipped with their whole subtree, so only texts a user could
        // see are listed; empty TextViews are left out too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n    ").append(((TextView) view).getText());
        }
        // Depth-first in child order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
