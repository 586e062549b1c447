package com.learning.edureify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.learning.storage.EduSharedPreference;
import com.learning.utils.EventTypes;
import com.pririren.edureify.R;

/**
 * Log-out confirmation shown from HomeActivity's drawer. Yes clears the token and the user's
 * stored claims and returns to LoginActivity; No just closes the dialog. The chosen language,
 * lets_started and the selected exam stay, so the next user starts from Login.
 */
public class LogoutFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.menu_logout)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    private void logout() {
        EduSharedPreference pref = EduSharedPreference.getInstance(requireContext());
        // The keys written at login: the token, its expiry and the claims JWTUtils.decoded saves.
        int[] userKeys = {R.string.user_token, R.string.expires_in, R.string.user_name, R.string.user_id,
                R.string.user_mobile, R.string.Role, R.string.partner_logo_url, R.string.partner_id,
                R.string.brand_name};
        for (int key : userKeys) {
            pref.saveData(getString(key), "");
        }
        if (getActivity() instanceof EdureifyBase) {
            ((EdureifyBase) getActivity()).logEvent(EventTypes.EXIT_FROM_APP.name(), new Bundle());
        }
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        // Nothing of the logged-in session stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
