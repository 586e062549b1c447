/*
 * Displays the submission-checking screen by inflating its layout when the activity is created;
 * there is no other logic or state.
 */
package com.drarirex.edurify.studentmanagement;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pririren.edureify.R;

/**
 * Class used to check student submission
 */
public class CheckAssignment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the activity is initialised before its views are
        // inflated.
        setContentView(R.layout.activity_check_assignment);
    }
}
