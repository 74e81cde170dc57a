/*
 * Sets the user's name and object id in GlobalInfo, or leaves them unset, and opens the personal
 * centre. It then checks the name label, the member label and the screen that the collection row
 * leads to.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The personal centre, logged in and logged out. */
public class PersonalCenterActivityTest extends AppTestBase {

    @Test
    public void loggedInShowsTheNameAsNonMemberAndOpensTheCollections() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalInfo.setUserName(app, "老王");
        GlobalInfo.setUserObjectId(app, "u1");
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);

        assertEquals("老王", text(centre, R.id.name_textView));
        assertEquals("非会员", text(centre, R.id.is_member_textView));
        click(centre, R.id.cook_collect_layout);
        started(centre, MyCollectCookListsActivity.class);
    }

    @Test
    public void loggedOutShowsTheLoginPromptAndSendsCollectionsToLogin() {
        // No user name is set in this test, so the name label shows the login prompt.
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);

        assertEquals("点击登陆", text(centre, R.id.name_textView));
        click(centre, R.id.cook_collect_layout);
        // The same click both opens the login screen and shows the prompt toast.
        started(centre, LoginActivity.class);
        assertEquals("请先登录或注册", toast());
    }
}
