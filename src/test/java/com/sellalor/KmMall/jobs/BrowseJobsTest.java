package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.CategoryFilterActivity;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.GlobalSearchActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.ProductFilterActivity;
import com.sellalor.KmMall.activity.SearchListActivity;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.activity.WebViewActivity;
import com.sellalor.KmMall.db.SpCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** B6-B11: scan, categories, keyword search, results, filters, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest extends ServerTest {

    @After
    public void noPicture() {
        System.clearProperty("kmmall.camera.picture");
    }

    // ---------------------------------------------------------------- B6

    @Test
    public void scanFromHomeOpensTheScannedPage() throws Exception {
        picture("http://www.mall.example/topic/health.html");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.sweep_code).performClick();
        SweepCodeActivity scan = next(home);
        assertTrue(TestSupport.pumpUntil(() -> scan.isFinishing(), 10000));
        WebViewActivity web = next(scan);
        assertEquals("http://www.mall.example/topic/health.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- B7

    @Test
    public void categoryTabShowsTheTreeAndOpensACategorysProducts() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_classification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.frag_classification_menu_rv);
        RecyclerView content = (RecyclerView) home.findViewById(R.id.frag_classification_content_rv);
        assertTrue(TestSupport.pumpUntil(() -> menu.getAdapter().getItemCount() == 3, 10000));
        assertEquals(Arrays.asList("药品", "保健品", "医疗器械"), texts(menu, R.id.item_classification_menu_tv));
        assertEquals(Arrays.asList("感冒发烧", "感冒药", "退烧止痛", "清热解毒", "清热颗粒", "眼耳鼻喉", "眼药水"), names(content));

        row(menu, 1).performClick();
        TestSupport.pumpUntil(() -> false, 50);
        assertEquals("维生素", names(content).get(0));
        row(content, names(content).indexOf("钙片")).performClick();
        SearchListActivity results = next(home);
        assertEquals("钙片", ((TextView) results.findViewById(R.id.search_go_search)).getText().toString());
        assertTrue(TestSupport.pumpUntil(() -> !shown(results).isEmpty(), 10000));
        assertEquals(Arrays.asList("钙尔奇 碳酸钙D3片 100片"), shown(results));
    }

    // ---------------------------------------------------------------- B8

    @Test
    public void keywordSearchFromHotWordsHistoryAndTypedWord() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.search).performClick();
        GlobalSearchActivity search = next(home);
        LinearLayout hot = (LinearLayout) search.findViewById(R.id.list_layout);
        assertTrue(TestSupport.pumpUntil(() -> hot.getChildCount() == 6, 10000));
        ((ViewGroup) hot.getChildAt(2)).getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        SearchListActivity results = next(search);
        assertTrue(TestSupport.pumpUntil(() -> !shown(results).isEmpty(), 10000));
        assertEquals(Arrays.asList("稳健 一次性医用口罩 50只"), shown(results));

        results.findViewById(R.id.search_go_search).performClick();
        search = next(results);
        ((EditText) search.findViewById(R.id.edit_global_search)).setText(" 钙片 ");
        search.findViewById(R.id.text_global_search).performClick();
        assertEquals("钙片", next(search).getIntent().getStringExtra("skuName"));

        search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.global_search_list);
        assertEquals(Arrays.asList("钙片", "口罩"), texts(history, R.id.global_item));
        row(history, 1).findViewById(R.id.global_item).performClick();
        assertEquals("口罩", next(search).getIntent().getStringExtra("skuName"));

        search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search.findViewById(R.id.global_search_button).performClick();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.global_search_list)).getAdapter().getItemCount());
        search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.global_search_list)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyOrBlankKeywordIsRefused() {
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        for (String word : new String[] {"", "   "}) {
            ((EditText) search.findViewById(R.id.edit_global_search)).setText(word);
            search.findViewById(R.id.text_global_search).performClick();
            assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(search).getNextStartedActivity());
            assertFalse(search.isFinishing());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The row at position as the list lays it out (a tall screen, so every row is there). */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The category names on the content side: headings and cells. */
    private static List<String> names(RecyclerView content) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getAdapter().getItemCount(); i++) {
            View row = row(content, i);
            TextView title = (TextView) row.findViewById(R.id.item_classification_title_tv);
            texts.add((title != null ? title : (TextView) row.findViewById(R.id.item_classification_child_tv)).getText().toString());
        }
        return texts;
    }

    /** The product names the results list shows. */
    private static List<String> shown(SearchListActivity results) {
        return texts((RecyclerView) results.findViewById(R.id.swipe_target), R.id.item_search_list_name);
    }

    private static void picture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        ImageIO.write(img, "png", file);
        System.setProperty("kmmall.camera.picture", file.getPath());
    }
}
