/*
 * Static helpers used across screens: reformatting server timestamps, lookups over batch and
 * master-class lists cached as JSON in EduSharedPreference, invite texts carrying deep links,
 * runtime permission checks, and small file, MIME and UI helpers. The preference-backed helpers
 * all go through GlobalApplication.getAppContext, so they assume the application has been created.
 * Each permission helper returns true when access is already granted. Otherwise it starts a
 * request on the passed context cast to Activity and returns false, leaving the answer to that
 * activity's permission callback.
 */
package com.learning.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.Batches;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.learning.models.MasterClass;
import com.learning.models.PracticeTestModel;
import com.learning.models.TargetExams;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * A plain substring test, so the text matches anywhere in host, path or query; a null url
     * throws NullPointerException.
     */
    public static Boolean needToValidate(String url){
        return url.contains("learnly.example");
    }
    /**
     * Wraps the URL, encoded as one query value, for the embedded Google Docs viewer.
     */
    public static String getDocsUrl(String url){
        return "https://docs.google.com/gview?embedded=true&url="+Uri.encode(url);
    }
    /**
     * Expects a zoneless timestamp in the form yyyy-MM-ddTHH:mm:ss and returns day, short month
     * name and year. Both formats use the default locale and time zone, and parse reads only a
     * leading match, so trailing fractions or offsets are ignored.
     */
    public static String getDate(String dateTime) throws ParseException {
        Date date= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateTime);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd MMM yyyy");
        return simpleDateFormat.format(date);
    }
    /**
     * Parses the same way as getDate; hh is the 12-hour clock with an AM/PM marker, so 14:07:00
     * gives 02:07 PM in an English locale.
     */
    public static String getTime(String dateTime) throws ParseException {
        Date date= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateTime);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("hh:mm aa");
        return simpleDateFormat.format(date);
    }

    /**
     * Deserialises the whole cached batch list on every call and returns the first entry whose
     * batch id equals id, or null when nothing is cached or no id matches; an entry with a null
     * batch or batch id throws NullPointerException.
     */
    public static Batches getBatch(String id){
        EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        Type type=new TypeToken<ArrayList<BatchListModel>>(){}.getType();
        // When nothing is cached the stored value is empty, and Gson returns null for empty input,
        // hence the null check below.
        ArrayList<BatchListModel> list=new Gson().fromJson(eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.allbatch)),type);
        if(list!=null){
            for(BatchListModel m:list){
                if(m.getBatches().getBatchId().equals(id)){
                    return m.getBatches();
                }
            }
        }
        return null;
    }
    public static Boolean isHavingAnyClass(){
        EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        Type type=new TypeToken<ArrayList<BatchListModel>>(){}.getType();
        ArrayList<BatchListModel> list=new Gson().fromJson(eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.allbatch)),type);
        // True only when the cached list parses to at least one entry.
        if(list!=null && list.size()>0){
            return true;
        }
        return false;
    }

    public static String getBatchInviteText(BatchListModel batchListModel){
        EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        String username=eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.user_name));
        String id=eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.user_id));
        // The batch id becomes the register URL's code parameter, and getDynamicDeepLink then
        // encodes that whole URL as one query value.
        Uri uri=getDynamicDeepLink("https://learnly.example/register?code="+batchListModel.getBatches().getBatchId());
        return "You have been invited by "+username+" to join "+
                batchListModel.getBatches().getBatchName() +". Download the Learnly app and enrol using the below link " +uri.toString();
    }

    public static String getTestInviteText(PracticeTestModel model){
        EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        String username=eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.user_name));
        String id=eduSharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.user_id));
        // The test code joins master id and exam id with a comma, e.g. 12,7.
        Uri uri=getDynamicDeepLink("https://learnly.example/testinvite?testcode="+ model.getMasterId()+","+model.getExamId());
        return  "You have been invited by "+username+" to attempt "+
                model.getDisplayName() +". Download the Learnly app and accept the challenge using the below link " +uri.toString();
    }

    /**
     * Builds an https URL on the links host with path /, carrying longUrl as link and the app's
     * package name as apn. appendQueryParameter percent-encodes each value, so the long URL's own
     * ? and = stay inside one parameter.
     */
    public static Uri getDynamicDeepLink(String longUrl){
        String appPackageName = GlobalApplication.getAppContext().getPackageName();
        Uri uri=new Uri.Builder()
                .scheme("https")
                .authority("links.learnly.example")
                .path("/")
                .appendQueryParameter("link", longUrl)
                .appendQueryParameter("apn", appPackageName)
                .build();
        return uri;
    }
    public static boolean checkPermissionForReadExtertalStorage() {
        // Context.checkSelfPermission needs API 23
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && GlobalApplication.getAppContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Returns the names of the cached master classes in stored order, or an empty list when
     * nothing is cached.
     */
    public static List<String> fetchMasterClassData() {

        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        Type type = new TypeToken<ArrayList<MasterClass>>() {
        }.getType();
        Type target = new TypeToken<ArrayList<TargetExams>>() {
        }.getType();

        Gson gson = new Gson();
        String data = eduSharedPreference.getData(GlobalApplication.getAppContext().getResources().getString(R.string.masterclass));
        String targetExam = eduSharedPreference.getData(GlobalApplication.getAppContext().getResources().getString(R.string.targetexam));

        ArrayList<MasterClass> arrayList = gson.fromJson(data, type);

        List<String> dataList= new ArrayList<>();

        if (arrayList != null) {
            for (MasterClass m : arrayList) {
                dataList.add(m.getName());
            }
        }
        return dataList;
    }

    public static boolean readAndWriteExternalStorage(Context context, int reqId) {
        // Requests both storage permissions together if either is missing; reqId lets the
        // activity's result callback tell this request apart. The cast to Activity runs only on
        // this path, and it throws ClassCastException for a non-activity context.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqId);
            return false;
        } else {
            return true;

        }
    }

    public static boolean checkWriteExternalStoragePermission(Context context, int reqId) {
        // Checks only write access but requests write and read together.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, reqId);
            return false;
        } else {
            return true;

        }
    }

    public static boolean audioRecord(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Uses the fixed request code 2; readAndWriteContacts, vibrate and sendSms use 3, 4
            // and 5.
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return false;
        } else {
            return true;

        }
    }

    public static boolean readAndWriteContacts(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 3);
            return false;
        } else {
            return true;

        }
    }

    public static boolean vibrate(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.VIBRATE}, 4);
            return false;
        } else {
            return true;

        }
    }

    public static boolean sendSms(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.SEND_SMS}, 5);
            return false;
        } else {
            return true;

        }
    }

    /**
     * Creates an empty, uniquely named file in the app's private files directory, using .tmp when
     * suffix is null. A prefix shorter than three characters makes createTempFile throw
     * IllegalArgumentException, which is not caught; an IOException yields null.
     */
    public static File createDocumentFile(String prefix, String suffix, Context context) {
        File file = null;
        try {
            file = File.createTempFile(
                    prefix,  /* prefix */
                    suffix,         /* suffix */
                    context.getFilesDir()
            );
        } catch (IOException ignored) {
        }
        return file;

    }

    public static String getCurrentTimeStamp() {
        // Whole seconds since the Unix epoch as decimal text; integer division drops the
        // milliseconds, e.g. 1234567 ms gives 1234.
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    public static String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl returns an empty string rather than null when there is no
        // extension; getMimeTypeFromExtension then returns null, so callers must handle a null
        // result.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void showToast(String message, Context context, int toastLength) {
        // Unlike ToastUtils, a null message is also ignored.
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, toastLength).show();
    }

    public static void closeLoader(ProgressDialog dialog, Activity activity) {
        // Skips the dismiss once the host activity is finishing, when its window may already be
        // gone.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
    }
}
