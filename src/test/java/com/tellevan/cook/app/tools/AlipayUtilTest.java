/*
 * Checks the personal centre's reward row. When the package manager reports Alipay installed, the
 * tap starts a VIEW intent on an alipayqr URI that carries the payee code. Without it, nothing is
 * started and a toast explains why.
 */
package com.tellevan.cook.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.activity.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rewarding the author through Alipay, from the personal centre's reward row. */
public class AlipayUtilTest extends AppTestBase {

    @Test
    public void withAlipayInstalledTheRewardOpensItOnThePayeeCode() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        // Registering the package together with its applicationInfo makes the package manager
        // report Alipay as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);

        click(centre, R.id.ali_areward_layout);
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The payee URL travels percent-encoded as the qrcode query parameter.
        assertEquals("alipayqr://platformapi/startapp?saasId=10000007&clientVersion=3.7.0.0718"
                + "&qrcode=https%3A%2F%2Fqr.alipay.com%2FYOUR_ALIPAY_PAYEE_CODE", intent.getDataString());
    }

    @Test
    public void withoutAlipayTheRewardOnlyExplains() {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);

        click(centre, R.id.ali_areward_layout);
        // A null next activity shows that the tap started nothing.
        assertNull(shadowOf(centre).getNextStartedActivity());
        assertEquals("未检测到支付宝，无法实现打赏功能", toast());
    }
}
