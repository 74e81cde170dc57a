/*
 * Walks from the personal centre's about row into the about screen. It then checks the version
 * text shown there and the toast that the update row answers with.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;

import org.junit.Test;

/** The about screen, from the personal centre. */
public class AboutAppActivityTest extends AppTestBase {

    @Test
    public void aboutShowsTheVersionAndAnswersTheUpdateCheck() {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class);
        click(centre, R.id.about_app_layout);
        // The about screen is built from the intent that the centre's click started, so it gets
        // whatever extras that click put in.
        AboutAppActivity about = open(AboutAppActivity.class, started(centre, AboutAppActivity.class));

        assertEquals("美食厨房 1.0.0", text(about, R.id.current_version_textView));
        click(about, R.id.update_layout);
        assertEquals("您已经是最新版本", toast());
    }
}
