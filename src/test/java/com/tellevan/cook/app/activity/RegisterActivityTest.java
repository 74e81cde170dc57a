/*
 * Drives registration with Robolectric along the user's path: the personal centre starts login,
 * login starts RegisterActivity, and each screen is opened from the intent the one before it
 * started, so the chain fails if any screen stops starting the next. Two helpers are shared by the
 * tests: pickAvatar writes a real PNG before it taps the avatar, and fill types every field with
 * one fixed phone number. After a successful registration the saved user is checked twice, through
 * GlobalInfo and through a Bmob query. The other tests check the order in which the form's
 * refusals come and that a phone number already in use is refused.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.LoginActivityTest.saveUser;
import static com.tellevan.cook.app.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.NewUserInfo;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/** Registering with an avatar, from the personal centre through the login screen. */
public class RegisterActivityTest extends AppTestBase {

    /** Puts a picture in the Pictures folder and picks it with the gallery picker. */
    private static void pickAvatar(RegisterActivity register) throws Exception {
        // The picker reads this public folder, so it may need to be created first; mkdirs leaves
        // an existing folder as it is.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "head.png"))) {
            // A blank 16x16 bitmap compressed at quality 100 gives a small valid PNG; the try
            // block closes the stream before the tap, so the file is complete when it is picked.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(register, R.id.headcircle_ImageView);
        // Running the queued work lets the picker's result reach the activity before the caller
        // types or clicks.
        idle();
    }

    private static void fill(RegisterActivity register, String name, String password, String confirm) {
        type(register, R.id.nickname_editText, name);
        type(register, R.id.password_editText, password);
        type(register, R.id.confirm_password_editText, confirm);
        // The phone number is the same in every test, so aPhoneAlreadyRegisteredIsRefused clashes
        // with it by saving that number first.
        type(register, R.id.phone_number_editText, "13800000002");
    }

    @Test
    public void registerSavesTheUserWithItsAvatarAndLogsIn() throws Exception {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);
        click(centre, R.id.name_textView);
        LoginActivity login = open(LoginActivity.class, started(centre, LoginActivity.class));
        click(login, R.id.goto_register_button);
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));

        pickAvatar(register);
        fill(register, "小李", "abcd12345", "abcd12345");
        click(register, R.id.register_button);
        // The save answers asynchronously and the activity finishes only on success, so
        // isFinishing is the sign that registration completed.
        waitUntil(register::isFinishing);

        assertEquals("注册成功", toast());
        assertEquals("小李", GlobalInfo.getUserName(register));
        assertEquals("13800000002", GlobalInfo.getUserPhone(register));
        List<NewUserInfo> users = new ArrayList<>();
        // Looks the row up by phone and password; the callback fills users, which stays empty
        // until idle runs it.
        BmobQuery<NewUserInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("mobilePhoneNumber", "13800000002");
        query.addWhereEqualTo("password", "abcd12345");
        query.findObjects(new FindListener<NewUserInfo>() {
            @Override
            public void done(List<NewUserInfo> list, BmobException e) {
                users.addAll(list);
            }
        });
        idle();
        assertEquals(1, users.size());
        assertEquals("小李", users.get(0).getUsername());
        // Matching objectIds ties the stored login state to this saved row, not merely to a row
        // with the same name.
        assertEquals(users.get(0).getObjectId(), GlobalInfo.getUserObjectId(register));
        String avatar = users.get(0).getHead_image_url();
        assertEquals(avatar, GlobalInfo.getHeadImageUrl(register));
        assertTrue(new File(avatar.substring("file://".length())).isFile());
    }

    @Test
    public void checksRunInOrderAvatarNameSamePasswordsAtLeastEightCharacters() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        fill(register, "小李", "abcd1234", "abcd1234");
        click(register, R.id.register_button);
        // The name is filled in, yet the avatar refusal comes, so the avatar is checked first.
        assertEquals("请先选择头像", toast());

        pickAvatar(register);
        fill(register, "", "abcd1234", "abcd1234");
        click(register, R.id.register_button);
        assertEquals("请输入昵称", toast());

        // With {"abcd1234", "abcd1235"} the lengths are fine but the values differ, so the
        // mismatch message is expected; with {"abcd123", "abcd123"} they match but have 7
        // characters, so the length message is expected. Both refusals must clear the two password
        // fields.
        for (String[] passwords : new String[][]{{"abcd1234", "abcd1235"}, {"abcd123", "abcd123"}}) {
            fill(register, "小李", passwords[0], passwords[1]);
            click(register, R.id.register_button);
            assertEquals(passwords[0].equals(passwords[1]) ? "密码不能少于8位" : "两次输入的密码不一致，请重新输入", toast());
            assertEquals("", text(register, R.id.password_editText));
            assertEquals("", text(register, R.id.confirm_password_editText));
        }
        idle();
        // After every refusal the screen stays open and no user name has been stored.
        assertFalse(register.isFinishing());
        assertEquals("", GlobalInfo.getUserName(register));
    }

    @Test
    public void aPhoneAlreadyRegisteredIsRefused() throws Exception {
        // Stores a user with the same phone number before the screen opens, so the server refuses
        // the new registration.
        saveUser("13800000002", "老王", "abcd1234", false);
        RegisterActivity register = open(RegisterActivity.class);
        pickAvatar(register);
        fill(register, "小李", "abcd5678", "abcd5678");
        click(register, R.id.register_button);
        // Any toast marks the server's answer, because the activity only finishes on success.
        waitUntil(() -> toast() != null);

        assertEquals("注册失败：用户名或手机号已被注册，请修改！", toast());
        assertFalse(register.isFinishing());
        assertEquals("", GlobalInfo.getUserName(register));
    }
}
