/*
 * Collects a notification subject, a message and one attached image or PDF, then hands them on to
 * class selection. The attach button first checks for read-storage permission and asks for it when
 * it is missing, then opens the document picker once the permission is granted. The picker's
 * result sets the attached URI and turns the button into a remove control. The send button checks
 * both text fields and, with a file attached, packs the three values into a serializable model for
 * SelectClassActivity.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.drarirex.edurify.DataModel.SendNotificationModel;
import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

public class SendNotification extends AppCompatActivity {

    /**
     * Both request codes equal 1 but cannot clash, since permission results and activity results
     * arrive through separate callbacks.
     */
    public static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 1;
    private static final int PICKFILE_RESULT_CODE = 1;
    private ImageButton mAttach;
    private EditText eEnterSubject;
    private EditText eSelectBatch;
    private EditText txtViewNotificationMessgae;
    private Button btnSendNotification;
    private TextView txtViewFileAttached;
    /**
     * Set only by a successful picker result and cleared by the remove tap; moving on to class
     * selection needs it non-null.
     */
    private Uri mAttachedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        loadViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_notification);
    }

    private void loadViews() {
        mAttach = findViewById(R.id.imageButtonAttachNotification);
        eEnterSubject = findViewById(R.id.editTextEnterSubject);
        eSelectBatch = findViewById(R.id.editTextAssignBatch2);
        txtViewNotificationMessgae = findViewById(R.id.textViewNotificationMsg);
        btnSendNotification = findViewById(R.id.buttonSendNotification);
        txtViewFileAttached = findViewById(R.id.textViewAttchedFile);

        setUpSendNotificationClick();
        setUpAttachClick();

    }

    private void setUpAttachClick() {
        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission the tap only asks for it; the picker is then opened from
                // onRequestPermissionsResult instead of here.
                if (!Utils.checkPermissionForReadExtertalStorage()) {
                    try {
                        requestPermissionForReadExtertalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The button toggles. When a file name is shown, a tap removes the file and
                    // restores the attach icon. Otherwise it opens the picker.
                    if (txtViewFileAttached.getText().length() > 0) {
                        txtViewFileAttached.setText("");
                        mAttachedUri = null;
                        mAttach.setImageResource(R.drawable.ic_baseline_attachment_24);

                    } else {
                        loadGallery();
                    }
                }
            }
        });
    }

    /**
     * Exceptions are printed and rethrown to the click listener, which catches them, so the tap
     * then does nothing further.
     */
    public void requestPermissionForReadExtertalStorage() throws Exception {
        try {
            ActivityCompat.requestPermissions(SendNotification.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_STORAGE_PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted; only an explicit grant
                // of the single requested permission opens the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadGallery();
                }
                break;
        }
    }


    private void loadGallery() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        // ACTION_OPEN_DOCUMENT with EXTRA_MIME_TYPES limits the picker to images and PDFs, and the
        // choice comes back through onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .setType("image/*\",\"application/pdf")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(intent, PICKFILE_RESULT_CODE);


    }

    private void setUpSendNotificationClick() {
        btnSendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateFieldsAndSendNotification();
            }
        });
    }

    private void validateFieldsAndSendNotification() {


        // The checks stop at the first empty field, subject before message, so only one error
        // shows at a time.
        if (eEnterSubject.getText().toString().length() == 0) {
            eEnterSubject.setError(getText(R.string.subject_required));
            return;
        }
        if (txtViewNotificationMessgae.getText().toString().length() == 0) {
            txtViewNotificationMessgae.setError(getText(R.string.notification_message));
            return;
        }

        // With no file attached, a tap that passes both text checks does not move on.
        if (mAttachedUri != null && mAttachedUri.toString() != null) {
            navigateToSelectClass();
        }
    }

    private void navigateToSelectClass() {
        Intent intent = new Intent(this, SelectClassActivity.class);
        Bundle bundle = new Bundle();
        // The URI travels as its string form inside the serializable model, stored under the
        // sendnotificationmodel string resource key.
        SendNotificationModel model = new SendNotificationModel(eEnterSubject.getText().toString(), txtViewNotificationMessgae.getText().toString(), mAttachedUri.toString());
        bundle.putSerializable(getString(R.string.sendnotificationmodel), model);
        intent.putExtras(bundle);
        startActivity(intent);


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item closes the screen before the default handling supplies the return value.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                // A cancelled pick gives a result code other than RESULT_OK and leaves any earlier
                // attachment as it was.
                if (resultCode == RESULT_OK && data != null) {
                    // Get the Uri of the selected file
                    String path = data.getData().getLastPathSegment();
                    // The label shows the URI's last path segment, which for document URIs is an
                    // identifier rather than necessarily the file's display name; a non-empty
                    // label is what the attach button tests to choose between remove and pick.
                    txtViewFileAttached.setText(path);
                    mAttach.setImageResource(R.drawable.ic_baseline_delete_24);
                    mAttachedUri = data.getData();
                }
                break;

        }
    }
}
