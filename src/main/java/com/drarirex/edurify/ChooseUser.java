/*
 * Lets the user choose between signing up as a student, signing up as a teacher, or logging in,
 * and opens a different screen for each. The student row opens ChooseStudy with the value
 * "create", the teacher row opens SignupActivity with the teacher-registration string, and the
 * login text opens LoginActivity. Only the login path finishes this screen, so pressing back from
 * either sign-up flow comes back here.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.edureify.ChooseStudy;
import com.learning.edureify.LoginActivity;
import com.learning.edureify.SignupActivity;
import com.pririren.edureify.R;

public class ChooseUser extends AppCompatActivity {

    private LinearLayout llStudent, llTeacher;
    private TextView login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user);

        // Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarChooseUser);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_choose_user);

        llStudent = (LinearLayout) findViewById(R.id.llStudent);
        llStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigatoToSignUpStudent();
            }
        });
        llTeacher = (LinearLayout) findViewById(R.id.llTeacher);
        llTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigatoToSignUpTeacher();
            }
        });
        login = (TextView)findViewById(R.id.txtViewLogin);
        // The login listener is attached here, after the login field has been looked up, because
        // the helper dereferences that field.
        signInClick();
    }

    private void navigatoToSignUpTeacher() {
        Intent intent = new Intent(this, SignupActivity.class);
        // Both the extra's key and its value are resource strings, not literals, so the receiving
        // screen sees the teacher choice only under that same resource key.
        intent.putExtra(getString(R.string.signup), getString(R.string.registerteacher));
        startActivity(intent);
    }

    private void navigatoToSignUpStudent() {
        Intent intent = new Intent(this, ChooseStudy.class);
        // The student path sends the literal "create" under the moveToScreen key instead of a
        // sign-up flag.
        intent.putExtra(getString(R.string.moveToScreen), "create");
        startActivity(intent);
    }

    private void signInClick(){
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseUser.this, LoginActivity.class);
                startActivity(intent);
                // Finishing takes this screen off the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen; the item is never
        // checked.
        finish();
        return super.onOptionsItemSelected(item);
    }


}
