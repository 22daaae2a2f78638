/*
 * Builds a sign-up form that takes a username and a password typed twice, checks them locally, and
 * then passes the username and password to HTTPTransportRegisterProfile along with a UiHandler
 * callback. A checkbox switches both password fields between masked and visible text. On a success
 * callback the fragment shows a toast and notifies the optional OnCreateAccountListener. It then
 * finishes its host activity and relaunches it with that activity's own intent. On an error
 * callback it shows an error dialog instead.
 */
package com.selroren.boleci.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.transport.HTTPTransportRegisterProfile;
import com.selroren.transport.UiHandler;

public class EditAccountFragment extends Fragment {
    /**
     * These are assigned in onCreateView and then read by the checkbox and button listeners, so
     * they always point at the fields of the current view.
     */
    private EditText etUsername, etPassword, etRetypePassword;

    /**
     * This listener is optional. It is read only when the success callback runs, so
     * setOnCreateAccountListener can be called at any point before that. When it is null, success
     * only shows the toast and restarts the activity.
     */
    private OnCreateAccountListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_account, container, false);

        etUsername = view.findViewById(R.id.et_username);
        etPassword = view.findViewById(R.id.et_password);
        etRetypePassword = view.findViewById(R.id.et_password_retype);

        CheckBox cbViewPassword = view.findViewById(R.id.cb_check_password);
        // Both fields switch together, so the password and its retyped copy are always shown in
        // the same way.
        cbViewPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etRetypePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etRetypePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Setting the input type can move the cursor. This puts it back after the last
                // character: a 6-character password leaves the cursor at position 6.
                etPassword.setSelection(etPassword.getText().length());
                etRetypePassword.setSelection(etRetypePassword.getText().length());
            }
        });

        Button btnLogin = view.findViewById(R.id.btn_account_create);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                String retypePassword = etRetypePassword.getText().toString();

                // The checks run in order and only the first failure is reported. An empty
                // username is reported before an empty password, and a mismatch is checked only
                // when both are filled. The values are not trimmed, so a username made of a single
                // space passes.
                String errorMsg = null;
                if (username.isEmpty()) {
                    errorMsg = "Tentukan username Anda";
                }
                else if (password.isEmpty()) {
                    errorMsg = "Tentukan password Anda";
                }
                else if (!password.equals(retypePassword)) {
                    errorMsg = "Password tidak sesuai, mohon diketik ulang kembali";
                }

                // On any validation failure the dialog is shown and no request is created.
                if (errorMsg != null) {
                    Utils.showConfirmationDialog(getContext(), errorMsg);
                    return;
                }

                UiHandler handler = new UiHandler() {
                    @Override
                    public void onChange(Type type, Object obj) {
                        // The callback can arrive after the fragment has left its activity. With
                        // no activity there is nothing to show or restart, so it returns early.
                        if (getActivity() == null) {
                            return;
                        }
                        if (type == Type.success) {
                            Toast.makeText(getContext(), "Akun Anda telah berhasil dibuat", Toast.LENGTH_LONG).show();

                            if (listener != null) {
                                listener.onAccountCreated();
                            }

                            // The restart is posted to the looper of the thread running this
                            // callback, so it runs after the callback has finished, after the
                            // toast and the listener call.
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable(){
                                public void run() {
                                    // This is checked again because the fragment can detach
                                    // between posting the runnable and running it.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // The activity's own launch intent is reused, so the same
                                    // activity comes back. The flags and the
                                    // overridePendingTransition(0, 0) calls around finish()
                                    // suppress the visible transition.
                                    Intent intent1 = getActivity().getIntent();
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    getActivity().overridePendingTransition(0, 0);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(0, 0);
                                    startActivity(intent1);
                                }
                            });
                        }
                        else if (type == Type.error) {
                            Utils.showErrorDialog(getContext(), obj);
                        }
                    }
                };

                // Only the username and the first password are sent. The retyped value is used
                // solely for the local match check.
                HTTPTransportRegisterProfile transport = new HTTPTransportRegisterProfile(getContext(), username, password, handler);
                transport.executeTask(false);
            }
        });



        return view;
    }

    /**
     * Replaces any earlier listener. Passing null turns the notification off.
     */
    public void setOnCreateAccountListener (OnCreateAccountListener l) {
        listener = l;
    }

    /**
     * Called at most once per success callback, before the activity is restarted.
     */
    public interface OnCreateAccountListener {
        void onAccountCreated();
    }
}
