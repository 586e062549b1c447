/*
 * Collects a document-upload form (type, subject, chapter, description, due date, URL and an
 * optional attached image or PDF), checks it, and passes the values to SelectClassActivity as a
 * serialized UploadModel. onCreate calls loadViews, which binds the fields and wires the attach
 * button, the upload button and the due-date picker. Attaching needs read-storage permission: if
 * it is missing it is requested, and a grant reported to onRequestPermissionsResult opens the
 * picker. A picked file is accepted only if its resolved path is an existing file, and its Uri is
 * then kept in mAttachedUri, which validation and the final UploadModel both read.
 */
package com.drarirex.edurify;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.DataModel.UploadModel;
import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.learning.models.MasterClass;
import com.learning.models.TargetExams;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.FileUtils;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UploadDocument extends AppCompatActivity {


    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    private EditText mEditTextType;
    private EditText mEditTextSubject;
    private EditText mEditTextDescription;

    private EditText mEditTextChapter;
    private EditText mEditTextAssignBatch;
    private EditText mEditTextDueDate;
    private EditText mEditTextURL;
    private File mFile;
    private ImageButton mAttach;
    private EditText mFileAttached;
    private Button mButtonUpload;
    /**
     * Content Uri of the accepted attachment, or null when none is attached or it was cleared from
     * the attach button.
     */
    private Uri mAttachedUri;

    private ArrayList<MasterClass> masterClasses;
    List classes;

    List mBatchListName;
    Batches selectedBatch;

    /**
     * Holds the chosen due date and is shared by the picker dialog and updateLabel, so the dialog
     * reopens on the last picked day, or today before any pick.
     */
    final Calendar myCalendar = Calendar.getInstance();


    private ArrayList<BatchListModel> mBatchList;
    ProgressDialog progressDoalog;
    private Map mapData;

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document);

        loadViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_upload_document);

    }

    /**
     * Reads the cached class list as JSON from EduSharedPreference and decodes it with Gson; the
     * TypeToken is needed because generic element types are erased at runtime. classes gets each
     * name in the same order as masterClasses, so a popup row position points at the matching
     * MasterClass.
     */
    private void fetchMasterClassData() {
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);
        Type masterclassListType = new TypeToken<ArrayList<MasterClass>>() {
        }.getType();
        Type targetListType = new TypeToken<ArrayList<TargetExams>>() {
        }.getType();



        Gson gson = new Gson();
        String json = eduSharedPreference.getData(getString(R.string.masterclass));
        String targetexam = eduSharedPreference.getData(getString(R.string.targetexam));

        masterClasses = gson.fromJson(json, masterclassListType);
        classes = new ArrayList();
        for (MasterClass item : masterClasses) {
            classes.add(item.getName());
        }
    }

    /**
     * Builds a modal 300 by 400 pixel popup under the assign-batch field whose rows come from
     * classes, so fetchMasterClassData must have filled classes before this runs.
     */
    private void setUpClass() {
        // ListPopupWindow object
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        // Adapter to add items
        listPopupWindow.setAdapter(
                new ArrayAdapter<>(this, R.layout.list_item, classes));

        // Anchor for the popup
        listPopupWindow.setAnchorView(mEditTextAssignBatch);

        // Width of the popups in pixel.
        // Note: you can use ListPopupWindow.WRAP_CONTENT
        // or ListPopupWindow.MATCH_PARENT
        listPopupWindow.setWidth(300);

        // Height of popups
        listPopupWindow.setHeight(400);
        // Modality of the popup, if true popup is modal (takes full focus of user input)
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The clicked row position indexes classes directly, because the adapter was built
                // over that same list.
                mEditTextAssignBatch.setText(
                        classes.get(position).toString());

                listPopupWindow.dismiss();
            }
        });

        mEditTextAssignBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPopupWindow.show();
            }
        });

    }




    /**
     * Attaches a date picker to the due-date field; a confirmed date is written into myCalendar
     * and then shown through updateLabel.
     */
    private void setUpDay() {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        mEditTextDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Month values here stay zero-based on both sides, as Calendar and
                // DatePickerDialog use the same numbering, so no offset is needed.
                new DatePickerDialog(UploadDocument.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

    }

    /**
     * Writes the due date as two-digit month, day and year joined by slashes; Locale.US keeps the
     * digits and order the same on every device locale.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mEditTextDueDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * The setUp calls come after every findViewById, since they attach listeners to the fields
     * bound here.
     */
    private void loadViews() {


        mEditTextType = findViewById(R.id.editTextType);
        mEditTextSubject = findViewById(R.id.editTextEnterSubject);
        mEditTextDescription = findViewById(R.id.editTextEnterDescription);


        mEditTextChapter = findViewById(R.id.editTextChapter);
        mEditTextAssignBatch = findViewById(R.id.editTextAssignBatch);
        mEditTextDueDate = findViewById(R.id.editTextDueDate);
        mEditTextURL = findViewById(R.id.editTextURL);
        mButtonUpload = findViewById(R.id.buttonUpload);
        mAttach = findViewById(R.id.imageButtonAttach);
        mFileAttached = findViewById(R.id.editTextAttachedFileName);
        setUpAttachClick();
        setUpAttachUploadClick();
        setUpDay();
    }

    /**
     * The attach button toggles: with no file shown it opens the picker, and with a file shown it
     * clears the name and Uri and restores the attach icon, so a later upload no longer sees an
     * attachment.
     */
    private void setUpAttachClick() {
        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permission the tap only asks for it; the picker is opened later from
                // onRequestPermissionsResult if the user grants it.
                if (!Utils.checkPermissionForReadExtertalStorage()) {
                    try {
                        requestPermissionForReadExtertalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mFileAttached.getText().length() > 0) {
                        mFileAttached.setText("");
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
     * Shares the value 1 with PICKFILE_RESULT_CODE, but permission results and activity results
     * arrive in separate callbacks.
     */
    public static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 1;


    /**
     * The request is asynchronous; its outcome arrives in onRequestPermissionsResult, not as a
     * return value.
     */
    public void requestPermissionForReadExtertalStorage() throws Exception {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            // An empty result array, which happens when the request is interrupted, or a denial
            // leaves the screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadGallery();
            }
        }
    }


    /**
     * EXTRA_MIME_TYPES limits the system picker to images and PDFs; the result comes back in
     * onActivityResult under PICKFILE_RESULT_CODE.
     */
    private void loadGallery() {
        String[] mimeTypes = {"image/*", "application/pdf"};

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .setType("image/*\",\"application/pdf")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, PICKFILE_RESULT_CODE);
    }


    private void setUpAttachUploadClick() {
        mButtonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFieldsAndUploadDocuments();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Uri leaves the current attachment state untouched.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                if (data.getData() != null) {
                    // The content Uri is resolved to a file-system path only to confirm the file
                    // exists; the Uri itself, not the path, is what gets kept.
                    String path = FileUtils.getPath(this, data.getData());
                    if (new File(path).isFile()) {
                        // The shown name is the last segment of the Uri, which for content Uris
                        // may differ from the file's display name.
                        String imagpath = data.getData().getLastPathSegment();
                        mFileAttached.setText(imagpath);
                        // The delete icon tells the user the next tap on this button clears the
                        // attachment.
                        mAttach.setImageResource(R.drawable.ic_baseline_delete_24);
                        mAttachedUri = data.getData();
                    } else {
                        Toast.makeText(this, getString(R.string.error_file_doesnot_exist), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }


    }

    /**
     * Checks type, subject and chapter in that order and stops at the first empty one, so only one
     * error shows at a time; description and due date may be empty. A URL, an attachment, or both
     * is required.
     */
    private void validateFieldsAndUploadDocuments() {
        if (mEditTextType.getText().toString().length() == 0) {
            mEditTextType.setError(getText(R.string.type_required));
            return;
        }
        if (mEditTextSubject.getText().toString().length() == 0) {
            mEditTextSubject.setError(getText(R.string.subject_required));
            return;
        }

        if (mEditTextChapter.getText().toString().length() == 0) {
            mEditTextChapter.setError(getText(R.string.chapter_required));
            return;
        }


        if (mEditTextURL.getText().toString().length() == 0 && mAttachedUri==null) {
            mEditTextURL.setError(getText(R.string.attachment_or_url_required));
            return;
        }
        // A URL alone is enough; the file check only applies to an attachment
        if (mAttachedUri != null) {
            // The file is checked again because it may have been moved or deleted since it was
            // picked.
            String path = FileUtils.getPath(this, mAttachedUri);
            if (!new File(path).isFile()) {
                Toast.makeText(this, getString(R.string.error_file_doesnot_exist), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        navigateToSelectClass();


    }

    /**
     * Packs the form into an UploadModel and starts SelectClassActivity with it as a Serializable
     * extra; the receiver must read it back under the same uploaddocumentmodel key.
     */
    private void navigateToSelectClass() {
        Intent intent = new Intent(this, SelectClassActivity.class);
        Bundle bundle = new Bundle();
        String attachment = mAttachedUri != null ? mAttachedUri.toString() : "";
        // An absent attachment becomes an empty string rather than null.
        UploadModel uploadModel = new UploadModel(mEditTextType.getText().toString(), mEditTextSubject.getText().toString(), mEditTextChapter.getText().toString(), mEditTextDescription.getText().toString(), mEditTextDueDate.getText().toString(), mEditTextURL.getText().toString(), attachment,"","","");
        bundle.putSerializable(getString(R.string.uploaddocumentmodel), uploadModel);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    //perform actions on menu item click listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar home item, closes this screen.
        finish();

        return super.onOptionsItemSelected(item);
    }

}
