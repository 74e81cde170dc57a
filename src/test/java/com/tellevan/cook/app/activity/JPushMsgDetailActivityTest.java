/*
 * Opens the push message detail with the title and alert extras that a notification carries, and
 * checks both texts. It then checks that the button starts a view intent for a web page and closes
 * the screen.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The detail of a push message. */
public class JPushMsgDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheMessageAndItsButtonOpensTheDownloadPage() {
        Intent push = new Intent()
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新版本")
                .putExtra(JPushInterface.EXTRA_ALERT, "新增节气菜谱");
        JPushMsgDetailActivity detail = open(JPushMsgDetailActivity.class,
                push.setClass(RuntimeEnvironment.getApplication(), JPushMsgDetailActivity.class));
        assertEquals("新版本", text(detail, R.id.message_title_textView));
        assertEquals("新增节气菜谱", text(detail, R.id.message_content_textView));

        click(detail, R.id.know_it_button);
        // getNextStartedActivity takes the intent the click launched; ACTION_VIEW with a data URL
        // is how Android opens a page in a browser.
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://shouji.baidu.com/software/22979916.html", page.getDataString());
        assertTrue(detail.isFinishing());
    }
}
