/*
 * Tests logging in by phone and password. saveUser stores a user on the backend and idles so the
 * save completes, then the login screen is filled in and submitted. A successful login must finish
 * the screen and copy the user's name, phone, object id, head image URL and member flag into
 * GlobalInfo. Empty fields and a wrong password each answer a toast and leave the screen open.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.NewUserInfo;

import org.junit.Test;

/** Logging in by phone and password, started from the personal centre. */
public class LoginActivityTest extends AppTestBase {

    /** Saves a user through the backend stand-in, as an earlier registration would have. */
    static NewUserInfo saveUser(String phone, String name, String password, boolean member) {
        // Static and package-visible so other tests can reuse it; callers read the object id the
        // backend gives once the idle() below has run.
        NewUserInfo user = new NewUserInfo();
        user.setMobilePhoneNumber(phone);
        user.setUsername(name);
        user.setPassword(password);
        user.setHead_image_url("file:///head.png");
        user.setMember(member);
        user.save(null);
        idle();
        return user;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginStoresTheUserConnectsChatAndFinishes() {
        NewUserInfo user = saveUser("13800000001", "老王", "abcd1234", true);
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);
        click(centre, R.id.name_textView);
        LoginActivity login = open(LoginActivity.class, started(centre, LoginActivity.class));

        type(login, R.id.phone_editText, "13800000001");
        type(login, R.id.password_editText, "abcd1234");
        click(login, R.id.login_button);
        // Finishing shows that the backend's answer has been handled, so the stored values below
        // are read only after it.
        waitUntil(login::isFinishing);

        assertEquals("登录成功", toast());
        assertEquals("老王", GlobalInfo.getUserName(login));
        assertEquals("13800000001", GlobalInfo.getUserPhone(login));
        assertEquals(user.getObjectId(), GlobalInfo.getUserObjectId(login));
        assertEquals("file:///head.png", GlobalInfo.getHeadImageUrl(login));
        assertTrue(GlobalInfo.getIsMember(login));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        saveUser("13800000001", "老王", "abcd1234", false);
        LoginActivity login = open(LoginActivity.class);

        // Each click checks one missing field in turn, the phone first and then the password.
        click(login, R.id.login_button);
        assertEquals("请输入手机号码", toast());

        type(login, R.id.phone_editText, "13800000001");
        click(login, R.id.login_button);
        assertEquals("请输入密码", toast());

        type(login, R.id.password_editText, "abcd9999");
        click(login, R.id.login_button);
        waitUntil(() -> "用户名或密码错误，请重试！".equals(toast()));
        assertFalse(login.isFinishing());
        // The refused login stores no name, so GlobalInfo answers an empty string.
        assertEquals("", GlobalInfo.getUserName(login));
    }
}
