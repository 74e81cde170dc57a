/*
 * Checks the community feed in two ways. The first test saves 25 rows and checks paging: newest
 * first, 20 on the first page, and scrolling to the end appends the last 5. The second reuses a
 * row view that was loading a picture for a recipe that has none, and checks that the earlier load
 * does not fill it when the picture arrives.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.UserRecommendCook;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The community feed of recommended recipes, newest first, in pages of 20. */
public class UserRecommendCookActivityTest extends AppTestBase {

    @Test
    public void feedShowsTheNewestTwentyAndScrollingToTheEndAppendsTheOlderOnes() {
        for (int i = 1; i <= 25; i++) {
            UserRecommendCook row = new UserRecommendCook();
            row.setUser_name("用户" + i);
            row.setCook_id(i);
            row.setCook_name("菜" + i);
            // Saved without a listener; the idle after the loop lets all 25 saves finish before
            // the feed opens.
            row.save(null);
        }
        idle();

        ListView list = open(UserRecommendCookActivity.class).findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 20);
        // Newest first: page one holds 菜25 down to 菜6, so index 19 is 菜6, and page two appends 菜5
        // to 菜1, so index 24 is 菜1.
        assertEquals("菜25", texts(list, R.id.name_tv).get(0));
        RecipeRows.scrollToEnd(list);
        waitUntil(() -> list.getCount() == 25);
        List<String> names = texts(list, R.id.name_tv);
        assertEquals("菜6", names.get(19));
        assertEquals("菜1", names.get(24));
    }

    @Test
    public void aReusedRowWithoutPictureIsNotFilledByTheEarlierRowsLoad() {
        String url = server.baseUrl() + "/img/feed_recycled_row.png";
        UserRecommendCook pictured = new UserRecommendCook();
        pictured.setCook_name("菜1");
        pictured.setCook_image_url(url);
        pictured.save(null);
        UserRecommendCook bare = new UserRecommendCook();
        bare.setCook_name("菜2");
        bare.save(null);
        idle();

        ListView list = open(UserRecommendCookActivity.class).findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        // Newest first, so position 1 is 菜1, which was saved first and has a picture, and position
        // 0 is 菜2, which has none.
        View row = list.getAdapter().getView(1, null, list); // 菜1: its picture starts loading
        ImageView picture = row.findViewById(R.id.main_iv);
        // Passing row as the convertView reuses it, and the same ImageView, for the row without a
        // picture.
        list.getAdapter().getView(0, row, list);
        // The drawable shown after reuse is what the row without a picture must keep.
        Drawable placeholder = picture.getDrawable();

        // The same picture asked for elsewhere arrives with (or after) the earlier row's load.
        boolean[] done = {false};
        ImageView elsewhere = new ImageView(RuntimeEnvironment.getApplication());
        // Loads the same URL into a different view; once its callback fires, the earlier row's
        // request for that URL has been answered too.
        Picasso.with(RuntimeEnvironment.getApplication()).load(url).into(elsewhere, new Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError() {
                done[0] = true;
            }
        });
        waitUntil(() -> {
            // Each poll moves the main looper 250 ms forward so Picasso's batched deliveries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso delivers in batches
            return done[0];
        });
        assertNotNull(elsewhere.getDrawable());
        // assertSame requires the reused view to still hold that exact placeholder object, not the
        // loaded picture.
        assertSame(placeholder, picture.getDrawable());
    }
}
