package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

import java.util.Base64;

public class ShareTest extends AppTest {

    /** The chooser's text names the post and links to it by its encoded id. */
    static void assertShared(Intent chooser, String postName, String postId) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(postName));
        String shareUrl = app().getString(R.string.url_share_content);
        String link = text.substring(text.indexOf(shareUrl)).split("\n")[0];
        String encodedId = Uri.parse(link).getQueryParameter(Credentials.ACCESS_KEY);
        assertEquals(postId, new String(Base64.getMimeDecoder().decode(encodedId)));
    }

    @Test
    public void rowAndPostScreenShareTheNameAndTheLink() throws Exception {
        newUser();
        MainActivity main = openMain();
        View row = row(main, R.id.rv_latest_jobs, 1);

        row.findViewById(R.id.rl_share_btn).performClick();
        assertShared(shadowOf(main).getNextStartedActivity(), "Post Name : Primary Teacher", "102");

        row(main, R.id.rv_admit_cards, 0).findViewById(R.id.rl_share_btn).performClick();
        assertShared(shadowOf(main).getNextStartedActivity(), "Post Name : Constable (General Duty)", "301");

        row.performClick();
        ContentActivity content = follow(main, ContentActivity.class);
        content.findViewById(R.id.fab_share).performClick();
        assertShared(shadowOf(content).getNextStartedActivity(), "Post Name : Primary Teacher", "102");
    }
}
