/*
 * Walks the user through a fixed sequence of tip panels, one per press of the single button, and
 * then closes. The click handler uses the count field as a step index: each press hides every
 * panel but the next one and advances count, so the panels appear in the order category,
 * subscribe, Hindi. After the third panel the path depends on the device maker. On a matching
 * maker it shows the notification panel and, on the next press, opens that maker's auto-start
 * settings screen before finishing; on any other device it finishes at once.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class DemoAppActivity extends AppCompatActivity {
    Button btnGotIt;
    /**
     * Step index for the click handler: 0 to 3 select the next panel, and any value above 3 ends
     * the walkthrough. It lives only on this instance, so a recreated activity starts again from
     * 0.
     */
    int count=0;
    private static final String TAG = "DEMO_ACTIVITY";
    RelativeLayout rlSwipe, rlCategory, rlHindi, rlSubscribe, rlNotifiActivate;
    /**
     * Compared case-insensitively with Build.MANUFACTURER to decide whether the extra notification
     * step and the settings launch happen.
     */
    private static String manufacturer = "xiaomi";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_app);
        setTitle("");
        btnGotIt = (Button) findViewById(R.id.btn_got_it);
        rlSwipe = (RelativeLayout) findViewById(R.id.layout_swipe);
        rlCategory = (RelativeLayout) findViewById(R.id.category_layout);
        rlNotifiActivate = (RelativeLayout) findViewById(R.id.layout_notifi_activiate);
        rlHindi = (RelativeLayout) findViewById(R.id.layout_hindi);
        rlSubscribe = (RelativeLayout) findViewById(R.id.layout_subscribe);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch sets all five panels explicitly, so the result does not depend on
                // what the previous step left visible.
                if (count==0)
                {
                    count++;
                    rlSwipe.setVisibility(View.GONE);
                    rlHindi.setVisibility(View.GONE);
                    rlCategory.setVisibility(View.VISIBLE);
                    rlSubscribe.setVisibility(View.GONE);
                    rlNotifiActivate.setVisibility(View.GONE);
                }
                else if (count==1)
                {
                    rlSwipe.setVisibility(View.GONE);
                    rlHindi.setVisibility(View.GONE);
                    rlCategory.setVisibility(View.GONE);
                    rlSubscribe.setVisibility(View.VISIBLE);
                    rlNotifiActivate.setVisibility(View.GONE);
                    count++;
                }
                else if (count==2)
                {
                    rlSwipe.setVisibility(View.GONE);
                    rlHindi.setVisibility(View.VISIBLE);
                    rlCategory.setVisibility(View.GONE);
                    rlSubscribe.setVisibility(View.GONE);
                    rlNotifiActivate.setVisibility(View.GONE);
                    count++;
                }
                else if (count==3)
                {
                    // On a non-matching device count stays at 3, but finish() ends the activity,
                    // so no further step runs.
                    if(manufacturer.equalsIgnoreCase(Build.MANUFACTURER))
                    {
                        rlSwipe.setVisibility(View.GONE);
                        rlHindi.setVisibility(View.GONE);
                        rlCategory.setVisibility(View.GONE);
                        rlSubscribe.setVisibility(View.GONE);
                        rlNotifiActivate.setVisibility(View.VISIBLE);
                        count++;
                    }
                    else
                        finish();
                }
                else {
                    if(manufacturer.equalsIgnoreCase(Build.MANUFACTURER))
                    {
                        // Explicit component intent that names another app's activity; it is sent
                        // only on the matching maker, and finish() below runs on both paths.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

    }

    /**
     * Wraps the base context through LocaleManager before anything is inflated, so this screen's
     * resources follow the language chosen in the app.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
