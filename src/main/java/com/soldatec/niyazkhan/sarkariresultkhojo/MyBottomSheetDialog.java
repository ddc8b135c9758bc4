/*
 * Bottom sheet that offers three search categories. Tapping one opens SearchAditionalTypeActivity
 * with a "type" extra of "1" for job type, "2" for education or "3" for state. setupDialog
 * inflates the views and attaches the click listeners, and the fragment itself is the one listener
 * for all three.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

public class MyBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private RelativeLayout rlJob, rlEducation, rlOrganic, rlState;
    private View view;

    private static final String JOB_TYPE="1";
    private static final String EDUCATION_TYPE="2";
    private static final String STATE_TYPE="3";

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        view = getActivity().getLayoutInflater().inflate(R.layout.custom_bottomsheet_dialog_layout, null);
        dialog.setContentView(view);
        rlJob = (RelativeLayout) view.findViewById(R.id.rl_job_type);
        rlEducation = (RelativeLayout) view.findViewById(R.id.rl_education);
        rlState=(RelativeLayout) view.findViewById(R.id.rl_state);
        rlState.setOnClickListener(this);
        rlEducation.setOnClickListener(this);
        rlJob.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent=new Intent(getActivity(), SearchAditionalTypeActivity.class);
        // Stays empty for any id other than the three handled, and the activity is still started
        // with that empty type.
        String type="";
        if (id == R.id.rl_job_type) {
          type=JOB_TYPE;
         } else if (id == R.id.rl_education) {
            type=EDUCATION_TYPE;
        }else if(id==R.id.rl_state){
            type=STATE_TYPE;
        }
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
