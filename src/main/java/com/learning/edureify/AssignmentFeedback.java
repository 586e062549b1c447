/*
 * Displays the feedback text of the first assignment in a serializable list passed in the
 * launching intent's extras under the assignmentfeedback key; without extras the text view keeps
 * its layout default.
 */
package com.learning.edureify;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarirex.edurify.DataModel.Assignment;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class AssignmentFeedback extends AppCompatActivity {

            TextView txtViewfeedback;
            private ArrayList<Assignment> mAssignmentsFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_feedback);
        txtViewfeedback = (TextView) findViewById(R.id.textViewFeedback);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast is unchecked, so the extra must be an ArrayList of Assignment, and only
            // element zero is read.
            mAssignmentsFeedback = (ArrayList<Assignment>) bundle.getSerializable(getString(R.string.assignmentfeedback));
            txtViewfeedback.setText(mAssignmentsFeedback.get(0).getFeedback().toString());
        }
    }
}
