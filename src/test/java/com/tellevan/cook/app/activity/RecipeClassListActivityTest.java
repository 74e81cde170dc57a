/*
 * Opens the class list with parent id 1 and its name, and checks the two category rows. It then
 * follows a row to CookListByClassActivity and waits for that list to fill.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;

import org.junit.Test;

import java.util.Arrays;

/** The categories of a parent class; a category row opens the recipes of its class. */
public class RecipeClassListActivityTest extends AppTestBase {

    @Test
    public void parentClassListsItsCategoriesAndARowOpensItsClass() {
        RecipeClassListActivity screen = open(RecipeClassListActivity.class, new Intent()
                .putExtra("PREFERENCES_GLOBAL_COOK_PARENT_ID", 1)
                .putExtra("PREFERENCES_GLOBAL_COOK_PARENT_NAME", "菜系"));
        assertEquals("菜系", text(screen, R.id.class_name_tv));
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(Arrays.asList("川菜", "粤菜"), texts(list, R.id.class_name_tv));

        // Data row 1 is 粤菜, whose class id must be 12.
        RecipeRows.tap(list, 1);
        Intent intent = started(screen, CookListByClassActivity.class);
        assertEquals(12, intent.getIntExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 0));
        ListView recipes = open(CookListByClassActivity.class, intent).findViewById(R.id.listView);
        // The list for class 12 must load six recipes, with 白切鸡 first.
        waitUntil(() -> recipes.getCount() == 6);
        assertEquals("白切鸡", texts(recipes, R.id.name_tv).get(0));
    }
}
