/*
 * First-run screen that records the chosen interface language and then opens login. Radio button
 * clicks update currentLanguage, which starts as "en". Submitting writes that value to the USER
 * preferences together with first_time set to true, the flag LoginActivity reads to decide whether
 * to restart itself in Hindi, and then starts LoginActivity.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LanguageSelectActivity extends AppCompatActivity {
    RadioGroup rGroup;
    private String currentLanguage;
    private static final String PREF_NAME = "USER";
    private static final String TAG = "LANGAUGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);
        rGroup = (RadioGroup) findViewById(R.id.r_lang);
        currentLanguage="en";
    }

    public void onSubmitBtnClick(View v) {
        // currentLanguage is set in onCreate and only ever reassigned to literals, so this check
        // passes whenever the button is used.
        if(currentLanguage!=null){
            storeDataToPref();
            Intent intent=new Intent(LanguageSelectActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    private void storeDataToPref() {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("lang", currentLanguage);
        // commit() writes synchronously, so both values are stored before LoginActivity reads
        // them.
        editor.putBoolean("first_time", true);
        editor.commit();
    }

    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Only two ids are handled. A click that leaves the button unchecked keeps the previous
        // language.
        switch (view.getId()) {
            case R.id.r_eng:
                if (checked)
                   currentLanguage="en";
                break;
            case R.id.r_hin:
                if (checked)
                    currentLanguage="hi";
                break;
        }
    }
}
