/*
 * Lets the user edit their profile. The form is pre-filled with phone, name and address from
 * UserStorage, and the stored profile picture is loaded. Tapping the picture opens a
 * gallery/camera invoker once camera and storage permissions are granted. The chosen image's path
 * is kept in iGlobalImagePath and handed with name and address to HTTPEditProfile on save. A
 * re-register button, after confirmation, drops the push token, clears the app's storages and
 * message table, deletes the contents of the app's data directory, and relaunches DrawerActivity
 * with a register extra.
 */
package com.selroren.boleci.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.misc.LoadingView;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPEditProfile;
import com.selroren.boleci.transportion.IONDeleteTokenFCM;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EditProfileFragment extends Fragment {

    private EditText etName, etAddress;

    /**
     * Holds the path of the most recently picked image. It stays null until a pick completes with
     * a file, so saving without a pick passes null to HTTPEditProfile.
     */
    private String iGlobalImagePath;

    private ImageView ivProfile;

    /**
     * Created on the first tap made with all permissions granted. While it is null,
     * onActivityResult passes results to the superclass.
     */
    private ListCameraGalleryInvoker  invoker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        ivProfile = view.findViewById(R.id.iv_profile_image);
        TextView tvPhone = view.findViewById(R.id.tv_user_phone);
        etName = view.findViewById(R.id.et_user_name);
        etAddress = view.findViewById(R.id.et_user_address);


        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This value 1 is the request code that onRequestPermissionsResult matches in its
                // case 1.
                final int REQUEST_READ_PHONE_STATE = 1;

                String[] PERMISSIONS = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };

                Log.d("version", "checkself"+ ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));

                // All three permissions must already be granted to open the picker. If any one is
                // missing, all three are requested together.
                if (ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Log.d("version", "camera and storage granted "+ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));
                    // The invoker is registered under the key that onBitmapResult later passes to
                    // destroyInvoker, so each completed pick releases it. The override makes 150
                    // the maximum image width.
                    invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("bolecieditakun", new ListCameraGalleryInvoker() {
                        @Override
                        protected int maxImageWidth() {
                            return 150;
                        }
                    });

                    invoker.invokeGalleryAndCamera(EditProfileFragment.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                        @Override
                        public void onProcessing() {
                            // The loading view is shown while the image is processed and dismissed
                            // first thing in onBitmapResult.
                            LoadingView.getInstance().show(getContext(), "Loading...");
                        }

                        @Override
                        public void onBitmapResult(ImageInvoker invoker) {
                            LoadingView.getInstance().dismiss();
                            // When no file came back, the picture and iGlobalImagePath keep their
                            // previous values and the invoker is not destroyed.
                            if (invoker.GetInvokerFile() == null) return;

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(140, 140);
                            BitmapDrawable drawable = null;
                            // Try-with-resources closes the stream. On an IOException the drawable
                            // stays null, so the image view is cleared, but the path is still
                            // recorded below.
                            try (FileInputStream in = new FileInputStream(invoker.GetInvokerFile())) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                drawable = new BitmapDrawable(getResources(), bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivProfile.setImageDrawable(drawable);

                            iGlobalImagePath = invoker.getInvokerPath();

                            GalleryCameraInvokerFactory.getInstance().destroyInvoker("bolecieditakun");

                        }
                    });

                }else{

                    Log.d("version", "camera or storage not granted "+ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));
                    // Permissions are requested on the fragment, so the result reaches this
                    // fragment's onRequestPermissionsResult. The picker opens only on a later tap,
                    // after the permissions have been granted.
                    EditProfileFragment.this.requestPermissions(PERMISSIONS, REQUEST_READ_PHONE_STATE);

                }

            }
        });

        // While a finger is on the address field, the parent is told not to intercept touches, so
        // the field's own scrolling wins. On ACTION_UP interception is allowed again. ACTION_MASK
        // strips the pointer-index bits from the action. Returning false leaves normal EditText
        // handling in place.
        etAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_user_address) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()&MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString().trim();
                String address = etAddress.getText().toString().trim();

                // The name is trimmed and required. The address may be empty.
                if (name.length() == 0) {
                    Utils.showConfirmationDialog(getContext(), "Tentukan nama Anda");
                }
                else {
                    HTTPEditProfile transport = new HTTPEditProfile(getContext(), name, address, iGlobalImagePath, new UiHandler() {
                        @Override
                        public void onChange(Type type, Object obj) {

                            // A start event shows the loading view. Every other event dismisses it
                            // first and then shows a toast on success or a dialog on error.
                            if(type == Type.start) {
                                LoadingView.getInstance().show(getContext(), "Loading...");
                            }
                            else {
                                LoadingView.getInstance().dismiss();
                                if (type == Type.success) {
                                    Toast.makeText(getContext(), "Data Anda telah berhasil tersimpan.", Toast.LENGTH_LONG).show();
                                }
                                else if (type == Type.error) {
                                    Utils.showErrorDialog(getContext(), obj);
                                }
                            }

                        }
                    });

                }
            }
        });

        view.findViewById(R.id.btn_reregister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button wipes data. The negative button just closes the dialog.
                new AlertDialog.Builder(getContext()).setTitle("Perhatian").setMessage("Anda akan mengganti data akun anda, apakah Anda ingin melanjutkan?").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Runs before the wipe. It resets the registration flag in TokenStorage,
                        // which is not among the storages cleared below, and starts an
                        // asynchronous delete whose callbacks only log.
                        deleteToken();

                        Context c = getContext();

                        // Clear stored data and wipe the app's data directory
                        File cache = c.getCacheDir();
                        // The parent of the cache directory is used as the app's data root, so
                        // every entry in it, the cache directory included, is deleted below.
                        File appDir = new File(cache.getParent());
                        if (appDir.exists()) {
                            String[] children = appDir.list();

                            // The storages and the message table are cleared before their files
                            // are deleted. GuideStorage is then marked as shown again, so the
                            // guide stays marked as shown after the wipe.
                            UserStorage.getStorage(c).clear();
                            GuideStorage.getStorage(c).clear();
                            NotificationStorage.getStorage(c).clear();
                            ShopStorage.getStorage(c).clear();
                            StatusStorage.getStorage(c).clear();
                            new MessageSqlHelper(c).truncateData(null);
                            GuideStorage.getStorage(c).setShown(true);
                            MyCustomerStorage.getStorage(c).clear();

                            // Each entry is deleted recursively. Failures are ignored and only
                            // successful deletions are logged.
                            for (String s : children) {
                                File f = new File(appDir, s);
                                if (deleteDir(f)) {
                                    Log.i("Log delete", String.format("**************** DELETED -> (%s) *******************", f.getAbsolutePath()));
                                }
                            }
                        }

                        // DrawerActivity is started with register set to true and CLEAR_TOP. The
                        // current activity is then finished, but only if the fragment is still
                        // attached.
                        Intent intent = new Intent(getContext(), DrawerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("register", true);
                        startActivity(intent);
                        if (getActivity() != null) getActivity().finish();
                    }
                }).setNegativeButton("Tidak", null).show();
            }
        });


        String profileUrl = UserStorage.getStorage(getContext()).getProfilePict();
        if (!profileUrl.isEmpty()) {
            Utils.loadImageCacheThenNetwork(getContext(), profileUrl, ivProfile);
        }
        UserStorage storage = UserStorage.getStorage(getContext());
        tvPhone.setText(storage.getPhone());
        etName.setText(storage.getRealName());
        etAddress.setText(storage.getAddress());

        return view;
    }



    /**
     * Resets the local registration flag and then asks for the push token to be deleted. Success
     * and failure are only logged and do not affect the rest of the wipe.
     */
    private void deleteToken() {
        TokenStorage.getStorage(getContext()).setHasRegister("");
        IONDeleteTokenFCM.deletetoken(getContext(), new IONDeleteTokenFCM.CallbackInterface() {
            @Override
            public void callbackSuccess(Object data) {
                Log.e("testfcm","token berhasil didelete");
            }

            @Override
            public void callbackFailed() {
                Log.e("testfcm","token gagal didelete");
            }
        });
    }

    /**
     * Results go to the invoker only when it exists and the result is RESULT_OK. Cancelled or
     * failed results go to the superclass, so the invoker never sees them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(invoker!=null && resultCode == Activity.RESULT_OK) {
            invoker.onActivityResult(requestCode, resultCode, data);
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes depth-first: each child is deleted before its directory. It returns false at the
     * first failed child and leaves any remaining entries in place. A plain file is deleted
     * directly, and null returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String s : children) {
                boolean success = deleteDir(new File(dir, s));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**
     * per and PResult are parallel arrays. Each denied permission gives its own toast: with the
     * camera granted and both storage permissions denied, two toasts appear. Request codes other
     * than 1 are ignored.
     */
    @Override    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {
        super.onRequestPermissionsResult(RC, per, PResult);
        switch (RC) {
            case 1:
                // Empty arrays, as when the request is interrupted, produce no toast.
                for (int p = 0; p < per.length; p++) {
                    String pp =per[p];int app=PResult[p];
                    if (pp.equalsIgnoreCase(Manifest.permission.CAMERA) && app != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                    } else if (pp.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && app != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                    } else if(pp.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && app != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }
    }

}
