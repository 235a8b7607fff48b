/*
 * Drives the app's browse screens under Robolectric, with native graphics, against a local server
 * whose state the tests seed and change. The screens covered are QR scanning, the category tab,
 * keyword search and its history, result sorting, paging and layout, the filter screens, and
 * in-app web pages. Each test builds activities, clicks their views and follows each started
 * screen with the base class's next. Asynchronous loads are awaited with TestSupport.pumpUntil for
 * up to 10000 ms. The scanner reads its picture from the kmmall.camera.picture system property,
 * which picture() sets and noPicture() clears after every test.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.library.ui.views.MultiStateView;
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
import com.sellalor.KmMall.adapter.SearchGirlRecyclerAdapter;
import com.sellalor.KmMall.adapter.SearchListRecyclerAdapter;
import com.sellalor.KmMall.db.ContentData;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.FilterVarietyEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.State;

/** B6-B11: scan, categories, keyword search, results, filters, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest extends ServerTest {

    /**
     * Runs after every test and clears the picture property, because system properties live for
     * the whole JVM and a leftover image would be read by the next test's scanner.
     */
    @After
    public void noPicture() {
        System.clearProperty("kmmall.camera.picture");
    }

    // ---------------------------------------------------------------- B6

    @Test
    public void scanFromHomeOpensTheScannedPage() throws Exception {
        // The address is encoded into a QR image before the home screen exists, so the scanner
        // opened by the sweep_code click reads it at once.
        picture("http://www.mall.example/topic/health.html");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.sweep_code).performClick();
        SweepCodeActivity scan = next(home);
        // After handling an address the scanner finishes itself; the wait ends as soon as
        // isFinishing turns true, or fails after 10 seconds.
        assertTrue(TestSupport.pumpUntil(() -> scan.isFinishing(), 10000));
        // The scanned http address opens in the web screen and is loaded unchanged.
        WebViewActivity web = next(scan);
        assertEquals("http://www.mall.example/topic/health.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void scanShowsNoCameraNoCodeOrAPlainText() throws Exception {
        // No picture property is set here, so the status line shows the no-camera text.
        SweepCodeActivity scan = Robolectric.buildActivity(SweepCodeActivity.class).setup().get();
        TextView status = (TextView) scan.findViewById(R.id.act_sweep_code_status_tv);
        assertEquals(scan.getString(R.string.screens_sweep_code_no_camera), status.getText().toString());

        // A new TYPE_INT_RGB image has every pixel zero, so this 200x200 picture is plain black
        // and holds no code; the rescan must end in the not-found text.
        BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        File file = File.createTempFile("blank", ".png");
        // The temp file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        ImageIO.write(blank, "png", file);
        System.setProperty("kmmall.camera.picture", file.getPath());
        scan.findViewById(R.id.act_sweep_code_rescan_btn).performClick();
        String notFound = scan.getString(R.string.screens_sweep_code_not_found);
        assertTrue(TestSupport.pumpUntil(() -> notFound.equals(status.getText().toString()), 10000));

        picture("KMVIP2017");
        scan.findViewById(R.id.act_sweep_code_rescan_btn).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "KMVIP2017".equals(status.getText().toString()), 10000));
        assertEquals("KMVIP2017", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- B7

    @Test
    public void categoryTabShowsTheTreeAndOpensACategorysProducts() {
        // A fresh home screen; the classification tab's fragment is only attached after the click
        // and the idle on the main looper.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_classification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.frag_classification_menu_rv);
        RecyclerView content = (RecyclerView) home.findViewById(R.id.frag_classification_content_rv);
        // The wait is on the menu adapter reaching three entries, which are the seeded top-level
        // categories.
        assertTrue(TestSupport.pumpUntil(() -> menu.getAdapter().getItemCount() == 3, 10000));
        assertEquals(Arrays.asList("药品", "保健品", "医疗器械"), texts(menu, R.id.item_classification_menu_tv));
        // The content list mixes heading rows and cell rows, so names() reads whichever of the two
        // text views a row has.
        assertEquals(Arrays.asList("感冒发烧", "感冒药", "退烧止痛", "清热解毒", "清热颗粒", "眼耳鼻喉", "眼药水"), names(content));

        // Selecting the second menu entry replaces the content with that category's children.
        row(menu, 1).performClick();
        assertEquals("维生素", names(content).get(0));
        // Clicking a leaf opens the results screen with the leaf's name in its search bar, and the
        // list then shows its one product.
        row(content, names(content).indexOf("钙片")).performClick();
        SearchListActivity results = next(home);
        assertEquals("钙片", ((TextView) results.findViewById(R.id.search_go_search)).getText().toString());
        assertTrue(TestSupport.pumpUntil(() -> !shown(results).isEmpty(), 10000));
        assertEquals(Arrays.asList("钙尔奇 碳酸钙D3片 100片"), shown(results));

        // A second-level entry passes its id as categoryId2, here "22", and the results are the
        // products of that level, 7, 8 and 10 in that order.
        row(content, names(content).indexOf("营养补充")).performClick();
        SearchListActivity level2 = next(home);
        assertEquals("22", level2.getIntent().getStringExtra("categoryId2"));
        assertTrue(TestSupport.pumpUntil(() -> ids(level2).equals(Arrays.asList(7, 8, 10)), 10000));
    }

    @Test
    public void anEmptyCategoryListShowsTheErrorViewAndRetryReloads() {
        // Keeps a copy of the seeded categories because the shared server list is emptied for the
        // first load and refilled before the retry.
        List<State.Category> seed = new ArrayList<>(server.state().categories);
        server.state().categories.clear();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_classification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiStateView state = (MultiStateView) home.findViewById(R.id.frag_classification_msv);
        // An empty category answer puts the MultiStateView into its error state.
        assertTrue(TestSupport.pumpUntil(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR, 10000));

        server.state().categories.addAll(seed);
        // The retry button lives inside the error state's own view, so it is found through getView
        // rather than from the activity.
        state.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.basic_retry_view).performClick();
        assertTrue(TestSupport.pumpUntil(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT, 10000));
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.frag_classification_menu_rv);
        assertEquals(3, menu.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- B8

    @Test
    public void keywordSearchFromHotWordsHistoryAndTypedWord() {
        // Covers the three ways into the results: a hot word, a typed word, and a history entry,
        // then clearing the history.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.search).performClick();
        GlobalSearchActivity search = next(home);
        LinearLayout hot = (LinearLayout) search.findViewById(R.id.list_layout);
        // The hot-word layout is filled asynchronously; six children means the load has arrived.
        assertTrue(TestSupport.pumpUntil(() -> hot.getChildCount() == 6, 10000));
        ((ViewGroup) hot.getChildAt(2)).getChildAt(0).performClick();
        // Tapping a hot word finishes the search screen before the results screen is started.
        assertTrue(search.isFinishing());
        SearchListActivity results = next(search);
        assertTrue(TestSupport.pumpUntil(() -> !shown(results).isEmpty(), 10000));
        assertEquals(Arrays.asList("稳健 一次性医用口罩 50只"), shown(results));

        // The results screen's search bar opens a new search screen rather than editing in place.
        results.findViewById(R.id.search_go_search).performClick();
        search = next(results);
        ((EditText) search.findViewById(R.id.edit_global_search)).setText(" 钙片 ");
        // The typed word has spaces around it; the skuName passed on has them trimmed.
        search.findViewById(R.id.text_global_search).performClick();
        assertEquals("钙片", next(search).getIntent().getStringExtra("skuName"));

        // A new search screen lists the history newest first: the typed word, then the hot word
        // picked earlier.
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

    /** B8: the history is cleared when a product page, opened before the search, stored its specs meanwhile. */
    @Test
    public void historyIsClearedAfterAProductPageStoredItsSpecs() {
        // One search is made first so the history holds exactly one entry.
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_global_search)).setText("钙片");
        search.findViewById(R.id.text_global_search).performClick();

        // The product page is opened with its sku id and an addNumber of 1.
        Intent product = new Intent(search, CommodityDetailActivity.class).putExtra("productSkuId", 5).putExtra("addNumber", 1);
        // Only create is run, so the page's spec request is started but not yet answered.
        Robolectric.buildActivity(CommodityDetailActivity.class, product).create(); // its specs are on the way
        search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get(); // from the page's menu
        // At this point the history still holds the entry from the search made above.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.global_search_list)).getAdapter().getItemCount());
        // Waits until ContentData's SKE_TABLE_NAME_KEY equals USERS_TABLE_NAME, which is the state
        // the product page's stored specs leave behind.
        assertTrue(TestSupport.pumpUntil(() -> ContentData.SKE_TABLE_NAME_KEY.equals(ContentData.USERS_TABLE_NAME), 10000));
        // The clear is pressed only after that write, and a new screen then shows no entries.
        search.findViewById(R.id.global_search_button).performClick();
        search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.global_search_list)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyOrBlankKeywordIsRefused() {
        // Both the empty word and a word of spaces only give the same toast, start nothing and
        // leave the screen open.
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        for (String word : new String[] {"", "   "}) {
            ((EditText) search.findViewById(R.id.edit_global_search)).setText(word);
            search.findViewById(R.id.text_global_search).performClick();
            assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(search).getNextStartedActivity());
            assertFalse(search.isFinishing());
        }
    }

    // ---------------------------------------------------------------- B9

    @Test
    public void resultsSortByPriceAndSalesKeepTheirLayoutAndOpenAProduct() {
        // The default layout uses SearchGirlRecyclerAdapter, and the default order of the matching
        // products is 5, 6, 8, 10.
        SearchListActivity results = search("汤臣倍健");
        RecyclerView list = (RecyclerView) results.findViewById(R.id.swipe_target);
        assertTrue(list.getAdapter() instanceof SearchGirlRecyclerAdapter);
        assertEquals(Arrays.asList(5, 6, 8, 10), ids(results));
        // The first sales click gives 5, 8, 6, 10, and a second click on the same tab gives the
        // exact reverse, 10, 6, 8, 5.
        results.findViewById(R.id.tv_sales).performClick();
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(5, 8, 6, 10)), 10000));
        results.findViewById(R.id.tv_sales).performClick();
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(10, 6, 8, 5)), 10000));
        // Price behaves the same way: 10, 8, 5, 6 first, then its reverse 5, 6, 8, 10, which
        // happens to equal the default order.
        results.findViewById(R.id.tv_price).performClick();
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(10, 8, 5, 6)), 10000));
        results.findViewById(R.id.tv_price).performClick();
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(5, 6, 8, 10)), 10000));

        results.findViewById(R.id.search_list_grid).performClick();
        assertTrue(list.getAdapter() instanceof SearchListRecyclerAdapter);
        assertTrue(SpCache.getSearchStyle());
        SearchListActivity again = search("汤臣倍健");
        assertTrue(((CheckBox) again.findViewById(R.id.search_list_grid)).isChecked());
        assertTrue(((RecyclerView) again.findViewById(R.id.swipe_target)).getAdapter() instanceof SearchListRecyclerAdapter);

        // The third row is product 8 because a new search starts again in the default order 5, 6,
        // 8, 10.
        row((RecyclerView) again.findViewById(R.id.swipe_target), 2).performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("productSkuId", 0));
    }

    @Test
    public void resultsLoadTheNextPageAndTellWhenNothingIsFound() {
        // Adds twelve products, ids 101 to 112, all in category 111, all named after the keyword,
        // with price equal to their index and a stock of 5.
        for (int i = 1; i <= 12; i++) {
            State.Product p = new State.Product();
            p.id = 100 + i;
            p.cat = 111;
            p.name = p.title = "测试药品" + i;
            p.price = i;
            p.stock = 5;
            server.state().products.put(p.id, p);
        }
        SearchListActivity results = search("测试药品");
        // The first page holds ten of the twelve products.
        assertEquals(10, ids(results).size());
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) results.findViewById(R.id.swipeToLoadLayout);
        // Setting loading-more starts the layout's load-more callback, and the looper is advanced
        // by a second so that posted work runs.
        swipe.setLoadingMore(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(TestSupport.pumpUntil(() -> ids(results).size() == 12, 10000));
        // The twelfth row is 112, so the second page was appended after the first rather than
        // replacing it.
        assertEquals(112, (int) ids(results).get(11));
        // the default-order tab starts over at page 1, so the next page is page 2 again
        results.findViewById(R.id.tv_synthesize).performClick();
        // After the tab resets to page 1 the list drops back to ten, and the next load-more again
        // brings it to twelve.
        assertTrue(TestSupport.pumpUntil(() -> ids(results).size() == 10, 10000));
        swipe.setLoadingMore(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(TestSupport.pumpUntil(() -> ids(results).size() == 12, 10000));

        // searchFor is used instead of search, because search waits for at least one id and none
        // will ever come.
        SearchListActivity none = searchFor("没有这种东西");
        TextView message = (TextView) none.findViewById(R.id.error_message_text);
        assertTrue(TestSupport.pumpUntil(() -> message.isShown(), 10000));
        // The not-found text quotes the keyword that was searched.
        assertEquals("没有找到与 “没有这种东西” 相关的宝贝", message.getText().toString());

        // With the server stopped the request fails and a different message is shown; this wait is
        // allowed 20000 ms instead of the usual 10000.
        server.stop();
        SearchListActivity down = searchFor("钙片");
        TextView downMessage = (TextView) down.findViewById(R.id.error_message_text);
        assertTrue(TestSupport.pumpUntil(() -> downMessage.isShown(), 20000));
        assertEquals("暂时开点小差，稍后在试", downMessage.getText().toString());
    }

    // ---------------------------------------------------------------- B10

    @Test
    public void filterResultsByBrandCategorySelfRunAndStock() {
        // The keyword matches products 12, 14 and 16, in that order.
        SearchListActivity results = search("护理用品");
        assertEquals(Arrays.asList(12, 14, 16), ids(results));
        results.findViewById(R.id.tv_filter).performClick();
        ProductFilterActivity filter = next(results);

        filter.findViewById(R.id.brand_break).performClick();
        CategoryFilterActivity brands = next(filter);
        RecyclerView brandList = (RecyclerView) brands.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("全部品牌", "稳健", "云南白药", "曼秀雷敦"), texts(brandList, R.id.tv_name));
        // Rows 1 and 3 are picked; row 0 is the all-brands entry, and the filter screen shows the
        // picks joined by a comma.
        row(brandList, 1).performClick();
        row(brandList, 3).performClick();
        brands.findViewById(R.id.product_filter_ok).performClick();
        // returnTo asserts the brand screen has finished and hands its result to the filter
        // screen, since Robolectric does not deliver it on its own.
        returnTo(filter, brands);
        assertEquals("稳健,曼秀雷敦", text(filter, R.id.text_brand));

        filter.findViewById(R.id.classify_break).performClick();
        CategoryFilterActivity classes = next(filter);
        ExpandableListView tree = (ExpandableListView) classes.findViewById(R.id.elv_record);
        // Group 1 of the class tree is the category named after the keyword.
        assertEquals("护理用品", ((FilterVarietyEntity) tree.getExpandableListAdapter().getGroup(1)).getName());
        // The child view is built straight from the adapter and clicked; that one click picks the
        // class and finishes the screen.
        tree.getExpandableListAdapter().getChildView(1, 2, false, null, tree).performClick();
        returnTo(filter, classes);
        assertEquals("护手霜", text(filter, R.id.text_classify));

        filter.findViewById(R.id.product_filter_ok).performClick();
        returnTo(results, filter);
        // Brands and class together leave only product 16.
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(16)), 10000));

        results.findViewById(R.id.tv_filter).performClick();
        filter = next(results);
        ((CheckBox) filter.findViewById(R.id.product_in_stock)).setChecked(true);
        filter.findViewById(R.id.product_filter_ok).performClick();
        returnTo(results, filter);
        TextView message = (TextView) results.findViewById(R.id.error_message_text);
        assertTrue(TestSupport.pumpUntil(() -> message.isShown(), 10000));
        assertEquals("没有找到与 “护理用品” 相关的宝贝", message.getText().toString());
    }

    @Test
    public void filterByPricePresetOrTypedRangeAndRefuseAWrongRange() {
        SearchListActivity results = search("护理用品");
        results.findViewById(R.id.tv_filter).performClick();
        ProductFilterActivity filter = next(results);
        filter.findViewById(R.id.price_break).performClick();
        CategoryFilterActivity prices = next(filter);
        ((EditText) prices.findViewById(R.id.pricerangefirst)).setText("200");
        ((EditText) prices.findViewById(R.id.pricerangetow)).setText("100");
        prices.findViewById(R.id.product_filter_ok).performClick();
        assertEquals("价格区间不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(prices.isFinishing());

        // Picking the third preset row fills the range shown as 100-299 on the filter screen.
        row((RecyclerView) prices.findViewById(R.id.recyclerview), 2).findViewById(R.id.tv_name).performClick();
        prices.findViewById(R.id.product_filter_ok).performClick();
        returnTo(filter, prices);
        assertEquals("100-299", text(filter, R.id.text_price));
        filter.findViewById(R.id.product_filter_ok).performClick();
        returnTo(results, filter);
        View message = results.findViewById(R.id.error_message_layout);
        // No product lies in that range, so the results screen shows its error layout.
        assertTrue(TestSupport.pumpUntil(() -> message.isShown(), 10000));

        // 12 and 14 are on flash sale now (12.90, 5.90); 16 (12.00) is not self-run.
        results.findViewById(R.id.tv_filter).performClick();
        filter = next(results);
        filter.findViewById(R.id.price_break).performClick();
        prices = next(filter);
        ((EditText) prices.findViewById(R.id.pricerangefirst)).setText("10");
        ((EditText) prices.findViewById(R.id.pricerangetow)).setText("15");
        // A typed range of 10 to 15 is shown back as 10-15 on the filter screen.
        prices.findViewById(R.id.product_filter_ok).performClick();
        returnTo(filter, prices);
        assertEquals("10-15", text(filter, R.id.text_price));
        ((CheckBox) filter.findViewById(R.id.product_self_run)).setChecked(true);
        filter.findViewById(R.id.product_filter_ok).performClick();
        returnTo(results, filter);
        // Of the products in the range, only 12 passes the self-run box, as the comment above
        // explains.
        assertTrue(TestSupport.pumpUntil(() -> ids(results).equals(Arrays.asList(12)), 10000));
    }

    // ---------------------------------------------------------------- B11

    @Test
    public void homeWebPageRoutesItsLinksAndTheProductPageOpensCustomerService() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_jbox_view);
        // The home grid is filled asynchronously; the wait is for all five entries, and the fifth
        // opens the news page.
        assertTrue(TestSupport.pumpUntil(() -> grid.getAdapter().getItemCount() == 5, 10000));
        row(grid, 4).performClick();
        WebViewActivity web = next(home);
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://www.mall.example/topic/news.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A product link is handled in the app: the call returns true and starts the product page
        // with the id taken from the path, here 13.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.mall.example/product/13.html"));
        assertEquals(13, shadowOf(web).getNextStartedActivity().getIntExtra("productSkuId", 0));
        // The search link's kw parameter is URL-decoded and passed on as skuName.
        client.shouldOverrideUrlLoading(page, "http://www.mall.example/search.html?kw=%E5%8F%A3%E7%BD%A9");
        assertEquals("口罩", shadowOf(web).getNextStartedActivity().getStringExtra("skuName"));
        // The chat address is not loaded in place but opens a second web screen.
        client.shouldOverrideUrlLoading(page, "https://v2.live800.com/live800/chatClient/chatbox.jsp?s=1");
        assertEquals(WebViewActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Any other page on the mall's own host loads in place, so no screen is started.
        client.shouldOverrideUrlLoading(page, "http://www.mall.example/topic/other.html");
        assertNull(shadowOf(web).getNextStartedActivity());

        // The product page's service button opens the chat in a web screen with its own title.
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
                new Intent().putExtra("productSkuId", 13)).setup().get();
        detail.findViewById(R.id.service).performClick();
        WebViewActivity service = next(detail);
        assertEquals("在线咨询", text(service, R.id.base_title_bar_title_tv));
        assertTrue(shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://v2.live800.com/"));
    }

    @Test
    public void aForeignAddressIsNotLoadedAndItsTextCopiesTheAddress() {
        // An address outside the mall's host is not loaded at all; the error text shows a message
        // followed by the address.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("path", "http://evil.example/x.html")).setup().get();
        assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        TextView error = (TextView) web.findViewById(R.id.webview_error);
        assertTrue(error.isShown());
        assertEquals(web.getString(R.string.webview_message) + "http://evil.example/x.html", error.getText().toString());
        // Tapping the error text copies the bare address, without the message, to the clipboard.
        error.performClick();
        assertEquals("已复制到黏贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://evil.example/x.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The row at position as the list lays it out (a tall screen, so every row is there). */
    private static View row(RecyclerView list, int position) {
        // Lays the list out on a fixed 1080 by 20000 surface so the layout manager creates a view
        // for every position; a position outside that area would come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads one text view from every row, so it throws if a row lacks that id.
     */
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

    /** Types the word on the search screen and follows to the results, loaded. */
    private SearchListActivity search(String word) {
        SearchListActivity results = searchFor(word);
        assertTrue(TestSupport.pumpUntil(() -> !ids(results).isEmpty(), 10000));
        return results;
    }

    /**
     * Returns the results screen straight away, without waiting for its load.
     */
    private SearchListActivity searchFor(String word) {
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_global_search)).setText(word);
        search.findViewById(R.id.text_global_search).performClick();
        return next(search);
    }

    /** The ids of the products the results list shows, in order. */
    private static List<Integer> ids(SearchListActivity results) {
        RecyclerView list = (RecyclerView) results.findViewById(R.id.swipe_target);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            row(list, i).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is read once and
            // no result intent is left behind for the test.
            ids.add(shadowOf(results).getNextStartedActivity().getIntExtra("productSkuId", 0));
        }
        return ids;
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Reads the text of a TextView on a screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Encodes the text as a 300 by 300 QR matrix, turns it into a black and white PNG file, and
     * points the camera property at that file.
     */
    private static void picture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // A set module becomes a black pixel (0) and an empty one a white pixel
                // (0xFFFFFF).
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        ImageIO.write(img, "png", file);
        System.setProperty("kmmall.camera.picture", file.getPath());
    }
}
