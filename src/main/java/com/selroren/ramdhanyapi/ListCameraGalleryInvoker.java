/*
 * Lets a user pick an image either by taking a photo or choosing from a gallery, then downsamples,
 * rotates and re-encodes it on a background thread and delivers the result to a Callback. One of
 * the invokeGalleryAndCamera variants stores the host (activity, platform fragment or support
 * fragment) and the callback, creates a temporary camera output file, and shows a two-item chooser
 * that starts the matching request. The host must forward its own onActivityResult to this object.
 * onActivityResult branches on REQ_CODE_GALLERY or REQ_CODE_CAMERA, starts an AsyncTask that
 * copies the source into the cache directory when needed, runs onProcessingImage, and hands the
 * ImageInvoker back on the UI thread. Host, callback and cameraFile are shared fields, so a second
 * pick started before the first result arrives replaces them.
 */
package com.selroren.ramdhanyapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import com.selroren.boleci.component.CustomGallery;
import com.selroren.boleci.data.ImageInvoker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class ListCameraGalleryInvoker {

    /**
     * Receives the processed image from each task's onPostExecute, so it is always called on the
     * UI thread.
     */
    public interface Callback{
        void onBitmapResult(ImageInvoker image);
    }
    /**
     * onProcessing is called right after a background task is started, before onBitmapResult
     * arrives for that task.
     */
    public interface CallbackWithProcessing extends Callback{
        void onProcessing();
    }

    /**
     * Wherever a Context is needed, it is resolved in this order: activity if set, otherwise
     * fragment's activity, otherwise fragmentSupport's activity.
     */
    private Activity activity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment fragmentSupport;
    private Callback callback;
    /**
     * Temporary file in the external cache, created before the chooser is shown, passed to the
     * camera app as EXTRA_OUTPUT and read back on REQ_CODE_CAMERA; it stays null on a fresh
     * instance if creation failed.
     */
    private File cameraFile;

    /**
     * Setting a host here lets onActivityResult resolve a Context even when no invoke method has
     * run on this instance.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragmentSupport(androidx.fragment.app.Fragment fragmentSupport) {
        this.fragmentSupport = fragmentSupport;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Index 0 of the chooser starts the camera and index 1 the single-image gallery, both from the
     * stored activity, so the result returns to that activity's onActivityResult.
     */
    public void invokeGalleryAndCamera(final Activity activity, Callback callback){
        this.activity = activity;
        this.callback = callback;



        // The prefix is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_"; createTempFile appends a
        // unique part and ".jpg", so two calls in the same second still get distinct files.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = activity.getExternalCacheDir();

        // On failure the exception is only logged, and cameraFile keeps whatever value it held
        // before, which invokeCamera then checks.
        try{
            cameraFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        }catch (IOException e) {
            Log.e("danzoye", e.toString());
            e.printStackTrace();
        }

        Log.d("danius", "camera file dibuat = " + cameraFile);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which){
                    case 0:
                        invokeCamera(ListCameraGalleryInvoker.this.activity);
                        break;
                    case 1:
                        invokeGallery(ListCameraGalleryInvoker.this.activity);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same flow as the single-image variant, except that index 1 opens CustomGallery. Its result
     * comes back under the same REQ_CODE_GALLERY code and is read from the "data" extra rather
     * than from getData.
     */
    public void invokeGalleryAndCameraMultiple(final Activity activity, Callback callback){
        this.activity = activity;
        this.callback = callback;



        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = activity.getExternalCacheDir();

        try{
            cameraFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        }catch (IOException e) {
            Log.e("danzoye", e.toString());
            e.printStackTrace();
        }

        Log.d("danius", "camera file dibuat = " + cameraFile);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which){
                    case 0:
                        invokeCamera(ListCameraGalleryInvoker.this.activity);
                        break;
                    case 1:
                        invokeGalleryMultiple(ListCameraGalleryInvoker.this.activity);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Platform fragment variant; requests are started from the fragment so its onActivityResult
     * receives them. The returned cameraFile may be null if creation failed, and the fragment must
     * be attached because getActivity is used for the cache directory and the dialog.
     */
    public File invokeGalleryAndCamera(final Fragment fragment, Callback callback){
        this.fragment = fragment;
        this.callback = callback;



        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = this.fragment.getActivity().getExternalCacheDir();

        try{
            cameraFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        }catch (IOException e) {
            Log.e("danzoye", e.toString());
            e.printStackTrace();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which){
                    case 0:
                        invokeCamera(ListCameraGalleryInvoker.this.fragment);
                        break;
                    case 1:
                        invokeGallery(ListCameraGalleryInvoker.this.fragment);
                        break;
                }
            }
        });
        builder.create().show();

        return cameraFile;
    }

    /**
     * Support fragment variant with the same flow as the platform fragment one; the fragment must
     * be attached for getActivity to supply the cache directory and dialog context.
     */
    public File invokeGalleryAndCamera(final androidx.fragment.app.Fragment fragmentSupport, Callback callback){
        this.fragmentSupport = fragmentSupport;
        this.callback = callback;



        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = this.fragmentSupport.getActivity().getExternalCacheDir();

        try{
            cameraFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        }catch (IOException e) {
            Log.e("danzoye", e.toString());
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentSupport.getActivity());
        builder.setItems(R.array.gallery_or_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which){
                    case 0:
                        invokeCamera(ListCameraGalleryInvoker.this.fragmentSupport);
                        break;
                    case 1:
                        invokeGallery(ListCameraGalleryInvoker.this.fragmentSupport);
                        break;
                }
            }
        });
        builder.create().show();

        return cameraFile;
    }

    /**
     * Results with other request codes, or with a result code other than RESULT_OK, are ignored
     * and no callback fires.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data){

        if (requestCode == REQ_CODE_GALLERY){
            if (resultCode == Activity.RESULT_OK){
                // A single gallery pick carries a content Uri in getData. A multiple pick instead
                // carries a "|"-separated String in the "data" extra, for example "/a.jpg|/b.jpg",
                // which is split into one token per image.
                final Uri imageUri = data.getData();
                StringTokenizer st = null;
                if (imageUri == null){
                    if(data.getExtras() == null || data.getExtras().get("data") == null) {
                        Log.e("c", "Selected Image Uri == null");
                        // With neither a Uri nor a "data" extra, the user is told no image was
                        // selected and the callback is never called.
                        Toast.makeText(activity == null ? fragment == null ? fragmentSupport.getActivity() : fragment.getActivity() : activity, R.string.no_image_selected, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Log.e("danzoye", "Selected Image Uri = " + data.getExtras().get("data"));
                        String imageS = (String)data.getExtras().get("data");
                        st = new StringTokenizer(imageS, "|");
                    }
                }

                // Copies the picked content into cache/temp.jpg in 3 KB chunks, because
                // onProcessingImage and ExifInterface work on a file path. If copying fails it
                // returns an empty ImageInvoker, so the callback still fires.
                AsyncTask<Uri, Void, ImageInvoker> aT1   = new AsyncTask<Uri, Void, ImageInvoker>(){
                    @Override
                    protected ImageInvoker doInBackground(Uri... param) {
                        Context context = activity == null ? fragment == null ? fragmentSupport.getActivity() : fragment.getActivity() : activity;

                        // The fixed name means each single pick overwrites the previous copy.
                        File f = new File(context.getCacheDir(), "temp.jpg");
                        try (InputStream inputStream = context.getContentResolver().openInputStream(param[0]);
                             FileOutputStream outputStream = new FileOutputStream(f)) {
                            Log.d("danzoye","param[0] = " + param[0]);
                            byte[] buffer = new byte[3 * 1024]; // or other buffer size
                            int read;
                            while ((read = inputStream.read(buffer)) != -1)
                                outputStream.write(buffer, 0, read);

                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("boleci",e.toString());
                            return new ImageInvoker();
                        }

                        // The invoker file is the processed output (null if writing it failed),
                        // while the path is the cache copy of the original.
                        File newBmp = onProcessingImage(f.getPath(), 100);
                        ImageInvoker image  =new ImageInvoker();
                        image.SetInvokerFile(newBmp);
                        image.SetInvokerPath(f.getPath());
                        return image;
                    }
                    @Override
                    protected void onPostExecute(ImageInvoker newBmp) {
                        super.onPostExecute(newBmp);
                        callback.onBitmapResult(newBmp);
                    }

                };

                // Each token is copied to cache/temp0.jpg, temp1.jpg and so on, then processed at
                // quality 60. A token that fails is logged and skipped, and only non-null outputs
                // are added, so the result can hold fewer images than there were tokens.
                final AsyncTask<StringTokenizer, Void, ImageInvoker> aT2 = new AsyncTask<StringTokenizer, Void, ImageInvoker>() {

                    @Override
                    protected ImageInvoker doInBackground(StringTokenizer... params) {
                        Context context = activity == null ? fragment == null ? fragmentSupport.getActivity() : fragment.getActivity() : activity;
                        ImageInvoker image  =new ImageInvoker();
                        StringTokenizer st  = params[0];
                        int key = 0;
                        while(st.hasMoreTokens()){
                            File f = new File(context.getCacheDir(),"temp"+key+".jpg");
                            try {
                                String fetchSource = st.nextToken().trim();
                                Log.e("danzoye","from file = " + fetchSource);
                                // Parsing and converting back yields the token text itself, so
                                // each token is opened as a plain file path.
                                File imageFile = new File(Uri.parse(fetchSource).toString());

                                try (InputStream inputStream = new FileInputStream(imageFile);
                                     FileOutputStream outputStream = new FileOutputStream(f)) {
                                    byte[] buffer = new byte[3 * 1024]; // or other buffer size
                                    int read;
                                    while ((read = inputStream.read(buffer)) != -1)
                                        outputStream.write(buffer, 0, read);

                                    outputStream.flush();
                                    outputStream.close();
                                    inputStream.close();
                                }


                                File newBmp = onProcessingImage(f.getPath(), 60);
                                if (newBmp != null) {
                                    image.addMultipleFiles(newBmp);
                                    image.addMultiplePaths(newBmp.getPath());
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("danzoye",e.toString());
                            }
                            key++;

                        }

                        return image;
                    }

                    @Override
                    protected void onPostExecute(ImageInvoker newBmp) {
                        super.onPostExecute(newBmp);
                        callback.onBitmapResult(newBmp);
                    }
                };


                // At most one task runs. The Uri takes precedence, and st is non-null only when
                // the Uri was absent and the "data" extra was present.
                if (imageUri != null){
                    aT1.execute(imageUri);
                } else if (st != null){
                    aT2.execute(st);
                }

                // execute returns immediately, so onProcessing is reported before onPostExecute
                // delivers the result.
                if(callback instanceof CallbackWithProcessing){
                    ((CallbackWithProcessing)callback).onProcessing();
                }

            }
        } else if (requestCode == REQ_CODE_CAMERA){
            // The camera app wrote its image into cameraFile through EXTRA_OUTPUT, so the result
            // Intent is not read here.
            if (resultCode == Activity.RESULT_OK){
                // cameraFile is null when this instance did not start the camera request.
                if (cameraFile == null) {
                    Log.e("danzoye", "Camera file == null");
                    return;
                }

                AsyncTask<String, Void, ImageInvoker> aT1 = new AsyncTask<String, Void, ImageInvoker>() {

                    @Override
                    protected ImageInvoker doInBackground(String... params) {
                        // Processed at full quality; the reported path is cameraFile itself, while
                        // the file is the new copy written by onProcessingImage.
                        File newBmp = onProcessingImage(params[0], 100);
                        ImageInvoker image = new ImageInvoker();
                        image.SetInvokerFile(newBmp);
                        image.SetInvokerPath(params[0]);
                        return image;
                    }

                    @Override
                    protected void onPostExecute(ImageInvoker newBmp) {
                        super.onPostExecute(newBmp);
                        callback.onBitmapResult(newBmp);
                    }
                };

                Log.d("danius", "camera file digunakan = " + cameraFile);
                aT1.execute(cameraFile.getAbsolutePath());

                if(callback instanceof CallbackWithProcessing){
                    ((CallbackWithProcessing)callback).onProcessing();
                }
            }
        }
    }

    /**
     * Decodes the image at path, downsamples it when maxImageWidth returns a positive width,
     * rotates it to upright, compresses it and writes it as a new file under the public DCIM
     * directory. Returns that file, or null if writing failed. The tasks call it on their
     * background threads.
     */
    protected File onProcessingImage(String path, int quality) {
        ExifInterface ei = null;
        try {
            // If EXIF cannot be read, ei stays null and the rotation falls back to camera
            // information below.
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("danzoye", e.toString());
        }
        Log.d("danzoye","processing image = " + path);

        int width = maxImageWidth();
        // Get bitmap info, but notice that bitmap is null now
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which is
        // why bmp is null at this point.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);

        int bmpWidth = bmpFactoryOptions.outWidth;
        int bmpHeight = bmpFactoryOptions.outHeight;

        // Example: a 3000x2000 image with a limit of 1000 gives hRatio 666, heightRatio 2000/666 =
        // 3 and widthRatio 3, so inSampleSize is 3. BitmapFactory may round that down to a power
        // of two, giving 1500x1000, which the step below scales to 1000x666. The default limit of
        // -1 skips this branch.
        if (width > 0 && bmpWidth > width) {
            // Calculate inSampleSize
            // Height scaled to the requested width
            int hRatio = bmpHeight * width / bmpWidth;
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = bmpHeight / hRatio;
            final int widthRatio = bmpWidth / width;

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            int final_inSampleSize = Math.min(widthRatio, heightRatio);

            // Decode bitmap with inSampleSize set
            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inSampleSize = final_inSampleSize;
            bmpFactoryOptions.inPurgeable = true;

            bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
            // The sample size is a whole number, so the decoded image can still be wider than
            // the limit; it is then scaled to it.
            if (bmp != null && bmp.getWidth() > width) {
                // Scaling to width by hRatio keeps the aspect ratio worked out from the original
                // bounds.
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, hRatio, true);
                // createScaledBitmap can return the same bitmap, so the source is recycled only
                // when a new one was made.
                if (scaled != bmp) bmp.recycle();
                bmp = scaled;
            }
        } else {
            // Decodes at full resolution when there is no limit or the image already fits.
            bmp = BitmapFactory.decodeFile(path);
        }
        int orientation = 0;

        if (ei != null) {
            Log.d("danzoye","EXIF available!");
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Maps the EXIF rotation constants to degrees; normal, flipped, transposed or missing
            // tags all become 0.
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } else if (Build.VERSION.SDK_INT >= 9){
            // Request CameraInfo
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();

            // Get the CameraInfo from the Camera
            android.hardware.Camera.getCameraInfo(0, cameraInfo);
            orientation = cameraInfo.orientation;
        }

        Log.d("danzoye", "orientation = " + orientation);
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Log.d("danzoye", "bitmap = " + bmp);
        // The filtered createBitmap applies the rotation, so a 90 or 270 degree turn swaps width
        // and height.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (rotatedBitmap != bmp) {
            bmp.recycle();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores quality and the tasks' 100 and 60 produce
        // the same encoding; the bytes are PNG although the name ends in ".jpg".
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, quality, bytes);
        rotatedBitmap.recycle();
        System.gc();
        // write the bytes in file
        // Write to SD Card
        String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US).format(new Date()) + ".jpg";
        File outFile = null;
        // Output goes to the shared public DCIM directory, not the app's cache.
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        outFile = new File(root, fileName);
        Log.d("danzoye", "picture file");
        try (FileOutputStream outStream = new FileOutputStream(outFile)) {
            outStream.write(bytes.toByteArray());
            outStream.close();
            Log.d("danzoye", "fileoutput stream ");
        } catch (FileNotFoundException e) {
            Log.e("danzoye", "File not found: " + e.getMessage());
            // On a write failure null is returned, and the callers store it as the invoker file.
            return null;
        } catch (IOException e) {
            Log.e("danzoye", "Error accessing file: " + e.getMessage());
            return null;
        }finally {
            System.gc();
        }
        return outFile;
    }


    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE or cameraFile is null. Up to API 21 a
     * file Uri is passed; later versions use a FileProvider Uri whose authority is the package
     * name plus ".fileprovider", which has to match a provider the app declares.
     */
    private void invokeCamera(Object object) {

        Context context = activity == null ? fragment == null ? fragmentSupport.getActivity() : fragment.getActivity() : activity;
        Intent intaCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intaCamera.resolveActivity(context.getPackageManager()) != null && cameraFile != null){
            if (Build.VERSION.SDK_INT <= 21) {
                intaCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            } else {
                Uri photoURI = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider",
                        cameraFile);
                intaCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }


            // The object decides which host's onActivityResult receives REQ_CODE_CAMERA.
            if(object instanceof Activity){
                ((Activity)object).startActivityForResult(intaCamera, REQ_CODE_CAMERA);
            } else if (object instanceof androidx.fragment.app.Fragment){
                ((androidx.fragment.app.Fragment)object).startActivityForResult(intaCamera, REQ_CODE_CAMERA);
            } else if (object instanceof Fragment){
                ((Fragment)object).startActivityForResult(intaCamera, REQ_CODE_CAMERA);
            }
        }
    }

    /**
     * A single-image picker for any image type; the chosen content Uri comes back in getData and
     * is handled by the copying task.
     */
    private void invokeGallery(Object object) {
        Log.d("danzoye","invokeGallery : ");
        Intent intaGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
        intaGallery.setType("image/*");
        intaGallery.putExtra("return-data", true);

        if(object instanceof Activity){
            ((Activity)object).startActivityForResult(intaGallery, REQ_CODE_GALLERY);
        } else if (object instanceof androidx.fragment.app.Fragment){
            ((androidx.fragment.app.Fragment)object).startActivityForResult(intaGallery, REQ_CODE_GALLERY);
        } else if (object instanceof Fragment){
            ((Fragment)object).startActivityForResult(intaGallery, REQ_CODE_GALLERY);
        }
    }

    private void invokeGalleryMultiple(Object object){
        // The intent uses the activity field as its Context, which only the Activity variants or
        // setActivity set. CustomGallery has to return a "|"-separated path string in the "data"
        // extra for onActivityResult to parse it.
        final Intent galleryIntent = new Intent(activity, CustomGallery.class);
        if(object instanceof Activity){
            ((Activity)object).startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
        } else if (object instanceof androidx.fragment.app.Fragment){
            ((androidx.fragment.app.Fragment)object).startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
        } else if (object instanceof Fragment){
            ((Fragment)object).startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
        }
    }

    /**
     * Subclasses override this to return a positive pixel width; any value of 0 or less leaves the
     * decoded size unchanged.
     */
    protected int maxImageWidth(){
        return -1;
    }

    /**
     * Request codes that hosts must pass to onActivityResult unchanged.
     */
    public static final int REQ_CODE_GALLERY = 100;
    public static final int REQ_CODE_CAMERA = 200;

}
