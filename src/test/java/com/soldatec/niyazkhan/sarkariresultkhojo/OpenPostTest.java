/*
 * Tests ContentActivity, which shows a post in a WebView. Tapping a row raises its view count at
 * once and opens the post. The page URL carries the post id Base64-encoded under the access key,
 * and the server records the view. A download link first asks for storage permission and reaches
 * DownloadManager only after it is granted.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenPostTest extends AppTest {

    private static String lastLoadedUrl(ContentActivity content) {
        return shadowOf((WebView) content.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void rowOpensThePostPageAndCountsAView() throws Exception {
        newUser();
        MainActivity main = openMain();
        View row = row(main, R.id.rv_results, 0);
        TextView views = row.findViewById(R.id.tv_post_views);
        int before = Integer.parseInt(views.getText().toString());

        row.performClick();
        // The count rises in the row itself, before the next screen is even followed.
        assertEquals(String.valueOf(before + 1), views.getText().toString());
        ContentActivity content = follow(main, ContentActivity.class);

        String url = lastLoadedUrl(content);
        assertTrue(url.startsWith(content.getString(R.string.url_content) + "?"));
        String encodedId = Uri.parse(url).getQueryParameter(Credentials.ACCESS_KEY);
        // The MIME decoder also accepts line breaks inside the encoded id.
        assertEquals("201", new String(Base64.getMimeDecoder().decode(encodedId)));
        String page = get(url);
        assertTrue(page.contains("Junior Engineer Exam 2026 Result"));
        // User 1's first-time data must now hold post 201. The match stops at total_views because
        // the count itself grows from test to test.
        assertTrue(post("/first_time_data", "user_id", "1").contains("\"page_title_id\":\"201\",\"page_title\":"
                + "\"Junior Engineer Exam 2026 Result\",\"page_priority\":40,\"page_type_id\":\"2\",\"total_views\":"));
    }

    @Test
    public void fileLinkIsQueuedForDownloadOnceStoragePermissionIsGranted() throws Exception {
        newUser();
        Intent intent = new Intent(app(), ContentActivity.class).putExtra("POST_ID", "101").putExtra("TYPE_ID", "1");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Takes the first href on the post page as the file link, which is relative to the server
        // base.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(lastLoadedUrl(content)));
        assertTrue(link.find());
        String fileUrl = BASE + link.group(1);

        shadowOf((WebView) content.findViewById(R.id.web_view)).getDownloadListener()
                .onDownloadStart(fileUrl, "", "attachment; filename=\"notice-101.txt\"", "text/plain", 100);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(content).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(content.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Granting alone does not call this callback, so the test calls it with request code 1.
        content.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(fileUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(get(fileUrl).contains("Assistant Engineer (Civil)"));
    }
}
