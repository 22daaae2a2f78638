/*
 * Shows a change-password form with old, new and confirmation fields and validates them locally.
 * It then sends the old and new passwords through HTTPTransportEditPassword. On a success callback
 * it shows a toast and empties all three fields. On an error callback it shows an error dialog.
 */
package com.selroren.boleci.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.transport.HTTPTransportEditPassword;
import com.selroren.transport.UiHandler;

public class EditPasswordFragment extends Fragment {
    /**
     * These are set in onCreateView and read by changePassword, so changePassword needs the view
     * to have been created first.
     */
    private EditText etPasswordOld, etPasswordNew, etPasswordConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_password, container, false);

        etPasswordOld = view.findViewById(R.id.et_password_old);
        etPasswordNew = view.findViewById(R.id.et_password_new);
        etPasswordConfirm = view.findViewById(R.id.et_password_retype);

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });

        return view;
    }

    /**
     * Runs on each press of the save button. It validates the fields and starts the request only
     * when every check passes.
     */
    private void changePassword () {
        // The inputs are trimmed, so leading and trailing spaces are never sent. A field holding
        // only spaces counts as empty.
        String oldPassword = etPasswordOld.getText().toString().trim();
        String newPassword = etPasswordNew.getText().toString().trim();
        String confirmPassword = etPasswordConfirm.getText().toString().trim();

        // Only the first failing check is shown. The order is: old password, new password,
        // confirmation, then the match between new and confirmation.
        String errorMsg = null;
        if (oldPassword.isEmpty()) {
            errorMsg = "Tentukan password lama Anda";
        }
        else if (newPassword.isEmpty()) {
            errorMsg = "Tentukan password baru Anda";
        }
        else if (confirmPassword.isEmpty()) {
            errorMsg = "Ketik ulang password baru Anda";
        }
        else if (!newPassword.equals(confirmPassword)) {
            errorMsg = "Password baru tidak sesuai, mohon diketik ulang kembali";
        }

        if (errorMsg != null) {
            Utils.showConfirmationDialog(getContext(), errorMsg);
            return;
        }

        // The confirmation value is not sent. It is used only for the local equality check above.
        HTTPTransportEditPassword transport = new HTTPTransportEditPassword(getContext(), oldPassword, newPassword, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                if (type == Type.success) {
                    Toast.makeText(getContext(), "Password Anda telah berhasil diubah.", Toast.LENGTH_LONG).show();

                    // The fields are cleared only on success, so after an error the user can
                    // correct and resend without retyping everything.
                    etPasswordOld.setText(null);
                    etPasswordNew.setText(null);
                    etPasswordConfirm.setText(null);
                }
                else if (type == Type.error) {
                    Utils.showErrorDialog(getContext(), obj);
                }
            }
        });
        // Each press builds a new transport, so pressing twice sends two separate requests.
        transport.executeTask(false);
    }
}
