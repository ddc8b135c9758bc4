/*
 * Runs a splash screen: it plays a scale and fade animation on the logo, a circle and the title,
 * then opens the next screen after 1.5 seconds. The next screen is MainActivity when the "USER"
 * preferences hold a saved name or email, and LanguageSelectActivity otherwise. The preference
 * check runs once in onCreate; the delay only postpones the launch.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StartActivity extends AppCompatActivity {


    ImageView  logo, circle;
    RelativeLayout titleLayout;
    TextView tvTitle;
    String lang = "hi";

    Animation androidZoomInAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_start);

        logo = findViewById(R.id.splash_logo);
        circle = findViewById(R.id.splash_circle);
        titleLayout = findViewById(R.id.title_layout);
        tvTitle = findViewById(R.id.tv_title);

        /*
        Adding fonts
         */
        Typeface typefaceExoRegular = Typeface.createFromAsset(getAssets(), "fonts/Exo-Regular.ttf");
        tvTitle.setTypeface(typefaceExoRegular);

        animate();

        final Handler handler = new Handler();

        // Both branches wait the same 1500 ms and differ only in the activity they start.
        if (isUserPresent()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                }
            }, 1500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(StartActivity.this, LanguageSelectActivity.class));
                }
            }, 1500);
        }

    }

    private void animate() {
        // The logo grows to 5 times its size, and the circle grows to 200 times while fading out.
        ObjectAnimator animScaleLogoX = ObjectAnimator.ofFloat(logo, View.SCALE_X, 1f, 5f);
        ObjectAnimator animScaleLogoY = ObjectAnimator.ofFloat(logo, View.SCALE_Y, 1f, 5f);


        ObjectAnimator animScaleCirX = ObjectAnimator.ofFloat(circle, View.SCALE_X, 1f, 200f);
        ObjectAnimator animScaleCirY = ObjectAnimator.ofFloat(circle, View.SCALE_Y, 1f, 200f);
        ObjectAnimator animAlphaCir = ObjectAnimator.ofFloat(circle, View.ALPHA, 1f, 0f);


        // The title fades in while sliding up 50 pixels to its laid-out position.
        ObjectAnimator animAlphaTitle = ObjectAnimator.ofFloat(titleLayout, View.ALPHA, 0f, 1f);
        ObjectAnimator animatorTranslateTitle = ObjectAnimator.ofFloat(titleLayout, View.TRANSLATION_Y, 50f, 0);

        animAlphaCir.setDuration(1000);
        animScaleCirX.setDuration(700);
        animScaleCirY.setDuration(700);

        animScaleLogoX.setDuration(800);
        animScaleLogoY.setDuration(800);

        animAlphaTitle.setDuration(900);
        animatorTranslateTitle.setDuration(500);



        // Every animator is chained off the circle fade through the builder, which includes a 500
        // ms delay step; the individual durations run from 500 to 1000 ms.
        AnimatorSet set = new AnimatorSet();
        set.play(animAlphaCir)
                .with(animScaleCirX)
                .with(animScaleCirY)
                .after(500)
                .with(animScaleLogoX)
                .with(animScaleLogoY)
                .with(animAlphaTitle)
        .with(animatorTranslateTitle);


        set.start();
    }


    /**
     * Returns true when either the saved name or the saved email is non-empty; with both missing,
     * the empty-string defaults give false.
     */
    private boolean isUserPresent() {

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        String userName = preferences.getString("user_name", "");
        String emailAddress = preferences.getString("email_address", "");

        if (userName.equals("") && emailAddress.equals("")) {
            return false;
        } else {
            return true;
        }

    }
}
