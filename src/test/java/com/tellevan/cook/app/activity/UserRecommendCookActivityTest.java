package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.UserRecommendCook;

import org.junit.Test;

import java.util.List;

/** J10: the community feed of recommended recipes, newest first, in pages of 20. */
public class UserRecommendCookActivityTest extends AppTestBase {

    @Test
    public void feedShowsTheNewestTwentyAndScrollingToTheEndAppendsTheOlderOnes() {
        for (int i = 1; i <= 25; i++) {
            UserRecommendCook row = new UserRecommendCook();
            row.setUser_name("用户" + i);
            row.setCook_id(i);
            row.setCook_name("菜" + i);
            row.save(null);
        }
        idle();

        ListView list = open(UserRecommendCookActivity.class).findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 20);
        assertEquals("菜25", texts(list, R.id.name_tv).get(0));
        RecipeRows.scrollToEnd(list);
        waitUntil(() -> list.getCount() == 25);
        List<String> names = texts(list, R.id.name_tv);
        assertEquals("菜6", names.get(19));
        assertEquals("菜1", names.get(24));
    }
}
