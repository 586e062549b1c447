/*
 * Collects details of a video link, checks that the type and URL are filled, and forwards them
 * inside an UploadModel to SelectClassActivity under a key read from a string resource. Subject,
 * chapter and description may be left empty and are passed on as entered.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarirex.edurify.DataModel.UploadModel;
import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.pririren.edureify.R;

public class AddYoutubeVideoActivity extends AppCompatActivity {
    private Button mButtonUpload;
    private EditText mEditTextAssignBatch;
    private EditText mEditTextChapter;
    private EditText mEditTextDescription;
    private EditText mEditTextSubject;
    private EditText mEditTextType;
    private EditText mEditTextURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_youtube_video);
        loadViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_upload_document);
    }

    private void loadViews() {
        this.mEditTextType = (EditText) findViewById(R.id.editTextType);
        this.mEditTextSubject = (EditText) findViewById(R.id.editTextEnterSubject);
        this.mEditTextDescription = (EditText) findViewById(R.id.editTextEnterDescription);
        this.mEditTextChapter = (EditText) findViewById(R.id.editTextChapter);
        this.mEditTextAssignBatch = (EditText) findViewById(R.id.editTextAssignBatch);
        this.mEditTextURL = (EditText) findViewById(R.id.editTextURL);
        this.mButtonUpload = findViewById(R.id.buttonUpload);
        this.mButtonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFieldsAndUploadDocuments();
            }
        });
    }

    /**
     * Checks run in order and stop at the first empty field, so only one error is shown at a time.
     * The URL's format is not checked.
     */
    private void validateFieldsAndUploadDocuments() {
        if (this.mEditTextType.getText().toString().length() == 0) {
            this.mEditTextType.setError(getText(R.string.type_required));
        } else if (this.mEditTextURL.getText().toString().length() == 0) {
            this.mEditTextURL.setError(getText(R.string.url_required));
        } else {
            navigateToSelectClass();
        }
    }

    private void navigateToSelectClass() {
        Intent intent = new Intent(this, SelectClassActivity.class);
        Bundle bundle = new Bundle();
        // Positional arguments: the five form values go into their slots, the literal "youtube"
        // marks the upload kind, and the other four slots are empty strings.
        UploadModel model = new UploadModel(this.mEditTextType.getText().toString(), this.mEditTextSubject.getText().toString(), this.mEditTextChapter.getText().toString(), this.mEditTextDescription.getText().toString(), "", this.mEditTextURL.getText().toString(), "", "youtube", "", "");
        bundle.putSerializable(getString(R.string.uploaddocumentmodel), model);
        intent.putExtras(bundle);
        // This screen is not finished here, so it stays on the back stack and returning from the
        // next screen shows the form again.
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
