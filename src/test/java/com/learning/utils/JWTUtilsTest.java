/*
 * Checks that JWTUtils.decoded reads the claims of a token built in the test and writes each one
 * the app reads into the app's preferences, and that a string without a payload part makes it
 * throw.
 */
package com.learning.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JWTUtilsTest {

    /**
     * Builds header and payload as URL-safe Base64 without padding or line breaks, joined by dots,
     * and a fixed "sig" part that the test expects decoded to accept.
     */
    static String token(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    @Test
    public void decodedStoresTheClaimsTheAppReads() throws Exception {
        com.learning.TestSupport.fresh(); // the preferences of this test's application
        JSONObject claims = new JSONObject().put("name", "Asha").put("ClientId", "u7").put("examId", "frr87m")
                .put("phoneNumber", "9876543210").put("role", "Student").put("PartnerLogo", "")
                .put("PartnerId", "p1").put("BrandName", "Bright");
        JWTUtils.decoded(token(claims));

        EduSharedPreference pref = EduSharedPreference.getInstance(GlobalApplication.getAppContext());
        android.content.Context c = GlobalApplication.getAppContext();
        assertEquals("Asha", pref.getData(c.getString(R.string.user_name)));
        assertEquals("u7", pref.getData(c.getString(R.string.user_id)));
        assertEquals("frr87m", pref.getData(c.getString(R.string.selected_class)));
        // selected_class_title is not a claim; the test expects decoded to derive it from the
        // examId claim.
        assertEquals("NEET", pref.getData(c.getString(R.string.selected_class_title)));
        assertEquals("Student", pref.getData(c.getString(R.string.Role)));
        assertEquals("Bright", pref.getData(c.getString(R.string.brand_name)));
        // kept in the file the string resource names, which an update with regenerated resource ids still opens
        assertEquals("Asha", c.getSharedPreferences("custom_shared_pref", android.content.Context.MODE_PRIVATE)
                .getString(c.getString(R.string.user_name), ""));
    }

    @Test
    public void aTokenWithoutPayloadIsRefused() {
        // "not-a-token" has no '.', so there is no payload part, and decoded lets the
        // ArrayIndexOutOfBoundsException escape instead of returning normally.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> JWTUtils.decoded("not-a-token"));
    }
}
