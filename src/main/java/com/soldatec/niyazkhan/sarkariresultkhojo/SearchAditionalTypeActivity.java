/*
 * Shows a list of choices of one kind (job field, state or qualification), chosen by the "type"
 * intent extra, and opens a search for whichever one is tapped. onCreate applies the saved
 * language, sets the title, shows a progress dialog and starts a Volley GET request. The reply is
 * parsed into typeList, then a RecyclerView adapter over that list is attached and the dialog
 * dismissed. The type field is read by the title choice, the request URL, the row icon and the
 * click extras, so all four follow the same code.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForSuggestions;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAditionalTypeActivity extends AppCompatActivity {


    /**
     * These codes are compared with the "type" extra and sent as the type query parameter; note
     * that state is "3" and education is "2".
     */
    private static final String JOB_TYPE = "1";
    private static final String STATE_TYPE = "3";
    private static final String EDUCATION_TYPE = "2";
    private static final String TAG = "SEARCH_ADITIONAL";

    /**
     * Filled only by parseDataAndSetToAdapter; the adapter reads it for both the row count and the
     * row content, so rows keep the server's order.
     */
    ArrayList<DataModelForSuggestions> typeList;
    private RecyclerView rvList;
    TextView tvTitle;
    /**
     * Overwritten in onCreate by the "type" extra, which callers must supply because it is
     * compared with equals without a null check.
     */
    private String type = "";

    String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        Updating the language
         */
        currentLanguage = LocaleManager.getLanguage(getApplicationContext());
        // The language is applied before setContentView so that the layout and title strings are
        // taken from the chosen locale.
        LocaleManager.updateResources(getApplicationContext(), currentLanguage);
        setContentView(R.layout.activity_search_aditional_type);

        // The dialog is dismissed either after the adapter is set or in the error listener.
        MyDialog.createProgressDialog(this);

        type = getIntent().getStringExtra("type");
        typeList = new ArrayList<>();

        rvList = findViewById(R.id.rv_list);
        tvTitle = findViewById(R.id.tv_title);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setHasFixedSize(true);

        // A type matching none of the codes leaves the title as the layout defines it.
        if (type.equals(JOB_TYPE))
            tvTitle.setText(getResources().getString(R.string.field_title));
        else if (type.equals(STATE_TYPE))
            tvTitle.setText(getResources().getString(R.string.state_title));
        else if (type.equals(EDUCATION_TYPE))
            tvTitle.setText(getResources().getString(R.string.qualification_title));

        getDataFromServer();

    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so this activity's resources resolve in the saved language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }


    private void getDataFromServer() {

        // The base URL must already contain a query, because parameters are appended with "&"; for
        // type "3" the result is the base followed by "&type=3" and then the fixed flag parameter.
        String URL = getResources().getString(R.string.url_aditional_search)+"&type="
                + type + "&cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt=true";


        StringRequest rq = new StringRequest(Request.Method.GET, URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so the adapter can be set
                        // here directly.
                        parseDataAndSetToAdapter(response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                // On failure the list stays empty and only a toast is shown; nothing retries the
                // request.
                Toast.makeText(SearchAditionalTypeActivity.this, getResources().getString(R.string.internet_error_msg), Toast.LENGTH_LONG).show();
            }

        });

        ServerCommunication.addToNewQueue(this.getApplicationContext(), rq);

    }

    /**
     * Expects a JSON array of objects, each with string fields "id" and "name"; an array of three
     * objects yields three rows.
     */
    private void parseDataAndSetToAdapter(String jsonResponse) {

        JSONArray rootArr = null;

        try {
            // A JSONException on any element stops the loop but keeps the items already added, and
            // the adapter is still set and the dialog dismissed, so a malformed reply shows a
            // partial or empty list.
            rootArr = new JSONArray(jsonResponse);

            for (int i = 0; i < rootArr.length(); i++) {

                JSONObject obj = rootArr.getJSONObject(i);
                String id = obj.getString("id");
                String name = obj.getString("name");
                typeList.add(new DataModelForSuggestions(id, name));


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rvList.setAdapter(new MyAdapter());

        MyDialog.dismissProgressDialog();
    }

    /**
     * Holds no data of its own; it reads typeList and type straight from the enclosing activity.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHol> {

        @NonNull
        @Override
        public ViewHol onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The cast requires the root of the row layout to be a RelativeLayout.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SearchAditionalTypeActivity.this)
                    .inflate(R.layout.custom_search_aditional_row, parent, false);

            return new ViewHol(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHol holder, final int position) {

            holder.tvSuggestion.setText(typeList.get(position).getSearchKey());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // SearchActivity is told which screen called it, which key to search by (for
                    // example, type "3" sends "state_key") and the tapped row's id as the search
                    // word.
                    Intent i = new Intent(SearchAditionalTypeActivity.this, SearchActivity.class);
                    i.putExtra("CALLED_BY", "ADITIONAL_SEARCH");

                    if (type.equals(JOB_TYPE))
                        i.putExtra("URL_KEY", "job_key");
                    else if (type.equals(STATE_TYPE))
                        i.putExtra("URL_KEY", "state_key");
                    else if (type.equals(EDUCATION_TYPE))
                        i.putExtra("URL_KEY", "education_key");

                    i.putExtra("SEARCH_WORD", typeList.get(position).getSearchId());
                    startActivity(i);

                }
            });

            // The icon follows the same type check as the title; a type matching none of the codes
            // leaves the layout's image.
            if (type.equals(JOB_TYPE)) {
                holder.ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_job_type));
            } else if (type.equals(STATE_TYPE)) {
                holder.ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_location));
            } else if (type.equals(EDUCATION_TYPE)) {
                holder.ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_education));
            }
        }

        @Override
        public int getItemCount() {
            return typeList.size();
        }

        class ViewHol extends RecyclerView.ViewHolder {

            RelativeLayout layout;
            TextView tvSuggestion;
            ImageView ivLogo;

            public ViewHol(View itemView) {
                super(itemView);
                layout = (RelativeLayout) itemView;
                tvSuggestion = itemView.findViewById(R.id.tv_suggested);
                ivLogo = itemView.findViewById(R.id.iv_logo);
            }
        }
    }

    /**
     * Saves the language through LocaleManager; if restartProcess is true the process ends with
     * System.exit(0), otherwise only a toast appears, and the method returns true in both cases.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        LocaleManager.setNewLocale(this, language);
        if (restartProcess) {
            System.exit(0);
        } else {
            Toast.makeText(this, "Activity restarted", Toast.LENGTH_SHORT).show();

        }
        return true;
    }
}
