/*
 * Reads the payload segment of a JWT and copies its claims into EduSharedPreference, under keys
 * named by string resources. decoded splits the token on dots, and getJson URL-safe Base64-decodes
 * the second segment, which is then parsed as JSON. It needs GlobalApplication.getAppContext to be
 * set, so it must run after the application's onCreate.
 */
package com.learning.utils;

import android.content.Context;
import android.util.Base64;

import com.learning.models.StudyTypes;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JWTUtils {
    public static void decoded(String JWTEncoded) throws Exception {
        try {
            // A token with no dot leaves one element, so split[1] throws
            // ArrayIndexOutOfBoundsException, which neither catch handles and which propagates to
            // the caller.
            String[] split = JWTEncoded.split("\\.");
            try {
                JSONObject jsonObject = new JSONObject(getJson(split[1]));
                Context context=GlobalApplication.getAppContext();
                EduSharedPreference eduSharedPreference=EduSharedPreference.getInstance(context);
                // Claims are stored one at a time; if a later claim is missing, getString throws
                // JSONException, the values already saved stay, and the rest are skipped.
                eduSharedPreference.saveData(context.getString(R.string.user_name),jsonObject.getString("name"));
                eduSharedPreference.saveData(context.getString(R.string.user_id),jsonObject.getString("ClientId"));
                eduSharedPreference.saveData(context.getString(R.string.selected_class),jsonObject.getString("examId"));
                eduSharedPreference.saveData(context.getString(R.string.user_mobile),jsonObject.getString("phoneNumber"));
                eduSharedPreference.saveData(context.getString(R.string.Role),jsonObject.getString("role"));
                eduSharedPreference.saveData(context.getString(R.string.partner_logo_url),jsonObject.getString("PartnerLogo"));
                eduSharedPreference.saveData(context.getString(R.string.partner_id),jsonObject.getString("PartnerId"));
                eduSharedPreference.saveData(context.getString(R.string.brand_name),jsonObject.getString("BrandName"));
                // The class title is derived from examId through StudyTypes.getClassName rather
                // than read from the token.
                eduSharedPreference.saveData(context.getString(R.string.selected_class_title), StudyTypes.getClassName(jsonObject.getString("examId")).value);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
        }
    }
    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
}
