/*
 * Drives the app from the splash screen's guide to the home tab against the ShopServer that
 * ServerTest starts, and waits until the product list, seckill list and banner have been filled
 * from its data. Each screen's visible texts are printed and the screen is drawn into a numbered
 * PNG. The home screen's texts must then contain the name of the server's first recommended
 * product.
 */
package com.sellalor.KmMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.SplashActivity;
import com.sellalor.KmMall.adapter.ViewPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the app from its launcher to the home tab against the server stand-in,
 * printing the texts of each screen and saving it as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTest {
    /**
     * Numbers the PNG files in the order the screens are shown, so the splash screen is 1 and home
     * is 2.
     */
    private int shots;

    @Test
    public void launcherLeadsToTheHomeTabWithTheServersData() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        ViewPager pages = (ViewPager) splash.findViewById(R.id.guide_pages);
        ((ViewPagerAdapter) pages.getAdapter()).getView(3).performClick();
        HomeTabActivity home = next(splash);

        RecyclerView products = (RecyclerView) home.findViewById(R.id.recycler_views);
        RecyclerView seckill = (RecyclerView) home.findViewById(R.id.home_seckill_view);
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        assertTrue(TestSupport.pumpUntil(() -> products.getAdapter() != null
                && products.getAdapter().getItemCount() > 0
                && seckill.getAdapter() != null && seckill.getAdapter().getItemCount() > 0
                && banner.getAdapter() != null && banner.getAdapter().getCount() > 0, 15000));
        // Once all three views have loaded, the product list must hold exactly ten items.
        assertEquals(10, products.getAdapter().getItemCount());
        // The condition never holds, so this only runs the main looper for half a second and lets
        // posted work finish before the screenshot.
        TestSupport.pumpUntil(() -> false, 500);
        String texts = show(home, "home");
        assertTrue(texts, texts.contains(server.state().products.get(server.state().recommend.get(0)).name));
    }

    /** Prints the visible texts of the activity's screen and saves it as a PNG. */
    private String show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + name + " ==\n" + texts);
        // Both sizes are held at 1 px or more because createBitmap rejects a zero width or height,
        // which a root that has not been laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is incremented before it is used, so the first file is named 1-splash.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++shots) + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden or
        // gone containers is never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
