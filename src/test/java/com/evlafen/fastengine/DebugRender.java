package com.evlafen.fastengine;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.view.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DebugRender {
  @Test public void dump() {
    new app.settings.AppSettings(RuntimeEnvironment.getApplication()).setFirstUse(false);
    Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    dump(a.getWindow().getDecorView(), "");
  }
  void dump(View v, String ind) {
    System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft()+","+v.getTop()+" "+v.getWidth()+"x"+v.getHeight()+" vis="+v.getVisibility()+" ty="+v.getTranslationY() + " a=" + v.getAlpha());
    if (v instanceof ViewGroup) for (int i=0;i<((ViewGroup)v).getChildCount();i++) dump(((ViewGroup)v).getChildAt(i), ind+"  ");
  }
}
