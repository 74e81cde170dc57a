/*
 * Checks buying membership. A non-member is saved and logged in through GlobalInfo, and the
 * personal centre is set up; its member badge leads to the pay screen. payAndReturn pauses the
 * centre while paying and resumes it once a toast appears, so the badge is checked as the resumed
 * centre shows it. The pay gateway decides the outcome: one test makes it approve, while the other
 * leaves it untouched, which ends in a failed payment. storedMember reads the user back from the
 * backend to check the saved flag.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.LoginActivityTest.saveUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.NewUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import paystub.PayAgent;

/** Buying membership from the personal centre's member badge. */
public class GoToPayActivityTest extends AppTestBase {

    private NewUserInfo user;
    private ActivityController<PersonalCenterActivity> centre;

    @Before
    public void logInAndOpenThePayScreen() {
        // Saved with member false, so only a successful payment can turn the flag on.
        user = saveUser("13800000003", "老王", "abcd1234", false);
        Application app = RuntimeEnvironment.getApplication();
        GlobalInfo.setUserName(app, "老王");
        GlobalInfo.setUserObjectId(app, user.getObjectId());
        centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
    }

    private GoToPayActivity payAndReturn() {
        click(centre.get(), R.id.is_member_textView);
        // The centre is paused for the pay screen and resumed after the answer, as when returning
        // to it.
        centre.pause();
        GoToPayActivity pay = open(GoToPayActivity.class, started(centre.get(), GoToPayActivity.class));
        click(pay, R.id.pay_button);
        waitUntil(() -> toast() != null);
        centre.resume();
        return pay;
    }

    private boolean storedMember() {
        // A one-element array lets the anonymous listener write the value returned below; idle()
        // lets the query's callback run before it is read.
        boolean[] member = new boolean[1];
        new BmobQuery<NewUserInfo>().getObject(user.getObjectId(), new QueryListener<NewUserInfo>() {
            @Override
            public void done(NewUserInfo info, BmobException e) {
                member[0] = info.isMember();
            }
        });
        idle();
        return member[0];
    }

    @Test
    public void aPaidOrderMakesTheUserAMember() {
        // This gateway approves any goods at any price.
        PayAgent.setGateway((goods, price) -> true);
        GoToPayActivity pay = payAndReturn();

        assertEquals("开通会员成功", toast());
        assertTrue(pay.isFinishing());
        assertTrue(storedMember());
        assertEquals("会员", text(centre.get(), R.id.is_member_textView));
    }

    @Test
    public void anUnpaidOrderLeavesANonMember() {
        GoToPayActivity pay = payAndReturn();

        assertEquals("支付失败", toast());
        assertEquals("支付失败", text(pay, R.id.status_textView));
        assertTrue(pay.findViewById(R.id.pay_button).isEnabled());
        assertFalse(pay.isFinishing());
        assertFalse(storedMember());
        assertEquals("非会员", text(centre.get(), R.id.is_member_textView));
    }
}
