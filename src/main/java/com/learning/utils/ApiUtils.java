/*
 * Builds request payloads for the network layer: JSON strings for creating a test or a live class,
 * and OkHttp RequestBody parts typed multipart/form-data. Every list-taking builder goes through
 * getSelectedStringJSON, which copies the strings in order into a JSONArray. A null list therefore
 * throws NullPointerException, and an empty list gives []. getRequestForCreatingTest also reads
 * the selected class from EduSharedPreference, creating that instance from the given context if
 * none exists yet.
 */
package com.learning.utils;

import android.content.Context;

import com.drarirex.edurify.DataModel.CreateLiveClassModel;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {
    private ApiUtils() {
    }

    public static String getRequestForCreatingTest(TestAssignmentModel testAssignmentModel, ArrayList<String> questionIds, ArrayList<String> classList, Context context) throws JSONException {
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(context);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("BatchId", testAssignmentModel.getBatchId());
        jsonObject.put("ClassroomIds", getSelectedStringJSON(classList));
        jsonObject.put("Title", testAssignmentModel.getTitle());
        // TestId is always sent as an empty string, whatever the model holds.
        jsonObject.put("TestId", "");
        jsonObject.put("TimeInMinute", testAssignmentModel.getTimeinMinute());
        jsonObject.put("TestDate", testAssignmentModel.getDuedate());
        // examId is the stored selected class, which JWTUtils.decoded saves from the token's
        // examId claim; if nothing was stored it is an empty string.
        jsonObject.put("examId", eduSharedPreference.getData(context.getString(R.string.selected_class)));
        jsonObject.put("QuestionId", getSelectedStringJSON(questionIds));
        return jsonObject.toString();

    }

    public static String getRequestForCreatingLiveClass(CreateLiveClassModel model, ArrayList<String> classList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Title", model.getTitle());
        jsonObject.put("ClassroomIds", getSelectedStringJSON(classList));
        jsonObject.put("Description", model.getDescription());
        // BatchId is always sent empty for a live class; only the classroom ids place it.
        jsonObject.put("BatchId", "");
        jsonObject.put("MeetingUrl", model.getMeetingUrl());
        jsonObject.put("classDate", model.getClassDate());
        return jsonObject.toString();
    }

    public static RequestBody getMultipartRequestBody(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    public static RequestBody getMultipartRequestBodyWithArray(ArrayList<String> list) {
        JSONArray jsonArray = getSelectedStringJSON(list);
        // The whole list becomes one part holding its JSON text, e.g. ["a","b"], whereas
        // getMultipleRequestBody makes one part per value.
        return RequestBody.create(MediaType.parse("multipart/form-data"), jsonArray.toString().getBytes());
    }

    public static List<RequestBody> getMultipleRequestBody(ArrayList<String> list) {
        List<RequestBody> parts = new ArrayList<>();
        for (String value : list) {
            // One part per string in list order, so two values give two parts.
            parts.add(RequestBody.create(MediaType.parse("multipart/form-data"), value));
        }
        return parts;
    }

    public static JSONArray getSelectedStringJSON(ArrayList<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String singleString : list) {
            jsonArray.put(singleString);
        }
        return jsonArray;
    }

}
