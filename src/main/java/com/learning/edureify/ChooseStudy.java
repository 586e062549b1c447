/*
 * Shows the study types as a grid. Tapping one saves its key and value as the selected class and
 * title in shared preferences, then routes by the moveToScreen intent extra. A value containing
 * create opens signup as a student, changeexam opens home, changeexamfortest just returns to the
 * caller, and anything else, including a missing extra, opens home. Every path then finishes this
 * screen.
 */
package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.StudyAdapter;
import com.learning.models.StudyTypes;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.util.List;

public class ChooseStudy extends AppCompatActivity implements StudyAdapter.ItemClickListener {

    StudyAdapter adapter;
    List<StudyTypes> studyTypes;
    private String moveTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_study);

        moveTo = getIntent().getStringExtra(getString(R.string.moveToScreen));
        studyTypes = StudyTypes.getStudyList();

        // set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Columns are a quarter of the list size by integer division; for example, eight types
        // give two columns and eleven also give two.
        int numberOfColumns = studyTypes.size()/4;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        adapter = new StudyAdapter(this, studyTypes);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_choose_study);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, StudyTypes item) {
        // Both values are written before routing so that the next screen can read them.
        EduSharedPreference.getInstance(getApplicationContext()).saveData(getString(R.string.selected_class), item.key);
        EduSharedPreference.getInstance(getApplicationContext()).saveData(getString(R.string.selected_class_title), item.value);

        // The create case uses contains while the other two values must match exactly, so a value
        // such as recreate also goes to signup.
        if(moveTo != null && moveTo.contains("create")) {
            Intent intent = new Intent(ChooseStudy.this, SignupActivity.class);
            intent.putExtra(getString(R.string.signup), getString(R.string.registerstudent));
            startActivity(intent);
        } else if(moveTo != null && moveTo.equals("changeexam")) {
            startActivity(new Intent(ChooseStudy.this, HomeActivity.class));
            finish();
        } else if(moveTo != null && moveTo.equals("changeexamfortest")) {
            finish();
        } else {
            startActivity(new Intent(ChooseStudy.this, HomeActivity.class));
        }
        finish();
    }
}
