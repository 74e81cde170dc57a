/*
 * Drives the recipe detail screen against the backend. Each test opens it with a recipe id extra,
 * waits for loading to finish, then reads the list's header and step rows. openDetail keeps the
 * screen and its header view in fields that header() reads, so it must run before any header
 * lookup. Collecting and recommending are first tried logged out, which leads to the login screen.
 * They are tried again after logIn writes a name and head image URL into GlobalInfo. Then the
 * collection and community screens are opened to check what the backend kept.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.HeldAnswers;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The recipe detail: collecting it, and recommending it to the community feed. */
public class CookByIdActivityTest extends AppTestBase {

    /**
     * Both fields are set by openDetail and replaced on each call; header is the list's first
     * adapter view, the one holding the title, times and materials.
     */
    private CookByIdActivity detail;
    private View header;

    /** Opens the detail of a recipe as a recipe row does and waits for its answer. */
    private void openDetail(int cookId) {
        detail = open(CookByIdActivity.class, new Intent().putExtra("PREFERENCES_GLOBAL_COOK_ID", cookId));
        ListView list = detail.findViewById(R.id.listView);
        // The header is taken from the adapter at position 0 before the wait, so these checks rely
        // on the loaded recipe filling this same view instance.
        header = list.getAdapter().getView(0, null, list);
        waitUntil(RecipeRows::loadingDone);
    }

    private String header(int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private static void logIn(String name) {
        GlobalInfo.setUserName(RuntimeEnvironment.getApplication(), name);
        GlobalInfo.setHeadImageUrl(RuntimeEnvironment.getApplication(), server.baseUrl() + "/img/head.png");
    }

    /** Clicks the button and answers the toast that the backend's answer brings. */
    private static String clickForToast(Activity activity, int id) {
        // Reset first so that the wait below sees only the toast this click brings, not one left
        // from an earlier step.
        ShadowToast.reset();
        click(activity, id);
        waitUntil(() -> toast() != null);
        return toast();
    }

    @Test
    public void detailShowsTitleTimesMaterialsAndOneRowPerStep() {
        openDetail(1);
        assertEquals("【宫保鸡丁】", header(R.id.title_textView));
        assertEquals("10-20分钟", header(R.id.preparetime_TextView));
        assertEquals("10-20分钟", header(R.id.cookingtime_TextView));
        assertEquals("鸡丁滑嫩，花生酥脆，糊辣荔枝味。", header(R.id.content_TextView));
        assertEquals("鸡胸肉: 300g   花生米: 50g   干辣椒: 10个   葱: 2根   ", header(R.id.material_TextView));
        ListView list = detail.findViewById(R.id.listView);
        // Three step rows are shown; the header is row 0 of the same list, so the list count is
        // one more, the 4 seen in the main-thread test.
        assertEquals(Arrays.asList("步骤 1", "步骤 2", "步骤 3"), texts(list, R.id.process_tv));
        assertEquals("花生米小火炸酥", texts(list, R.id.content_tv).get(1));
    }

    @Test
    public void unknownRecipeLeavesTheDetailEmpty() {
        openDetail(9999);
        assertEquals("", header(R.id.title_textView));
        assertEquals("", header(R.id.material_TextView));
        assertEquals(Collections.emptyList(), texts(detail.findViewById(R.id.listView), R.id.process_tv));

        // Nothing was loaded, so there is nothing to recommend.
        logIn("小明");
        ShadowToast.reset();
        click(detail, R.id.share_btn);
        // Only queued work is run, with no waiting for a toast, because this click is expected to
        // send nothing.
        idle();
        assertNull(toast());
    }

    @Test
    public void stepsReachTheListOnlyOnTheMainThread() throws Exception {
        ListView list;
        // While HeldAnswers holds the backend's replies, release() hands them over, and the
        // ListView's count must still match its adapter's until the main looper runs.
        try (HeldAnswers held = new HeldAnswers(server.baseUrl())) {
            detail = open(CookByIdActivity.class, new Intent().putExtra("PREFERENCES_GLOBAL_COOK_ID", 1));
            list = detail.findViewById(R.id.listView);
            held.release();
            assertEquals(list.getCount(), list.getAdapter().getCount());
        }
        idle();
        // Once the main looper has run, the header plus three steps make 4 rows.
        assertEquals(4, list.getCount());
    }

    @Test
    public void collectAsksToLogInFirstThenSavesOnceAndRefusesTheSameRecipeTwice() {
        openDetail(1);
        click(detail, R.id.collect_btn);
        started(detail, LoginActivity.class);
        assertEquals("请先登录或注册", toast());

        logIn("小明");
        assertEquals("收藏成功", clickForToast(detail, R.id.collect_btn));
        // The second collect of the same recipe 1 must get the duplicate refusal rather than a
        // second save.
        assertEquals("不能重复收藏同一道菜品", clickForToast(detail, R.id.collect_btn));

        ListView mine = open(MyCollectCookListsActivity.class).findViewById(R.id.listView);
        waitUntil(() -> mine.getCount() > 0);
        assertEquals(Collections.singletonList("宫保鸡丁"), texts(mine, R.id.cookname_TextView));
    }

    @Test
    public void recommendedRecipeComesFirstInTheCommunityFeed() {
        openDetail(7);
        click(detail, R.id.share_btn);
        started(detail, LoginActivity.class);
        assertEquals("请先登录或注册", toast());

        logIn("小明");
        assertEquals("推荐成功", clickForToast(detail, R.id.share_btn));
        // Recipe 1 is recommended after recipe 7 and must come first in the feed, so the feed puts
        // the latest recommendation on top.
        openDetail(1);
        assertEquals("推荐成功", clickForToast(detail, R.id.share_btn));

        UserRecommendCookActivity feed = open(UserRecommendCookActivity.class);
        ListView list = feed.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(Arrays.asList("宫保鸡丁", "白切鸡"), texts(list, R.id.name_tv));
        assertEquals("小明", texts(list, R.id.recommender_tv).get(0));
        RecipeRows.tap(list, 0);
        // The -1 default makes a missing id extra fail rather than match.
        assertEquals(1, started(feed, CookByIdActivity.class).getIntExtra("PREFERENCES_GLOBAL_COOK_ID", -1));
    }
}
