/*
 * Lets the user pick an image from the gallery or take a photo. An invokeGalleryAndCamera overload
 * records the host (activity, platform fragment or support fragment) and the callback, creates an
 * empty temp file for the camera and shows a two-item chooser; the chosen intent is started from
 * that host. The host must forward onActivityResult to this same instance, since cameraFile and
 * the callback live in its fields. An AsyncTask then decodes the image, optionally downscales it
 * to maxImageWidth, rotates it by EXIF, writes a new file under Pictures and hands that file, or
 * null, to the callback.
 */
package com.selroren.ramdhanyapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selroren.boleci.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GalleryCameraInvoker {
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results; the
     * host must pass the code through unchanged.
     */
    private static final int REQ_CODE_GALLERY = 100, REQ_CODE_CAMERA = 200;
    /**
     * Empty temp file made before the chooser opens. The camera app writes the photo into it
     * through a FileProvider URI, and onActivityResult reads it back by path.
     */
    private File cameraFile;
    /**
     * Host references: each invoke overload sets one of them without clearing the others, and
     * lookups take activity first, then fragment, then fragmentSupport.
     */
    private Activity activity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment fragmentSupport;
    private Callback callback;

    /**
     * Receives the processed file on the main thread, or null when the path could not be resolved
     * or the file could not be written.
     */
    public interface Callback {
        void onBitmapResult(File file);
    }

    /**
     * onProcessing is called right after the background task starts. Because onPostExecute is
     * queued on the main thread, it comes before onBitmapResult when onActivityResult runs there.
     */
    public interface CallbackWithProcessing extends Callback {
        void onProcessing();
    }

    /**
     * Width limit for the processed image: -1, or any value up to 0, turns scaling off, and
     * subclasses return a positive width to enable it.
     */
    protected int maxImageWidth(){
        return -1;
    }

    public GalleryCameraInvoker() {
    }

    public void invokeGalleryAndCamera(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // Name prefix is JPEG_ plus local time to the second; createTempFile appends a unique part
        // and .jpg, so repeated calls do not collide.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = activity.getExternalCacheDir();
        // If creation fails, cameraFile keeps its previous value (null on first use), and choosing
        // the camera then does nothing when it is null.
        try {
            cameraFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("camgallery", e.toString());
            e.printStackTrace();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Item 0 of R.array.gallery_or_camera opens the gallery and item 1 the camera; any other
        // index is ignored.
        alertDialog.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        invokeGallery(GalleryCameraInvoker.this.activity);
                        break;
                    case 1:
                        invokeCamera(GalleryCameraInvoker.this.activity);
                        break;
                }
            }
        });
        android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Same flow for a platform Fragment, using its activity for the cache directory and the
     * dialog. It returns cameraFile, which may be null if creation failed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public File invokeGalleryAndCamera(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = this.fragment.getActivity().getExternalCacheDir();
        try {
            cameraFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("camgallery", e.toString());
            e.printStackTrace();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
        alertDialog.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        invokeGallery(GalleryCameraInvoker.this.fragment);
                        break;
                    case 1:
                        invokeCamera(GalleryCameraInvoker.this.fragment);
                        break;
                }
            }
        });
        android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        return cameraFile;
    }

    /**
     * Support-library Fragment variant. Its getActivity() must be non-null when called, as both
     * the cache directory and the dialog come from it.
     */
    public File invokeGalleryAndCamera(androidx.fragment.app.Fragment fragment, Callback callback) {
        this.fragmentSupport = fragment;
        this.callback = callback;
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = this.fragmentSupport.getActivity().getExternalCacheDir();
        try {
            cameraFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("camgallery", e.toString());
            e.printStackTrace();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
        alertDialog.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        invokeGallery(GalleryCameraInvoker.this.fragmentSupport);
                        break;
                    case 1:
                        invokeCamera(GalleryCameraInvoker.this.fragmentSupport);
                        break;
                }
            }
        });
        android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        return cameraFile;
    }

    /**
     * Must be called with the host's results. Codes other than the two request codes, and results
     * other than RESULT_OK, are ignored, so a cancelled pick delivers no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQ_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    Log.e("camgallery", "Selected Image Uri == null");
                    // Context for the toast follows the same activity, fragment, support fragment
                    // order as the other lookups.
                    Context c = activity != null ? activity
                            : fragment != null ? fragment.getActivity() : fragmentSupport.getActivity();
                    Toast.makeText(c, R.string.no_image_selected, Toast.LENGTH_LONG).show();
                    return;
                }

                // The MediaStore query and image processing run off the main thread; onPostExecute
                // returns to it to call the callback, also when the result is null.
                new AsyncTask<Uri, Void, File>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    protected File doInBackground(Uri... params) {
                        Context a = activity;
                        if (a == null) {
                            if (fragment != null)
                                a = fragment.getActivity();
                            else if (fragmentSupport != null)
                                a = fragmentSupport.getActivity();
                        }
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the file path through the MediaStore DATA column. A missing
                        // result or row, or a null path as with content URIs without that column,
                        // gives a null file.
                        Cursor cursor = a.getContentResolver().query(params[0], filePathColumn, null, null, null);
                        if (cursor == null) return null;

                        String fileName = cursor.moveToFirst() ? cursor.getString(0) : null;
                        cursor.close();
                        if (fileName == null) return null;

                        return onProcessingImage(fileName);
                    }

                    @Override
                    protected void onPostExecute(File s) {
                        super.onPostExecute(s);
                        callback.onBitmapResult(s);
                    }
                }.execute(uri);

                if (callback instanceof CallbackWithProcessing) {
                    ((CallbackWithProcessing) callback).onProcessing();
                }
            }
        } else if (requestCode == REQ_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // cameraFile is null when this instance did not start the camera request.
                if (cameraFile == null) {
                    Log.e("camgallery", "Camera file == null");
                    return;
                }
                Log.d("camgallery", "starting process image file = " + cameraFile.toString());
                // The camera saved its full-size photo into cameraFile through EXTRA_OUTPUT, so
                // processing reads that path rather than the intent data.
                new AsyncTask<String, Void, File>() {
                    @Override
                    protected File doInBackground(String... params) {
                        return onProcessingImage(params[0]);
                    }

                    @Override
                    protected void onPostExecute(File s) {
                        super.onPostExecute(s);
                        callback.onBitmapResult(s);
                    }
                }.execute(cameraFile.getAbsolutePath());
                if (callback instanceof CallbackWithProcessing) {
                    ((CallbackWithProcessing) callback).onProcessing();
                }
            }
        }
    }

    /**
     * Decodes fileName, scales, rotates and saves it, returning the new file or null when writing
     * fails. It is called from the background tasks above.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected File onProcessingImage(String fileName) {
        // A null exif after an IOException selects the camera-orientation fallback below.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("camgallery", e.toString());
        }
        Bitmap realImage = null;
        int orientation = 0;
        Log.d("camgallery", "processing image = " + fileName);
        int maxWidth = maxImageWidth();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        // Worked example: 4000x3000 with maxWidth 1000 gives newHeight 3000*1000/4000 = 750 and
        // scale min(4, 4) = 4, so the decoder produces about 1000x750. For 2500x1000 the scale is
        // min(2, 2) = 2, the decode is 1250x500, and createScaledBitmap then brings it to
        // 1000x400.
        if(maxWidth > 0) {
            if (actualWidth > maxWidth) {
                //lower the resolution when the image is wider than the maximum
                //same ratio: newheight / actualheight = maxwidth / actualwidth
                int newWidth, newHeight;
                newWidth = maxWidth;
                newHeight = (actualHeight * newWidth) / actualWidth;

                //decode set low resolution image
                int scale = Math.min(actualWidth / maxWidth, actualHeight / newHeight);

                options.inJustDecodeBounds = false;
                // The decoder rounds inSampleSize down to a power of two, so a scale of 3 acts as
                // 2. The width check below catches any result still wider than maxWidth.
                options.inSampleSize = scale;
                options.inPurgeable = true;
                realImage = BitmapFactory.decodeFile(fileName, options);
                if (realImage != null && realImage.getWidth() > maxWidth) {
                    Bitmap scaled = Bitmap.createScaledBitmap(realImage, newWidth, newHeight, true);
                    // The source is recycled only when createScaledBitmap returned a new bitmap,
                    // since it can return the same instance.
                    if (scaled != realImage) realImage.recycle();
                    realImage = scaled;
                }
            }else {
                // Images narrow enough, and all images when scaling is off, are decoded at full
                // size.
                realImage = BitmapFactory.decodeFile(fileName);
            }
        }else{
            realImage = BitmapFactory.decodeFile(fileName);
        }

        if (exif != null) {
            Log.d("camgallery", "EXIF available!");
            // Only the three rotate tags map to degrees; normal, missing, flipped and transposed
            // orientations leave 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Without EXIF, the mounting angle of camera 0 is used instead, whatever the image's
            // source.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            orientation = cameraInfo.orientation;
        }
        Log.d("camgallery", "orientation = " + orientation);

        Bitmap additionalCheck = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Log.d("camgallery", "bitmap = " + realImage);
        // Applies the rotation. createBitmap can hand back its source when nothing changes, so the
        // original is recycled only if a new bitmap came back.
        additionalCheck = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
        if (additionalCheck != realImage) {
            realImage.recycle();
        }

        //save file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoded losslessly as PNG, for which the quality 100 has no effect, and the bitmap is
        // freed before the bytes reach disk.
        additionalCheck.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        additionalCheck.recycle();
        System.gc();

        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_.jpg";
        // The result goes to the public Pictures directory under a name with second resolution,
        // not into the temp file or the source location.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFileName);
        try {
            FileOutputStream fos;
            fos = new FileOutputStream(f);
            // The inner finally closes the stream even when write fails. Any open or write error
            // makes the method return null, which the callback receives.
            try {
                fos.write(bytes.toByteArray());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("camgallery", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("camgallery", "Error accessing file: " + e.getMessage());
            return null;
        } finally {
            System.gc();
        }
        return f;
    }

    /**
     * Starts the camera with its output directed to cameraFile, and does nothing when no app
     * handles ACTION_IMAGE_CAPTURE or cameraFile is null. The parameter is the host that starts
     * the intent, while the context for the lookup comes from the fields.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void invokeCamera(Object activity) {
        Context a = this.activity;
        if (a == null) {
            if (fragment != null)
                a = fragment.getActivity();
            else if (fragmentSupport != null)
                a = fragmentSupport.getActivity();
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(a.getPackageManager()) != null) {
            // Continue only if the File was successfully created
            if (cameraFile != null) {

                // getUriForFile needs a FileProvider registered under the authority "<package
                // name>.fileprovider" whose paths cover the external cache directory, or it throws
                // IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider", cameraFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);

                if (activity instanceof Activity) {
                    ((Activity) activity).startActivityForResult(takePictureIntent, REQ_CODE_CAMERA);
                } else if (activity instanceof androidx.fragment.app.Fragment) {
                    ((androidx.fragment.app.Fragment) activity).startActivityForResult(takePictureIntent, REQ_CODE_CAMERA);
                } else if (activity instanceof Fragment) {
                    ((Fragment) activity).startActivityForResult(takePictureIntent, REQ_CODE_CAMERA);
                }
            }
        }
    }


    /**
     * Opens any app that returns an image via ACTION_GET_CONTENT and starts it from whichever host
     * type a is; any other type starts nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void invokeGallery(Object a) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        if (a instanceof Activity) {
            ((Activity) a).startActivityForResult(intent, REQ_CODE_GALLERY);
        } else if (a instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) a).startActivityForResult(intent, REQ_CODE_GALLERY);
        } else if (a instanceof Fragment) {
            ((Fragment) a).startActivityForResult(intent, REQ_CODE_GALLERY);
        }
    }
}
