/*
 * Sends a suggestion from the personal centre and checks what Bmob stores. savedSuggestions
 * queries every UserSuggest row and runs idle so the callback fills the list. The counts of 1 and
 * 0 assume that no suggestion rows are left over from other tests.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.UserSuggest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/** A suggestion from the personal centre, saved as UserSuggest. */
public class SuggestActivityTest extends AppTestBase {

    private static List<UserSuggest> savedSuggestions() {
        List<UserSuggest> rows = new ArrayList<>();
        // A query with no conditions returns every saved suggestion; rows stays empty until idle
        // runs the callback.
        new BmobQuery<UserSuggest>().findObjects(new FindListener<UserSuggest>() {
            @Override
            public void done(List<UserSuggest> list, BmobException e) {
                rows.addAll(list);
            }
        });
        idle();
        return rows;
    }

    @Test
    public void aSuggestionIsSavedWithItsQQ() {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);
        click(centre, R.id.suggest_layout);
        SuggestActivity suggest = open(SuggestActivity.class, started(centre, SuggestActivity.class));

        // The spaces around the text are typed on purpose; the saved value is expected to be
        // trimmed.
        type(suggest, R.id.suggest_editText, " 希望多些素菜 ");
        type(suggest, R.id.qq_editText, "123456");
        click(suggest, R.id.submit_button);
        waitUntil(suggest::isFinishing);

        assertEquals("提交成功，感谢您的建议", toast());
        List<UserSuggest> rows = savedSuggestions();
        assertEquals(1, rows.size());
        assertEquals("希望多些素菜", rows.get(0).getSuggest());
        assertEquals("123456", rows.get(0).getQQ());
    }

    @Test
    public void aBlankSuggestionIsRefused() {
        SuggestActivity suggest = open(SuggestActivity.class);
        // Text made only of spaces counts as blank once it is trimmed.
        type(suggest, R.id.suggest_editText, "   ");
        click(suggest, R.id.submit_button);
        idle();

        assertEquals("请输入您的建议", toast());
        assertFalse(suggest.isFinishing());
        // A refused suggestion must not reach the store.
        assertEquals(0, savedSuggestions().size());
    }
}
