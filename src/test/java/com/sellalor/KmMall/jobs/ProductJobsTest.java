/*
 * Robolectric tests that drive the product detail screen and each screen it leads to: spec
 * selection, full-screen images, reviews, promotions, the share sheet, the quick menu and adding
 * to the cart. The product data comes from the inherited server, whose state the tests read and
 * change through server.state(). A changed state only takes effect if it is set before open builds
 * the page, because the page reads it while loading. The helpers open a page from an intent
 * carrying the sku and a quantity, then pump the main looper until the data has arrived.
 * Assertions then read view texts, toasts, dialogs and the server's cart lines.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.CommodityAppraiseActivity;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.CommoditySelectActivity;
import com.sellalor.KmMall.activity.GlobalSearchActivity;
import com.sellalor.KmMall.activity.HomePromotionListActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.ImageViewActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.State;

/** C1-C10: the product page and what it leads to, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends ServerTest {

    @Test
    public void homeProductOpensItsPage() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        RecyclerView products = (RecyclerView) home.findViewById(R.id.recycler_views);
        // The first row must be bound before tap, because tap dereferences the view holder without
        // a null check.
        assertTrue(TestSupport.pumpUntil(() -> products.findViewHolderForAdapterPosition(0) != null, 10000));
        tap(products, 0);
        // next(home) yields the activity the tap started; loaded then blocks until both its
        // product data and its reviews have arrived.
        CommodityDetailActivity page = loaded(next(home));

        assertEquals("¥15.80", text(page, R.id.detail_now_price));
        assertEquals("¥22.00", text(page, R.id.detail_original_price));
        assertTrue(text(page, R.id.detail_product_title).startsWith("999感冒灵颗粒 10g*10袋"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_show_icon).getVisibility());
        assertEquals("此商品由广州仓负责发货。每件商品加收10.00元", text(page, R.id.detail_service_message));
        assertEquals("满100减10", text(page, R.id.promotion_price));
        // The set-meal list is expected to hold exactly one group for this product.
        assertEquals(1, ((ExpandableListView) page.findViewById(R.id.expandable_list)).getExpandableListAdapter().getGroupCount());
        assertEquals("共3.00人评价", text(page, R.id.comment_number));
        assertEquals(2, list(page, R.id.detail_comment).getAdapter().getItemCount());
        // The selection label is the spec followed by the quantity in parentheses, here 1 because
        // the home tap asks for one.
        assertEquals("10袋 (1)", text(page, R.id.detail_select));
        assertTrue(page.findViewById(R.id.add_shopping_car).isEnabled());
    }

    @Test
    public void outOfStockOrOffShelfGreysTheAddButton() {
        // Each open builds a fresh page, and for both skus the button must be relabelled as well
        // as disabled.
        CommodityDetailActivity page = open(16, 1);
        assertEquals("暂时缺货", text(page, R.id.add_shopping_car));
        assertFalse(page.findViewById(R.id.add_shopping_car).isEnabled());
        page = open(17, 1);
        assertEquals("商品已下架", text(page, R.id.add_shopping_car));
        assertFalse(page.findViewById(R.id.add_shopping_car).isEnabled());
    }

    @Test
    public void purchaseLimitsClampTheQuantity() {
        // sku 3 is on flash sale now: at most 2 a purchase
        assertClamped(open(3, 5), "限购数量：2", "(2)");
        // The product objects in the state are live, so a field changed here is seen by the next
        // open. Each field is set back to 0 afterwards so that only one rule applies per case. For
        // example, open(4, 1) asks for 1, but minBuy 3 raises it, so the dialog gives 3 and the
        // label ends in "(3)".
        State.Product p = server.state().products.get(4);
        p.minBuy = 3;
        assertClamped(open(4, 1), "起购数量：3", "(3)");
        p.minBuy = 0;
        // With the minimum cleared, a purchase cap of 4 clamps the requested 6 down to 4.
        p.purchaseNum = 4;
        assertClamped(open(4, 6), "活动限购数量：4", "(4)");
        p.purchaseNum = 0;
        // Asking for 50 of sku 10 is cut to its stock: the dialog and the label both show 40.
        assertClamped(open(10, 50), "库存数量：40", "(40)");
        // no promotion: only the stock limits
        assertClamped(open(9, 101), "库存数量：100", "(100)");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageOpensFullScreenAndSavesToTheGallery() {
        CommodityDetailActivity page = open(1, 1);
        View image = ((ViewGroup) page.findViewById(R.id.viewPager)).getChildAt(0);
        image.findViewById(R.id.ivBanner).performClick();
        ImageViewActivity images = next(page);
        // The first wait is not asserted; the assertion that follows reports the indicator's
        // actual text if it never became "1/3" (first of three images).
        TestSupport.pumpUntil(() -> "1/3".equals(text(images, R.id.indicator)), 2000);
        assertEquals("1/3", text(images, R.id.indicator));

        images.findViewById(R.id.download_image).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Only .jpg files in the external cache directory count, and exactly one is expected, so
        // the cache must hold no other image from this test.
        File[] saved = images.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        ((ViewGroup) images.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.ivBanner).performClick();
        assertTrue(images.isFinishing());
    }

    @Test
    public void titleRowShowsIntroductionParametersAndAdvisory() throws Exception {
        CommodityDetailActivity page = open(1, 1);
        page.findViewById(R.id.commodity_title_rl).performClick();
        // The predicate is always false, so this just runs the looper for 300 ms and ignores the
        // result.
        TestSupport.pumpUntil(() -> false, 300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_presentation).getVisibility());
        // The page writes the introduction HTML to km_image.html in external storage, and the test
        // checks that the intro image path was written into it.
        String html = new String(java.nio.file.Files.readAllBytes(
                new File(android.os.Environment.getExternalStorageDirectory(), "km_image.html").toPath()), "UTF-8");
        assertTrue(html, html.contains("/images/intro1_1.png"));

        page.findViewById(R.id.presentation_parameter).performClick();
        LinearLayout params = (LinearLayout) page.findViewById(R.id.parameter_layout);
        assertEquals(View.VISIBLE, params.getVisibility());
        // The parameter table has seven rows, and the fourth row's second column holds the value
        // checked here.
        assertEquals(7, params.getChildCount());
        assertEquals("Z44020001", ((TextView) ((ViewGroup) params.getChildAt(3)).getChildAt(1)).getText().toString());
        page.findViewById(R.id.presentation_advisory).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_advisory).getVisibility());
        // Opening the advisory tab hides the parameter table again.
        assertEquals(View.GONE, params.getVisibility());
    }

    @Test
    public void chosenSpecAndQuantityReloadThePage() {
        CommodityDetailActivity page = open(5, 1);
        page.findViewById(R.id.detail_layout_select).performClick();
        CommoditySelectActivity select = next(page);
        TagFlowLayout tags = tags(select, 0);
        // The spec row starts selecting asynchronously, so the test waits for the page's own spec
        // to be marked.
        TestSupport.pumpUntil(() -> tags.getChildAt(0).isSelected(), 2000);
        assertTrue("the page's spec is preselected", tags.getChildAt(0).isSelected());
        int red = select.getResources().getColor(R.color.app_red);
        // The chosen tag's text is drawn in app_red, and the other tag's text must not be.
        assertTrue("only the chosen spec is drawn red", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getCurrentTextColor() == red
                && ((TextView) ((ViewGroup) tags.getChildAt(1)).getChildAt(0)).getCurrentTextColor() != red);
        tags.getChildAt(1).performClick();
        assertEquals("¥39.00", text(select, R.id.product_name));
        ViewGroup stepper = (ViewGroup) select.findViewById(R.id.item_add_asv);
        // Child 2 of the stepper is tapped twice, taking the quantity from 1 to 3; that is the
        // "(3)" the page label shows after reload.
        stepper.getChildAt(2).performClick();
        stepper.getChildAt(2).performClick();
        EditText number = (EditText) stepper.getChildAt(1);
        // The cursor is moved to 0 and a measure pass is forced, to check that layout does not
        // move the cursor back.
        number.setSelection(0);
        stepper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals("a layout pass leaves the cursor where it was put", 0, number.getSelectionStart());
        // Confirming finishes the select screen and sends the spec and quantity back to the page,
        // which then reloads.
        select.findViewById(R.id.product_filter_ok).performClick();
        assertTrue(select.isFinishing());

        // The reload is asynchronous, so the test polls until the label shows the new flavour with
        // quantity 3.
        assertTrue(TestSupport.pumpUntil(() -> "柠檬味 (3)".equals(text(page, R.id.detail_select)), 10000));
        assertTrue(text(page, R.id.detail_product_title).contains("柠檬味"));
        assertEquals("积分：2.0", text(page, R.id.detail_pvalue));
    }

    @Test
    public void choosingASpecInStockAfterOneOutOfStockEnablesTheAddButton() {
        // sku 5 is emptied before the page opens, so the button starts disabled.
        server.state().products.get(5).stock = 0;
        CommodityDetailActivity page = open(5, 1);
        assertFalse(page.findViewById(R.id.add_shopping_car).isEnabled());
        page.findViewById(R.id.detail_layout_select).performClick();
        CommoditySelectActivity select = next(page);
        TestSupport.pumpUntil(() -> tags(select, 0).getChildAt(0).isSelected(), 2000);
        // Picking the second flavour switches to a sku that still has stock.
        tags(select, 0).getChildAt(1).performClick();
        select.findViewById(R.id.product_filter_ok).performClick();

        assertTrue(TestSupport.pumpUntil(() -> text(page, R.id.detail_select).startsWith("柠檬味"), 10000));
        assertEquals("加入购物车", text(page, R.id.add_shopping_car));
        assertTrue(page.findViewById(R.id.add_shopping_car).isEnabled());
    }

    @Test
    public void specChoiceKeepsTheShownQuantityAndRefusesAMissingCombination() {
        // a second attribute: 橙子味 comes in 60 and 120 tablets, 柠檬味 in 60 only
        State st = server.state();
        // Giving skus 5 and 6 a second attribute, and adding product 22 in the same group, creates
        // a combination grid with one gap.
        st.products.get(5).attrs.put("规格", "60片");
        st.products.get(6).attrs.put("规格", "60片");
        State.Product big = new State.Product();
        big.id = 22;
        big.group = 5;
        big.cat = 211;
        big.name = "维生素C咀嚼片";
        big.title = "汤臣倍健 维生素C咀嚼片 120片 橙子味";
        big.img = "/images/p22.png";
        big.price = 69;
        big.market = 98;
        big.stock = 30;
        big.attrs.put("口味", "橙子味");
        big.attrs.put("规格", "120片");
        // Products are keyed by id, so product 22 becomes reachable from group 5's spec rows.
        st.products.put(22, big);

        // The page opens on sku 6 with quantity 2; the later label "(2)" checks that this quantity
        // survives the spec change.
        CommodityDetailActivity page = open(6, 2);
        page.findViewById(R.id.detail_layout_select).performClick();
        CommoditySelectActivity select = next(page);
        TestSupport.pumpUntil(() -> tags(select, 1).getChildAt(0).isSelected(), 2000);
        // sku 6's flavour with the second size has no product, so the screen shows a toast and
        // disables confirm.
        tags(select, 1).getChildAt(1).performClick();
        assertEquals("亲，您要的这个规格无货了，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(select.findViewById(R.id.product_filter_ok).isEnabled());

        // Switching the flavour to the first tag makes the combination product 22, whose price 69
        // shows as "¥69.00" and re-enables confirm.
        tags(select, 0).getChildAt(0).performClick();
        assertTrue(select.findViewById(R.id.product_filter_ok).isEnabled());
        assertEquals("¥69.00", text(select, R.id.product_name));
        select.findViewById(R.id.product_filter_ok).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "橙子味 120片 (2)".equals(text(page, R.id.detail_select)), 10000));
    }

    @Test
    public void allReviewsSortByGradeOrDateAndPage() {
        // Adds nine low-graded (point 2) reviews for sku 1, dated 40 to 48 days back, one day
        // apart, so that i = 8 is the oldest of them.
        for (int i = 0; i < 9; i++) {
            State.Review r = new State.Review();
            r.sku = 1;
            r.point = 2;
            r.name = "130****000" + i;
            r.content = "评价" + i;
            r.date = System.currentTimeMillis() - (40L + i) * 86400000L;
            server.state().reviews.add(r);
        }
        CommodityDetailActivity page = open(1, 1);
        page.findViewById(R.id.appraise_layout).performClick();
        CommodityAppraiseActivity all = next(page);
        RecyclerView list = list(all, R.id.swipe_target);
        // The first page of reviews holds ten rows.
        assertTrue(TestSupport.pumpUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        assertEquals("效果很好，家中常备", rowText(list, 0));

        // The first grade tap puts one of the added low-graded reviews on top, and a second tap
        // restores the original order.
        all.findViewById(R.id.grade_layout).performClick();
        assertTrue(TestSupport.pumpUntil(() -> rowText(list, 0).startsWith("评价"), 5000));
        all.findViewById(R.id.grade_layout).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "效果很好，家中常备".equals(rowText(list, 0)), 5000));
        all.findViewById(R.id.date_layout).performClick();
        // After the date sort, the oldest added review, number 8, comes first.
        assertTrue(TestSupport.pumpUntil(() -> "评价8".equals(rowText(list, 0)), 5000));

        loadMore(all);
        // The first load-more brings the total to 12, and the second finds nothing more and shows
        // the completion toast.
        assertTrue(TestSupport.pumpUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        loadMore(all);
        assertTrue(TestSupport.pumpUntil(() -> "亲，加载完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void addToCartLoggedInReachesTheCartAndItsLimit() {
        login("test", "123456");
        CommodityDetailActivity page = open(3, 2);
        page.findViewById(R.id.add_shopping_car).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The line for sku 3 in user 1001's cart must hold the 2 units the page was opened with.
        assertEquals(2, line(server.state().cartOf(1001), "n_3").count);
        // the flash sale allows 2 a person: a second add is refused with the server's message
        page.findViewById(R.id.add_shopping_car).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "限时秒杀商品限购2件".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void addToCartLoggedOutOpensLogin() {
        CommodityDetailActivity page = open(1, 1);
        page.findViewById(R.id.add_shopping_car).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The login intent is taken from the application's shadow, and it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void setMealGoesToTheCart() {
        login("test", "123456");
        CommodityDetailActivity page = open(1, 1);
        ExpandableListView meals = (ExpandableListView) page.findViewById(R.id.expandable_list);
        // Clicking group 0 expands it, and the test waits for a child row to appear below the
        // group view.
        meals.performItemClick(meals.getChildAt(0), 0, 0);
        TestSupport.pumpUntil(() -> meals.getChildCount() > 1, 2000);
        assertEquals("¥30.00", ((TextView) meals.getChildAt(1).findViewById(R.id.purchase_name)).getText().toString());
        meals.getChildAt(1).findViewById(R.id.purchase_button).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "套餐添加购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The set meal lands in the cart as line "c_55" with a count of 1.
        assertEquals(1, line(server.state().cartOf(1001), "c_55").count);
    }

    @Test
    public void promotionRowOpensItsProducts() {
        CommodityDetailActivity page = open(1, 1);
        RecyclerView promotions = list(page, R.id.detail_promotion_list);
        tap(promotions, 0);
        // the first row only unfolds the list (under a heading row)
        assertTrue(TestSupport.pumpUntil(() -> promotions.findViewHolderForAdapterPosition(1) != null, 2000));
        tap(promotions, 1);
        HomePromotionListActivity promo = next(page);
        RecyclerView products = list(promo, R.id.swipe_target);
        // The promotion screen is expected to list six products once its data arrives.
        assertTrue(TestSupport.pumpUntil(() -> products.getAdapter().getItemCount() == 6, 5000));
        assertTrue(text(promo, R.id.promotion_title).endsWith("满100减10"));
    }

    @Test
    public void shareSheetOffersTheTargetsThatAreNotInstalled() {
        CommodityDetailActivity page = open(1, 1);
        PopupWindow menu = quickMenu(page);
        menu.getContentView().findViewById(R.id.share).performClick();
        TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The share sheet's list is found by a depth-first search of the dialog's view tree.
        AbsListView targets = findList((ViewGroup) sheet.getWindow().getDecorView());
        assertEquals(5, targets.getAdapter().getCount());
        // Positions 0, 2 and 4 are tapped out of order; each shows its own not-installed toast,
        // and the sheet must be closed at the end.
        targets.performItemClick(null, 2, 0);
        assertEquals("qq未安装！", ShadowToast.getTextOfLatestToast());
        targets.performItemClick(null, 0, 0);
        assertEquals("微信未安装！", ShadowToast.getTextOfLatestToast());
        targets.performItemClick(null, 4, 0);
        assertEquals("微博未安装！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void quickMenuLeadsHomeSearchAndCart() {
        CommodityDetailActivity page = open(1, 1);
        quickMenu(page).getContentView().findViewById(R.id.home).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must select the home tab through the "extra_tab_id" extra.
        assertEquals(R.id.tab_home, home.getIntExtra("extra_tab_id", 0));
        quickMenu(page).getContentView().findViewById(R.id.search).performClick();
        assertEquals(GlobalSearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.goto_shopping_car).performClick();
        HomeTabActivity cart = next(page);
        // Idling the main looper lets the cart activity's fragment transaction run before the test
        // checks visibility.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cart.getSupportFragmentManager().findFragmentByTag("tab_shopping").isVisible());
    }

    // ---------------------------------------------------------------- helpers

    /** The product page of sku as a product tap starts it, with its data loaded. */
    private static CommodityDetailActivity open(int sku, int addNumber) {
        // These extras are read when the page loads: the sku to show and the starting quantity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class)
                .putExtra("productSkuId", sku).putExtra("addNumber", addNumber);
        return loaded(Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get());
    }

    private static CommodityDetailActivity loaded(Activity page) {
        // A page counts as loaded once the add button is visible and either the reviews or their
        // error layout is visible, meaning both the product request and the review request have
        // finished.
        assertTrue(TestSupport.pumpUntil(() -> page.findViewById(R.id.add_shopping_car) != null
                && page.findViewById(R.id.add_shopping_car).getVisibility() == View.VISIBLE
                && (page.findViewById(R.id.appraise_layout).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.appraise_error_layout).getVisibility() == View.VISIBLE), 10000));
        // Runs the looper for a further 200 ms so that late work after loading, such as limit
        // dialogs, can be shown.
        TestSupport.pumpUntil(() -> false, 200);
        return (CommodityDetailActivity) page;
    }

    private static void assertClamped(CommodityDetailActivity page, String message, String label) {
        // The latest dialog is the clamp notice raised while the page loaded. Dismissing it at the
        // end keeps it from standing in for the next case's dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The label text is passed as the failure message, so a wrong quantity shows what the page
        // displayed.
        assertTrue(text(page, R.id.detail_select), text(page, R.id.detail_select).endsWith(label));
        dialog.dismiss();
    }

    /** The load-more gesture; the screen asks for the next page a second later. */
    private static void loadMore(Activity activity) {
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Idling for two seconds runs the request that the screen delays after the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static PopupWindow quickMenu(CommodityDetailActivity page) {
        Toolbar bar = (Toolbar) page.findViewById(R.id.toolbar);
        // The expand item's action view holds the button that opens the quick-menu popup as its
        // first child.
        View action = MenuItemCompat.getActionView(bar.getMenu().findItem(R.id.menu_expand));
        ((ViewGroup) action).getChildAt(0).performClick();
        // The popup is taken from the application's shadow as the most recently shown one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static State.Line line(State.Cart cart, String pid) {
        for (State.Line l : cart.lines) {
            if (l.pid.equals(pid)) {
                return l;
            }
        }
        // A missing line fails the test instead of returning null.
        throw new AssertionError("no cart line " + pid);
    }

    private static TagFlowLayout tags(Activity select, int row) {
        // Each child of the norms container is one attribute row, and row selects which row's tag
        // layout is returned.
        ViewGroup rows = (ViewGroup) select.findViewById(R.id.comment_select_norms);
        return (TagFlowLayout) rows.getChildAt(row).findViewById(R.id.product_filter_tag);
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            // The search is depth-first and returns the first AbsListView it finds; a subtree is
            // searched twice when it holds a match.
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }

    private static void tap(RecyclerView list, int position) {
        // Throws NullPointerException if the row is not bound yet, which is why callers wait for
        // the view holder first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // An unbound row yields "", so polling predicates keep waiting instead of throwing.
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.appraise_title)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
