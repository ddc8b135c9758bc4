package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartupTest extends AppTest {

    private StartActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return start;
    }

    @Test
    public void launcherOpensLanguageScreenWithoutUserAndMainScreenWithOne() throws Exception {
        follow(launch(), LanguageSelectActivity.class);

        newUser();
        follow(launch(), MainActivity.class);
    }

    @Test
    public void chosenLanguageIsStoredAndLoginOpens() {
        LanguageSelectActivity language = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        language.findViewById(R.id.r_hin).performClick();
        language.findViewById(R.id.btn_submit).performClick();

        SharedPreferences prefs = app().getSharedPreferences("USER", Context.MODE_PRIVATE);
        assertEquals("hi", prefs.getString("lang", ""));
        assertTrue(prefs.getBoolean("first_time", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hindiScreensShowHindiStrings() {
        app().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("lang", "hi").putBoolean("first_time", false).commit();

        LanguageSelectActivity language = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        assertEquals("जमा करें", ((Button) language.findViewById(R.id.btn_submit)).getText().toString());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("लॉग इन करें", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }
}
