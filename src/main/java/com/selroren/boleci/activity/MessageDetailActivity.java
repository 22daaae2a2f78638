/*
 * Shows one chat conversation and keeps it in step with the local SQL store and the server.
 * onCreate builds the views first, because initChatData then reads the intent, can seed the input
 * with a product header, loads chatList from the store, marks it read and hands it to a new
 * ChatAdapter. Broadcasts, uploads, sends, deletes and resends all end by calling initChatData
 * again, which rebuilds the adapter from the store. An outgoing message is shown at once as
 * pending and is settled by the send callback. Typed links get a debounced preview, and picked
 * images are uploaded as attachments.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.selroren.boleci.R;
import com.selroren.boleci.UtilCrawler;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciMessage;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.fragment.FragmentImagePreview;
import com.selroren.boleci.misc.MultipleUploadPicLoop;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.AttachmentMsgModel;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportChangeReadMessage;
import com.selroren.boleci.transport.HTTPTransportDeletePesan;
import com.selroren.boleci.transport.HTTPTransportGetSingleItem;
import com.selroren.boleci.transport.HTTPTransportSendMessages;
import com.selroren.boleci.transportion.IONGetMessage;
import com.selroren.boleci.transportion.IONUploadMsgAttachment;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends AppCompatActivity {

    private ImageButton backbutton;

    /**
     * Rows of the open conversation. initChatData replaces this reference with a fresh query
     * result and passes that same list to a new ChatAdapter, so rows added here by sendExecute
     * show up in the adapter after notifyDataSetChanged.
     */
    private ArrayList<BoleciMessage> chatList = new ArrayList<BoleciMessage>();
    private ListView chatListView;

    /**
     * Epoch seconds of the latest send. It is used as both the customid and the timestamp of the
     * outgoing row, and the success and error branches of the send callback find that local row by
     * this value.
     */
    private String waktu;
    private MessageSqlHelper sqlHelper;
    /**
     * Id of the other party, read from the "senderid" extra on every initChatData call. Sends and
     * uploads are addressed to it, and it keys both the local chat query and the tag of the
     * notification that gets cancelled.
     */
    private String senderid;
    /**
     * Name and image of the chat partner, taken from the first loaded row. The sender fields are
     * used when that row came from the partner, and the receiver fields otherwise. sendExecute
     * copies both into new outgoing rows.
     */
    private String senderNamex;
    /**
     * Id of the first author in chatList who is not the current user, found by setreadstatus. It
     * stays empty when every row was written by the user.
     */
    private String senderidx;
    private String receiverImageUrlx;
    /**
     * Title sent with every outgoing message and upload. initChatData sets it from the
     * product-name extra, then overrides it with the title of the newest stored row whenever the
     * conversation has rows.
     */
    private String judulPesan;
    /**
     * Subject item id for sends and uploads. After the extras are applied, it is replaced by the
     * parentid of the newest stored row when there is one.
     */
    private String itemid;
    private String parentid;
    private TextView senderNameTitle;
    private Button executeSend;
    private EditText newChatText;
    /**
     * Product id attached to outgoing text messages. It is filled only from the "product_id" extra
     * inside the product branch and cleared after a successful send, so later messages carry no
     * product unless the extras supply one again.
     */
    private String productid;
    private String receiverName;
    private Context context = this;

    private UtilCrawler crawler;
    private ImageView previewImage;
    private TextView previewTitle;
    private TextView previewDescription;
    private LinkPreviewCallback callbackLink;
    /**
     * Link-preview watcher. sendExecute detaches it before clearing the input, and
     * addWatcherPreview then creates and attaches a new one.
     */
    private TextWatcher newChatTextLinkPreview;
    /**
     * Watcher that keeps the product header at the start of the input. It exists only after the
     * product branch of initChatData has run once.
     */
    private TextWatcher newChatTextWatcher;
    private LinearLayout previewLinearLayout;
    private View newChatLoading;

    private ChatAdapter adapter;
    public static final String productNameString = "ProductName";
    public static final String productIdString = "product_id";

    /**
     * Gallery and camera helper obtained from the factory under the key "danis". The factory
     * destroys it after each picked result, and onActivityResult builds it under the same key when
     * this field is still null.
     */
    private ListCameraGalleryInvoker invoker;

    private String idSendirix;

    private String itemName;
    private String itemIdGeneral;
    /**
     * HTML of the product header: tagBold, then the product name in bold, italic and underline,
     * then two line breaks. It is emptied when no product extra is present, and the header watcher
     * compares the input against its rendered text.
     */
    private String defMessage;
    /**
     * Plain-text rendering of defMessage. Its length tells the header watcher where the user's own
     * text starts inside the pre-edit string.
     */
    private String normalDefString;
    /**
     * Set true in initUi and false once the header has been inserted. This keeps repeated
     * initChatData calls from inserting the header text and its watcher a second time.
     */
    private Boolean isSekaliAja;
    /**
     * Plain prefix that marks a product-header message. getView sends any content that starts with
     * it through returnSpecialString instead of showing it as stored.
     */
    private String tagBold = "Produk: ";

    /**
     * Debounce in milliseconds between the last edit in the input and the link-preview crawl.
     */
    private int delay = 700;
    /**
     * Weak references to the product lookup tasks started by ChatAdapter. onDestroy can cancel the
     * ones still running without this list keeping finished tasks alive.
     */
    private List<WeakReference<AsyncTask<?,?,?>>> reloadList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi must run before initChatData, because initChatData reads and binds the views that
        // initUi looks up.
        super.onCreate(savedInstanceState);
        Log.d("MessageDetailActivity", "messagedetailactivity oncreate");
        initUi();
        initChatData();

        NotificationStorage.getStorage(this).setismessageexist("2");
        saveLog();
    }



    /**
     * Stores one usage-log row holding the current epoch seconds (milliseconds divided by 1000),
     * the fixed screen name "messageDetail" and the current user id.
     */
    public void saveLog(){

        BoleciLog logTab = new BoleciLog();
        Long logTime = System.currentTimeMillis()/1000;
        logTab.setDate(String.valueOf(logTime));
        logTab.setActivityName("messageDetail");
        logTab.setUserId(UserStorage.getStorage(this).getUserID());

        BoleciLogSqlHelper sqlLog = new BoleciLogSqlHelper(this);
        sqlLog.insertRecord(logTab);
    }
    private void initUi() {
        // Looks up the views and wires the back, attachment and link-preview handlers. The send
        // button and the list listeners are left to initChatData, which binds them again on every
        // reload.
        setContentView(R.layout.activity_message_detail_preview);
        chatListView = (ListView) findViewById(R.id.chatList);
        executeSend = (Button) findViewById(R.id.executeSendMessage);
        senderNameTitle = (TextView) findViewById(R.id.chatPartnerName);
        backbutton= (ImageButton) findViewById(R.id.btn_chat_back);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Arms the one-time product header insertion in initChatData. A fresh instance, including
        // one started from onNewIntent, inserts the header again.
        isSekaliAja=true;

        previewLinearLayout = (LinearLayout) findViewById(R.id.previewLinearLayout);
        newChatText = (EditText) findViewById(R.id.newChatText);
        previewImage = (ImageView) findViewById(R.id.previewImage);
        previewTitle = (TextView) findViewById(R.id.previewTitle);
        previewDescription = (TextView) findViewById(R.id.previewDescription);
        newChatLoading = (View) findViewById(R.id.newChatLoading);

        ImageButton attachmentChat = (ImageButton) findViewById(R.id.attachmentChat);
        attachmentChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An attachment tap first checks permissions, which either opens the picker or
                // requests the missing permissions.
                checkPermission();
            }
        });

        // The link-preview watcher must be attached before any send, because sendExecute detaches
        // it and then calls this method again.
        addWatcherPreview();
    }


    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so broadcasts reload the chat only while
        // the screen is in the foreground. The pair must stay balanced, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        context.registerReceiver(mMessageReceiver, new IntentFilter("boleci_filter"));
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent closes this instance and starts a fresh one with that intent. All fields,
        // including the one-time header flag, are then rebuilt from the new extras rather than
        // patched in place.
        finish();
        startActivity(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        //recycle resource
        recycleAsync();

        super.onDestroy();
    }

    /**
     * Walks the weak references and cancels, with interruption, each task that is still RUNNING.
     * Collected references and finished tasks are skipped, and the list itself is not cleared.
     */
    private void recycleAsync(){
        for(WeakReference<AsyncTask<?,?,?>> wTask:reloadList){
            AsyncTask<?,?,?> asyncTask = wTask.get();
            if(asyncTask!=null && asyncTask.getStatus()== AsyncTask.Status.RUNNING){
                asyncTask.cancel(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes 100 and 200 go to the gallery and camera invoker. Every code, including
        // these, still reaches the superclass below.
        if(requestCode==100||requestCode==200){
            if(invoker!=null){
                invoker.onActivityResult(requestCode, resultCode, data);
            }else{
                // The field is set only in checkPermission, so a result can arrive while it is
                // still null. In that case the invoker is obtained from the factory with the same
                // key and the same 350-pixel maximum width before the result is passed on.
                invoker = GalleryCameraInvokerFactory.getInstance()
                                        .createOrGetInstance("danis", new ListCameraGalleryInvoker() {
                            @Override
                            protected int maxImageWidth() {
                                return 350;
                            }
                });
                invoker.onActivityResult(requestCode, resultCode, data);
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the multi-image picker only when camera, read-storage and write-storage permissions
     * are all granted. If any one is missing, all three are requested with request code 1 and
     * nothing else happens.
     */
    private void checkPermission(){
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Log.d("MessageDetailActivity", "version checkself" + ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
        if(ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                ){
            Log.d("MessageDetailActivity","version camera and storage granted "+ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA));

            invoker = GalleryCameraInvokerFactory.getInstance()
                                    .createOrGetInstance("danis", new ListCameraGalleryInvoker() {
                        @Override
                        protected int maxImageWidth() {
                            return 350;
                        }
            });
            // onProcessing shows a blocking progress dialog while the chosen images are prepared.
            // onBitmapResult closes that dialog and starts the upload.
            invoker.invokeGalleryAndCameraMultiple(MessageDetailActivity.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                ProgressDialog progressDialog;
                @Override
                public void onProcessing() {
                    progressDialog = ProgressDialog.show(MessageDetailActivity.this,"Harap Tunggu", "Loading ... ",true);
                }

                @Override
                public void onBitmapResult(ImageInvoker invo) {
                    // dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached. Catching it lets the upload start anyway.
                    try{progressDialog.dismiss();}catch(IllegalArgumentException e){e.printStackTrace();}
                    try{
                        // A multi-selection arrives as a path list and goes through the looping
                        // uploader; otherwise the single invoker path is uploaded. Any exception
                        // from either upload is only printed.
                        if(invo.getMultiplePaths()!=null){
                            multipleUploadPicture(invo.getMultiplePaths());
                        }else{
                            uploadThePicture(invo.getInvokerPath());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Releases the invoker after each result, so the next attachment tap builds a
                    // new one through checkPermission.
                    GalleryCameraInvokerFactory.getInstance().destroyInvoker("danis");
                }

            });
        }else{
            Log.d("MessageDetailActivity","version camera or storage not granted "+ ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
            ActivityCompat.requestPermissions( this,
                    perms,
                    1);
        }
    }

    /**
     * Uploads one image as an attachment addressed like a text message, with the same title,
     * partner, subject item and parent id, and empty text. On success it pulls new messages from
     * the server and reloads the list; on failure it shows an alert.
     */
    private void uploadThePicture(String path){
        AttachmentMsgModel model = new AttachmentMsgModel();
        model.imgPath = path;
        model.judul = judulPesan;
        model.userid_pengirim = UserStorage.getStorage(this).getUserID();
        model.userid_tujuan = senderid;
        model.itemid_subject = itemid;
        model.parent_id = parentid;
        model.pesan = "";
        Log.d("MessageDetailActivity","model = "+model.toString());
        IONUploadMsgAttachment.uploadMsgAttachment(this, model, new IONUploadMsgAttachment.attachmentCallback() {

            // Created lazily on the first progress callback, so no dialog appears if the upload
            // fails before reporting progress. The failure path checks for null before dismissing.
            ProgressDialog pbar;

            @Override
            public void onUploadSuccess(JsonObject result) {
                if(pbar!=null){pbar.dismiss();}
                Log.d("MessageDetailActivity","balikan upload success result = "+result);
                getDataFromDatabase(true);
            }

            @Override
            public void onUploadFailed(String message) {
                if(pbar!=null){
                    pbar.dismiss();
                }
                new AlertDialog.Builder(MessageDetailActivity.this)
                        .setTitle("Pesan")
                        .setMessage(getResources().getString(R.string.upload_error))
                        .create().show();
            }

            @Override
            public void onUploadProgress(long downloaded, long total) {
                if(pbar==null){
                    Log.d("MessageDetailActivity", "uploadprogress downloaded = "+downloaded + " total = "+total);
                    pbar = new ProgressDialog(MessageDetailActivity.this);
                    pbar.setTitle("Upload");
                    pbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pbar.setCancelable(false);
                    pbar.setProgress(0);
                    pbar.setProgressNumberFormat(null);
                    // The byte total is cast to int and setProgress uses the same cast, so the bar
                    // fills in proportion. For example, 1250000 bytes sent of 2500000 shows half.
                    pbar.setMax((int)total);
                    pbar.setIndeterminate(false);
                    pbar.show();
                }
                // Once every byte has been sent (for example 2500000 of 2500000), the bar turns
                // indeterminate, drops its percentage text and is retitled while the server
                // finishes.
                if(downloaded==total){
                    pbar.setIndeterminate(true);
                    pbar.setProgressPercentFormat(null);
                    pbar.setTitle("Finishing Upload");
                }
                // Shows the dialog again if it was closed between callbacks.
                if(!pbar.isShowing()) {pbar.show();}
                Log.d("MessageDetailActivity","uploadprogress downloaded = "+downloaded + " total = "+total);
                pbar.setProgress((int)downloaded);
            }
        });
    }

    /**
     * Builds one shared attachment model without an image path and hands every path to
     * MultipleUploadPicLoop. Only its single onFinished callback reaches this screen, and it
     * triggers the server fetch and reload.
     */
    private void multipleUploadPicture(List<String> paths){
        AttachmentMsgModel model = new AttachmentMsgModel();
        model.judul = judulPesan;
        model.userid_pengirim = UserStorage.getStorage(context).getUserID();
        model.userid_tujuan = senderid;
        model.itemid_subject = itemid;
        model.parent_id = parentid;
        model.pesan = "";

        // Copies the list into an array of exactly its size; three paths give a String[3].
        String[] multiplePath = new String[paths.size()];
        paths.toArray(multiplePath);

        Log.d("MessageDetailActivity","model = "+model.toString());
        MultipleUploadPicLoop multiUpload = new MultipleUploadPicLoop(this,multiplePath, model);
        multiUpload.startUpload(new MultipleUploadPicLoop.MultipleUploadPicLoopInterface() {
            @Override
            public void onFinished() {
                getDataFromDatabase(true);
            }
        });
    }

    @Override
    protected void onPause() {

        context.unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Any broadcast on the "boleci_filter" action re-runs initChatData, which re-reads the local
     * store and rebuilds the adapter. It does not fetch from the server by itself.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initChatData();
        }
    };

    @Override
    public void onBackPressed() {
        //check if any fragment visible
        if(!removeFragmentIfAny()){
            // Reached only when no preview fragment is shown. Otherwise a back press just closes
            // the image preview.
            super.onBackPressed();
        }
    }


    /**
     *
     * it return is there any fragment exists and going to be removed
     * */
    private boolean removeFragmentIfAny(){
        // Looks for a fragment in the picture preview holder. If one exists, the holder plays the
        // zoom-out animation and is hidden, and the fragment is removed when the animation ends.
        // true is returned whenever a fragment exists, even if the holder view is not found, so
        // that back press is consumed.
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment f = fm.findFragmentById(R.id.picPreviewFragmentHolder);

        if (f != null) {

            View view = findViewById(R.id.picPreviewFragmentHolder);
            if (view != null) {

                Animation zoomOut = AnimationUtils.loadAnimation(this,R.anim.zoom_out);
                zoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal waits for onAnimationEnd, so the fragment's content is still
                        // present while the zoom-out plays.
                        fm.beginTransaction().remove(f).commit();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(zoomOut);

                view.setVisibility(View.GONE);
            }

            return true;
        }
        return false;
    }

    /**
     * Marks the conversation as read. The partner is the first author in the list who is not the
     * current user: rows by [me, B, me] give B. Here the newest row is the user's own, so the
     * server is not told; a newest row from someone else sends a read-change request whose result
     * is ignored. The local store is updated in every case.
     */
    private void setreadstatus(ArrayList<BoleciMessage> chatList){

        senderidx = "";
        idSendirix = UserStorage.getStorage(MessageDetailActivity.this).getUserID();

        for(BoleciMessage bm : chatList){
            if(!bm.getSenderid().equalsIgnoreCase(idSendirix)){
                senderidx = bm.getSenderid();
                break;
            }
        }

        if(chatList!= null && chatList.size()>0){
            if(!idSendirix.equalsIgnoreCase(chatList.get(chatList.size()-1).getSenderid())){
                HTTPTransportChangeReadMessage http = new HTTPTransportChangeReadMessage(idSendirix, senderidx, new UiHandler() {
                    @Override
                    public void onChange(Type type, Object data) {

                    }
                });
                http.execute();
            }

        }
        // Relies on sqlHelper, which initChatData creates just before calling this method.
        // senderidx is an empty string when every row is the user's own.
        sqlHelper.updateRead(senderidx, idSendirix);
    }

    /**
     * Offers to resend a failed row. On confirmation the row is deleted locally and on the server
     * by its customid, and the list is reloaded. The old text is then put back in the input and
     * sent by sendExecute as a new message with a new timestamp id. Negative positions are
     * ignored.
     */
    public void resend (int position){

        if(position >= 0) {
            final String customid = chatList.get(position).getCustomid();
            new AlertDialog.Builder(MessageDetailActivity.this).setTitle("Warning")
                    .setMessage("Anda akan mengirim kembali Chat berikut ini. Apakah anda ingin melanjutkan?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Read before the reload on the next lines, which replaces chatList.
                            // customid was captured earlier, when the dialog was built.
                            String controlemptymessage = chatList.get(position).getMessageContent();

                            sqlHelper.deleteOneData("customid", (customid));
                            initChatData();

                            // The server deletion runs without waiting; its result is ignored.
                            HTTPTransportDeletePesan hdelete = new HTTPTransportDeletePesan(customid, "", new UiHandler() {
                                @Override
                                public void onChange(Type type, Object data) {

                                }
                            });
                            hdelete.execute();

                            // sendExecute sends whatever the input holds, so the old text is
                            // placed there first, replacing anything the user had typed.
                            newChatText.setText(controlemptymessage);

                            sendExecute();


                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Sends the input text if it is not empty. The message is first added to chatList and the
     * store with message type "1" and send status "2", so it appears at once on the own-message
     * side with a pending spinner. The network callback then settles it. Afterwards the input is
     * cleared, the watchers are reset and the list is scrolled to the end.
     */
    public void sendExecute(){
        if (newChatText.getText().toString() != null && !newChatText.getText().toString().equalsIgnoreCase("")) {

            final BoleciMessage newData = new BoleciMessage();

            // Removes anything shaped like an HTML tag, so "hi <b>you</b>" becomes "hi you". The
            // stripped text is what is stored locally and sent to the server.
            String normalcharsonly = newChatText.getText().toString().replaceAll("<[^>]*>","");

            // Epoch seconds serve as the customid and the timestamp. The pending check in getView
            // measures its 300-second limit from this value.
            waktu = String.valueOf(System.currentTimeMillis() / 1000);

            newData.setCustomid(waktu);
            newData.setIsreadstatus("0");
            newData.setMessageContent(normalcharsonly);
            newData.setMessagetitle(judulPesan);
            newData.setParentid(parentid);
            newData.setReceiverid(senderid);
            newData.setReceiverImage(receiverImageUrlx);
            newData.setReceiverName(senderNamex);
            newData.setSenderid(UserStorage.getStorage(this).getUserID());
            newData.setSenderImageUrl("");
            newData.setSendername(UserStorage.getStorage(this).getName());
            newData.setTimeStamp(waktu);
            newData.setMessageType("1");
            newData.setSendstatus("2");
            newData.setProductId(productid);

            // The row is added to the list and the store before the request, so the bubble shows
            // immediately without waiting for the server.
            chatList.add(newData);
            sqlHelper.insertRecord(newData);
            adapter.notifyDataSetChanged();

            Log.d("logza", "senderid: "+ senderid);
            Log.d("logza", "userID: "+ UserStorage.getStorage(this).getUserID());
            Log.d("logza", "judulPesan: "+ judulPesan);
            Log.d("logza", "itemid: "+ itemid);
            Log.d("logza", "pesan: "+ normalcharsonly);
            Log.d("logza", "parentid: "+ parentid);
            Log.d("logza", "time: "+ newData.getTimeStamp());

            //hide preview first
            if(newChatTextLinkPreview  != null){
                if(previewLinearLayout != null){
                    previewLinearLayout.setVisibility(View.GONE);
                }

                // The link preview is hidden and its watcher detached, so clearing the input below
                // does not schedule a new crawl. addWatcherPreview attaches a fresh one
                // afterwards.
                newChatText.removeTextChangedListener(newChatTextLinkPreview);
            }

            final HTTPTransportSendMessages hsend = new HTTPTransportSendMessages(this, senderid, UserStorage.getStorage(this).getUserID(),
                    judulPesan, itemid, productid, normalcharsonly, parentid, newData.getTimeStamp() , new UiHandler() {
                @Override
                public void onChange(Type type, Object data) {
                    Log.d("msgdtlactsendmsg", "type " + type);
                    Log.d("msgdtlactsendmsg", "message " + data.toString());
                    Log.d("msgdtlactsendmsg", "newdata before "+ newData.toString());
                    // On success the pending local row is deleted by its timestamp and the server
                    // copy is pulled back through getDataFromDatabase(true), which also reloads
                    // the list. productid is cleared so following messages carry no product.
                    // Removing the product-name extra makes later initChatData calls skip the
                    // product branch.
                    if (type == Type.success) {

                        productid="";

                        sqlHelper.deleteOneData("customid", (newData.getTimeStamp()));

                        newData.setSendstatus("1");


                        getDataFromDatabase(true);
                        getIntent().removeExtra(productNameString);

                        adapter.notifyDataSetChanged();

                    } else if (type == Type.error) {
                        // On error the row is marked "0" and redrawn with the failed bubble, and
                        // updateSendStatus persists that state by customid. The toast asks the
                        // user to tap the message, which the item click listener turns into a
                        // resend.
                        newData.setSendstatus("0");
                        adapter.notifyDataSetChanged();
                        sqlHelper.updateSendStatus("customid", newData.getCustomid());
                        Toast.makeText(context, "Pesan gagal terkirim, Tab pada pesan untuk mengirim kembali.", Toast.LENGTH_LONG).show();
                    }

                    Log.d("msgdtlactsendmsg", "newdata after "+ newData.toString());

                }
            });

            hsend.execute();

            // The header watcher is detached before clearing. Otherwise setText("") would no
            // longer start with the header, and the watcher would rebuild it.
            if(newChatTextWatcher!=null){
                newChatText.removeTextChangedListener(newChatTextWatcher);
            }

            newChatText.setText("");
            // Recreates the link-preview callback and watcher detached above, so previews work for
            // the next message.
            addWatcherPreview();

            // Posted so the selection runs after the list has laid out the new row. getCount()-1
            // is the last row; with 5 rows, index 4 is selected.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            });



        }
    }

    /**
     * Long-press deletion. After confirmation the row is removed from the local store by customid
     * and the list is reloaded from the store. The server is then asked to delete the same id
     * without waiting for its answer. Negative positions are ignored.
     */
    public void showPopupConfirmation (final int position){

        if(position >= 0) {

            final String customid = chatList.get(position).getCustomid();

            new AlertDialog.Builder(this).setTitle("Warning")
                    .setMessage("Anda akan menghapus Chat berikut ini. Apakah anda ingin melanjutkan?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {


                            Log.d("MessageDetailActivity", "pesan balik"+ customid);
                            sqlHelper.deleteOneData("customid", (customid ));
                            initChatData();

                            HTTPTransportDeletePesan hdelete = new HTTPTransportDeletePesan(customid, "", new UiHandler() {
                                @Override
                                public void onChange(Type type, Object data) {

                                }
                            });
                            hdelete.execute();
                        }})
                    .setNegativeButton(android.R.string.no, null).show();


        }
    }

    private void debugList() {
        for (BoleciMessage bm : chatList) {
            Log.d("MessageDetailActivity", bm.getMessageContent());
        }
    }

    /**
     * Rebuilds the screen state from the intent and the local store. It resets title, parent, item
     * and product ids, applies the product extras, queries the conversation, marks it read,
     * cancels its notification, creates a new adapter, picks the partner name and binds the send
     * and list listeners again. It runs on create, on each broadcast and after uploads, sends,
     * deletes and resends.
     */
    public void initChatData() {
        Intent intent = getIntent();
        senderid = intent.getStringExtra("senderid");

        // Cleared on each call so values from an earlier call do not carry over. The extras and
        // the stored rows below fill them again.
        judulPesan = "";
        parentid = "";
        itemid = "";
        productid = "";

        Bundle extras = intent.getExtras();



        if (extras != null) {

            // The product branch needs the product-name extra and no "isHeader" extra. The header
            // text and its watcher are added only on the first pass, while the title, item id and
            // product id are re-read on every pass.
            if (extras.containsKey(productNameString) && !(extras.containsKey("isHeader"))) {
                if (isSekaliAja) {

                    // For a product named Shoes this gives "Produk:
                    // <b><i><u>Shoes</u></i></b><br/><br/>\n\n". Html.fromHtml turns it into the
                    // plain prefix, the styled name and the line breaks.
                    defMessage = tagBold + "<b>" +
                            "<i>" +
                            "<u>"+extras.getString(productNameString)+"</u>" +
                            "</i>" +
                            "</b>" +
                            "<br/>" +
                            "<br/>\n\n";

                    normalDefString = Html.fromHtml(defMessage).toString();

                    // The rendered Spanned is placed in the input, so the user types after the
                    // header.
                    newChatText.setText(Html.fromHtml(defMessage));

                    // keeps the product header at the start of the input
                    newChatTextWatcher = new TextWatcher() {
                        // Full input text captured just before each edit, used to rebuild the
                        // input when an edit cuts into the header.
                        private String old = "";
                        private String currentText="";
                        // Last inserted character, or a space when the edit only deleted text.
                        private char currentChar;
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            old = s.toString();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // count is the number of characters inserted at start; zero means a
                            // pure deletion, which is recorded as a space.
                            if(count!=0){
                                currentChar=s.charAt(start);
                            }else{
                                currentChar=' ';
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // If an edit leaves the input no longer starting with the rendered
                            // header, the input is rebuilt from defMessage, the pre-edit text from
                            // index normalDefString.length()-1 onward, and currentChar. With a
                            // 20-character header, old.substring(19) is kept. The watcher removes
                            // itself around setText so its own change does not re-enter it, then
                            // moves the cursor to the end.
                            if(!s.toString().startsWith(Html.fromHtml(defMessage).toString())){
                                        newChatText.removeTextChangedListener(this);

                                currentText = old.substring(normalDefString.length()-1,old.length());
                                newChatText.setText(Html.fromHtml(defMessage+currentText+currentChar));
                                newChatText.setSelection(newChatText.getText().length());
                                newChatText.addTextChangedListener(this);
                            }
                        }
                    };
                    newChatText.addTextChangedListener(newChatTextWatcher);
                    isSekaliAja=false;
                    // Pulls new messages from the server without reloading afterwards. The rows
                    // loaded further down come from the store as it is at this moment.
                    getDataFromDatabase(false);
                }

                // Re-read on every pass. The title and item id are overwritten below by the newest
                // stored row when the conversation has rows.
                judulPesan = extras.getString(productNameString);
                itemid = extras.getString("ItemId");
                productid = extras.getString(productIdString);

            } else {
                // Without product extras, the adapter receives empty values. The header watcher,
                // if still attached, then accepts any text, because every string starts with the
                // empty defMessage.
                itemIdGeneral = "";
                defMessage = "";
            }

        }

        Log.d("MessageDetailActivity", UserStorage.getStorage(this).getUserID());
        Log.d("MessageDetailActivity", "senderid " + senderid);


        // Everything that loads rows needs the partner id. Without a "senderid" extra the list is
        // left as it was and only the listeners below are bound again.
        if(senderid != null){
            // A new helper on each pass. setreadstatus and later local deletes and status updates
            // use whichever helper was assigned last.
            sqlHelper = new MessageSqlHelper(this);
            String userid = UserStorage.getStorage(this).getUserID();
            chatList = sqlHelper.getChatList(senderid, userid);

            setreadstatus(chatList);

            NotificationManager nm = (NotificationManager)getSystemService(MessageDetailActivity.this.NOTIFICATION_SERVICE);
            // Cancels the notification whose tag is "senderid" followed by the partner id and the
            // user id, with id 0.
            nm.cancel("senderid"+ senderid + UserStorage.getStorage(MessageDetailActivity.this).getUserID() ,0);

            // when receiver is not openned , try to find back receiver chatlist

            if(chatList.size() == 0 && extras.containsKey("receiverid")) {
                // Fallback query using the "receiverid" extra and the partner id, tried only when
                // the first query returns nothing. A non-null senderid already means the intent
                // has extras.
                chatList = sqlHelper.getChatList(extras.getString("receiverid"), senderid);
            }

            // A new adapter on every call. It holds the current chatList and collects image URLs
            // once, in its constructor.
            adapter = new ChatAdapter(MessageDetailActivity.this, 0, chatList,itemIdGeneral,defMessage);
            chatListView.setAdapter(adapter);

            if (chatList.size() > 0){
                // Title and item id follow the newest row; with 3 rows that is index 2. itemid
                // takes that row's parentid.
                judulPesan = chatList.get(chatList.size() -1).getMessagetitle();
                itemid = chatList.get(chatList.size() -1).getParentid();
                // add the top header information
                for(BoleciMessage bm : chatList){

                    String currentUserid = UserStorage.getStorage(MessageDetailActivity.this).getUserID().toString();
                    // Only the first row is examined, because the loop breaks after one pass. If
                    // someone else wrote it, its sender fields name the partner; if the user wrote
                    // it, its receiver fields do. parentid comes from the same row.
                    if (!bm.getSenderid().equalsIgnoreCase(currentUserid)) {
                        senderNamex = bm.getSendername();
                        receiverImageUrlx = bm.getSenderImageUrl();
                        senderNameTitle.setText(bm.getSendername());
                        parentid = bm.getParentid();

                    } else {
                        senderNamex = bm.getReceiverName();
                        receiverImageUrlx = bm.getReceiverImage();
                        senderNameTitle.setText(bm.getReceiverName());
                        parentid = bm.getParentid();
                    }
                    break;
                }

            }

            // Posted so that scrolling to the last row happens after the new adapter's rows are
            // laid out.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            });

        }

        // These listeners are set again on every call. Each setter replaces the earlier listener,
        // so they do not pile up.
        executeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendExecute();
            }
        });

        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press opens the delete confirmation for the pressed row.
                showPopupConfirmation(position);
                return false;
            }
        });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with send status "0" react to taps. resend shows its dialog, and
                // initChatData reloads at once, before the user answers.
                String statusStatic = chatList.get(position).getSendstatus();
                if (statusStatic != null && statusStatic.equalsIgnoreCase("0")) {
                        resend(position);
                        initChatData();
                }
            }
        });
    }

    /**
     * Fetches messages newer than the stored last-update marker from the server, writes them into
     * the local store and saves the reply's "servertime" as the next marker. A null or empty
     * marker is sent as "0". When isInitChatAfter is true the screen is then reloaded from the
     * store. Replies that are not a JsonObject are ignored, JSON errors are only printed, and a
     * failed request shows a toast.
     */
    private void getDataFromDatabase(final boolean isInitChatAfter){

        String daftar = NotificationStorage.getStorage(this).getLastUpdateMess();

        if(daftar == null || daftar.equalsIgnoreCase("")){
            daftar = "0";

        }
        String userid = UserStorage.getStorage(this).getUserID();

        IONGetMessage.getMessage(this, userid, daftar,
                new IONGetMessage.IONGetMessageCallback() {
                    @Override
                    public void callbackSuccess(Object data) {

                        if(data instanceof JsonObject){

                            try {
                                // The Gson JsonObject is re-parsed through its string form as an
                                // org.json object to reach the "data" array. optJSONArray returns
                                // null if that key is missing.
                                JSONObject a = new JSONObject(data.toString());
                                JSONArray data2 = a.optJSONArray("data");

                                saveToLocalData(data2);

                                Long.valueOf(System.currentTimeMillis()/1000);

                                // servertime becomes the cursor for the next fetch. optString
                                // returns an empty string when it is absent, and the next call
                                // turns that back into "0".
                                NotificationStorage.getStorage(MessageDetailActivity.this).setLastUpdateMess(a.optString("servertime"));



                                if(isInitChatAfter) {
                                    initChatData();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void callbackProgress(long downloaded, long total) {
                        Log.d("MessageDetailActivity","getmessage progress detail downloaded = "+downloaded+", total="+total);
                    }

                    @Override
                    public void callbackFailed(String errorMessage) {

                        Toast.makeText(MessageDetailActivity.this,
                                "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Replaces sqlHelper with a new helper before saving the array, so later local reads and
     * writes in this class use the replacement.
     */
    private void saveToLocalData(JSONArray daftar){


        sqlHelper = new MessageSqlHelper(this);
        sqlHelper.saveToLocalData(daftar);

    }


    /**
     * A ArrayAdapter for custom view where listview made of message list
     *
     *
     * */
    private class ChatAdapter extends ArrayAdapter<BoleciMessage> {

        /**
         * Same list object the activity passed in, so rows added to chatList by sendExecute appear
         * here after notifyDataSetChanged. The initial empty list is replaced in the constructor.
         */
        private ArrayList<BoleciMessage> thisAdapterMessage = new ArrayList<BoleciMessage>();
        private Context thisContext ;
        /**
         * URLs of the image attachments in the conversation, in list order. It is passed to the
         * full-screen preview so the user can move between them.
         */
        private ArrayList<String> imageList;

        /**
         * The image URL list is built once here. Image messages that arrive later are included
         * only after initChatData creates a new adapter.
         */
        public ChatAdapter(Context context, int resourceId,
                           ArrayList<BoleciMessage> chatList,String itemIdGeneral,String defMessage) {
            super(context, resourceId, chatList);
            thisAdapterMessage = chatList;
            thisContext = context;
            setImageList();
        }

        @Override
        public int getCount() {
            // Counts the held list, which is the same object as the activity's chatList at
            // construction time.
            return thisAdapterMessage.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Binds one row. Rows are recycled through the ViewHolder tag, so every visibility and
         * listener changed for one message must be reset for the next one. boundPosition records
         * the position the row currently shows, for async callbacks to check. Message type "1"
         * fills the isRight side and any other type fills the opposite side.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewHolder holder = new ViewHolder();

            if (row == null) {
                row = View.inflate(thisContext, R.layout.boleci_chat_items, null);

                //init Holder
                setViewHolder(holder, row);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            holder.boundPosition = position;
            String clockstring = "";

            // Stored timestamps are epoch seconds. They are multiplied by 1000 for Date and
            // formatted in the device time zone; "60" shows one minute after the epoch in local
            // time. A null timestamp leaves the label empty.
            if (thisAdapterMessage.get(position).getTimeStamp() != null) {
                TimeZone tz = Calendar.getInstance().getTimeZone();

                SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                sfd.setTimeZone(tz);
                long isactivereview = Long.parseLong(thisAdapterMessage.get(position).getTimeStamp());

                clockstring = (sfd.format(new Date(isactivereview * 1000)));
            }

            Log.d("MessageDetailActivity", thisAdapterMessage.get(position) + " message: " + thisAdapterMessage.get(position).getMessageContent());

            String chatContent = thisAdapterMessage.get(position).getMessageContent();
            if(thisAdapterMessage.get(position).getMessageType().equalsIgnoreCase("1")){
                //right chat

                Log.d("MessageDetailActivity", "thisAdapterMessage->getMessageContent()"+thisAdapterMessage.get(position).getMessageContent());

                // Header messages get the styled rendering from returnSpecialString; any other
                // text is shown exactly as stored.
                if(chatContent.startsWith(tagBold)){
                    holder.textKanan.setText(returnSpecialString(chatContent));
                }else{
                    holder.textKanan.setText(chatContent);
                }

                holder.timestampKanan.setText(clockstring);
                holder.containerKanan.setBackgroundResource(R.drawable.bubblechat_darikita);
                holder.imageFailed.setVisibility(View.GONE);
                holder.timestampKanan.setVisibility(View.VISIBLE);
                holder.pendingBar.setVisibility(View.GONE);
                // Sets up the product card or image attachment for this side after the text is
                // placed.
                checkPRoductId(holder,position,true);

                String statusStatic = thisAdapterMessage.get(position).getSendstatus();

                // Failed rows show the failed bubble and icon instead of the time and spinner.
                if (statusStatic != null && statusStatic.equalsIgnoreCase("0")) {
                    holder.containerKanan.setBackgroundResource(R.drawable.bubblechat_darikita_gagal);
                    holder.imageFailed.setVisibility(View.VISIBLE);
                    holder.timestampKanan.setVisibility(View.GONE);
                    holder.pendingBar.setVisibility(View.GONE);
                }

                // Pending rows show a spinner instead of the time. A row pending for 300 seconds
                // or more is treated as failed: with stamp 1000 and now 1300, the difference is
                // 300, so the store and the in-memory row switch to "0" and the failed bubble
                // appears. At now 1299 the spinner stays.
                if (statusStatic != null && statusStatic.equalsIgnoreCase("2")) {

                    holder.timestampKanan.setVisibility(View.GONE);
                    long currentTime = System.currentTimeMillis()/1000;
                    long startTIme = Long.valueOf(thisAdapterMessage.get(position).getTimeStamp());

                    // pending messages older than this many seconds are marked as failed
                    int pendingCheck = 300;
                    if((currentTime-startTIme)>= pendingCheck){
                        new MessageSqlHelper(MessageDetailActivity.this)
                                .updateSendStatus("customid",thisAdapterMessage.get(position).getCustomid());
                        thisAdapterMessage.get(position).setSendstatus("0");
                        holder.containerKanan.setBackgroundResource(R.drawable.bubblechat_darikita_gagal);
                        holder.imageFailed.setVisibility(View.VISIBLE);
                    }else{
                        holder.pendingBar.setVisibility(View.VISIBLE);
                    }


                }

                // Only one side's container is visible per row, which matters because recycled
                // rows may have shown the other side.
                holder.containerKiri.setVisibility(View.GONE);
                holder.containerKanan.setVisibility(View.VISIBLE);
            }else{
                //left chat

                Log.d("MessageDetailActivity", thisAdapterMessage.get(position).getMessageContent());

                if(chatContent.startsWith(tagBold)){
                    holder.textKiri.setText(returnSpecialString(chatContent));
                }else{
                    holder.textKiri.setText(chatContent);
                }

                holder.timestampKiri.setText(clockstring);
                holder.containerKanan.setVisibility(View.GONE);
                holder.containerKiri.setVisibility(View.VISIBLE);
                holder.imageFailed.setVisibility(View.GONE);

                checkPRoductId(holder,position,false);
            }
            return row;
        }

        /**
         * Method untuk memodifikasi string pesan dengan judul produk menjadi {@link Spanned}
         *
         * @param messages String message
         *
         * @return Spanned object after convert string
         */
        private Spanned returnSpecialString(String messages){
            // Splits at the first newline only. "Produk: Shoes\nhi\nthere" gives ["Produk: Shoes",
            // "hi\nthere"]. The name is cut after the 8-character prefix, producing "Produk:
            // <b><i><u>Shoes</u></i></b><br/><br/>hi<br/>there". A message with no newline gets
            // just the styled name.
            String[] chatContent = messages.split("\n",2);
            String finalContent = tagBold +"<b>" +
                                    "<i>" +
                                    "<u>"+chatContent[0].substring(tagBold.length())+"</u>" +
                                    "</i>" +
                                    "</b>";

            // The first part is blanked because it is already in finalContent, and the loop
            // appends what remains. The two breaks are added only when text follows the first
            // newline.
            chatContent[0] = "";
            if(chatContent.length > 1){
                finalContent += "<br/>" +
                        "<br/>";
            }

            for(String x:chatContent){
                finalContent += x;
            }

            // Remaining newlines become <br/>, because fromHtml would otherwise fold them into
            // spaces like ordinary HTML whitespace.
            finalContent = finalContent.replace("\n","<br/>");

            Log.d("MessageDetailActivity","returnSpecialString messagechat = "+finalContent);


            return Html.fromHtml(finalContent);
        }
        /**
         * Shows loading text and the placeholder, then requests the product by id. The result is
         * cached on the message so later binds skip the request, and only then drawn into the row,
         * if the row still shows this position. A sold-out product shows its label. The task is
         * recorded so onDestroy can cancel it.
         */
        private void getSingleItem(final ImageView imgview,final String productId,
                                   final View loadingView,
                                   final View soldOutContainer,final int position,
                                   final ViewHolder holder,final boolean isRight){

            //set loading text
            setTextForLoadingProduct(holder,isRight);

            //set image to loader
            loadImagePicasso(null,imgview,loadingView);

            AsyncTask asyncTask = new HTTPTransportGetSingleItem(MessageDetailActivity.this, productId, new UiHandler() {
                @Override
                public void onChange(Type type, Object data) {
                    if(type==Type.success){
                        Product p = (Product) data;

                        //set product into receiver message
                        thisAdapterMessage.get(position).setproductPreview(p);
                        // The product is cached before this check. Even if the row was recycled to
                        // another position meanwhile, the next bind of this message uses the cache
                        // instead of a new request.
                        if(holder.boundPosition!=position){return;}

                        loadingView.setVisibility(View.VISIBLE);

                        //if there is imgURL available
                        if(checkCurrentImgUrl(p)){
                            // The first draw after fetching loads the thumbnail URL; cached binds
                            // in checkPRoductId load imgURL instead.
                            String currentImgUrl = p.productPhoto.thumbImgURL;
                            //load into the image cell
                            loadImagePicasso(currentImgUrl,imgview,loadingView);
                            //add texttoview
                            setTextFromProduct(holder,position,isRight);
                        }else{
                            //no image
                            loadingView.setVisibility(View.GONE);
                            loadImagePicasso(null, imgview, loadingView);
                            setTextFromProduct(holder,position,isRight);
                        }

                        //check status of product
                        if(p.isSoldOut==1){
                            //sold out
                            soldOutContainer.setVisibility(View.VISIBLE);
                        }else{
                            soldOutContainer.setVisibility(View.GONE);
                        }

                    }else if(type==Type.error){
                        //set product error
                        thisAdapterMessage.get(position).setproductPreview(getProductErrorOrDeleted());
                        if(holder.boundPosition!=position){return;}

                        loadImagePicasso(null, imgview,loadingView);
                        loadingView.setVisibility(View.GONE);
                        //set text to error text
                        setTextForEmptyProduct(holder,isRight);
                    }
                }
            }).execute();

            // Only a weak reference is kept. A finished task can be collected, and onDestroy
            // cancels the ones still running.
            reloadList.add(new WeakReference<>(asyncTask));
        }

        /**
         * Tries Picasso's cache only first, through NetworkPolicy.OFFLINE. If that fails, it
         * retries with the network allowed and shows the loading drawable on error. The loading
         * view is hidden when either attempt succeeds. A null link sets only the placeholder,
         * without a request.
         */
        private void loadImagePicasso(final String imgLink, final ImageView view, final View loadingView){
            Picasso.with(MessageDetailActivity.this).load(imgLink)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.loadingfoto)
                    .into(view, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Picasso.with(MessageDetailActivity.this)
                                    .load(imgLink).placeholder(R.drawable.loadingfoto)
                                    .error(R.drawable.loadingfoto)
                                    .into(view, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            loadingView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });

                        }
                    });
        }

        private void setTextFromProduct(ViewHolder holder,int position,boolean isRight){

            // The price line is the formatted price, a slash and minSatuan. The description slot
            // shows a fixed label rather than the product description.
            String titleProd = thisAdapterMessage.get(position).getproductPreview().name;
            String descProd = Utils.priceForLong(thisAdapterMessage.get(position).getproductPreview().price)+" / "+
                    thisAdapterMessage.get(position).getproductPreview().minSatuan;

            if(isRight){
                holder.titleProdPreviewRight.setText(titleProd);
                holder.descProdPreviewRight.setText("Lihat detail...");
                holder.priceProdPreviewRight.setText(descProd);
            }else{
                holder.titleProdPreviewLeft.setText(titleProd);
                holder.descProdPreviewLeft.setText("Lihat detail...");
                holder.priceProdPreviewLeft.setText(descProd);
            }

        }

        /**
         * Shown while getSingleItem waits for the product lookup.
         */
        private void setTextForLoadingProduct(ViewHolder holder,boolean isRight){
            if(isRight){
                holder.titleProdPreviewRight.setText("Loading");
                holder.descProdPreviewRight.setText("Loading");
                holder.priceProdPreviewRight.setText("Loading");
            }else{
                holder.titleProdPreviewLeft.setText("Loading");
                holder.descProdPreviewLeft.setText("Loading");
                holder.priceProdPreviewLeft.setText("Loading");
            }

        }

        /**
         * Shown when the product lookup fails, with a price text of "0".
         */
        private void setTextForEmptyProduct(ViewHolder holder,boolean isRight){
            if(isRight){
                holder.titleProdPreviewRight.setText("Tidak Tersedia");
                holder.descProdPreviewRight.setText("Produk tidak tersedia");
                holder.priceProdPreviewRight.setText("0");
            }else{
                holder.titleProdPreviewLeft.setText("Tidak Tersedia");
                holder.descProdPreviewLeft.setText("Produk tidak tersedia");
                holder.priceProdPreviewLeft.setText("0");
            }

        }
        /**
         * Product cached on a message whose lookup failed, with zero price and stock. Binds that
         * use the cache show its "not available" name without another request.
         */
        private Product getProductErrorOrDeleted(){
            Product p = new Product();
            p.description = "Produk tidak tersedia";
            p.minSatuan = " - ";
            p.boleciStock = (long)0;
            p.name = "Tidak tersedia";
            p.price = (long)0;
            p.minSatuan=" - ";
            return p;
        }

        /**
         * true only when the photo object exists and its imgURL is non-null and non-empty;
         * thumbImgURL is not checked.
         */
        private boolean checkCurrentImgUrl(Product p){
            return p.productPhoto !=null && p.productPhoto.imgURL!=null &&
                    !p.productPhoto.imgURL.isEmpty();
        }
        /**
         * Resets a recycled row before checkPRoductId. It clears the container click listeners and
         * shows both preview blocks and text views. The sold-out labels are then shown only when
         * the cached product has isSoldOut equal to 1.
         */
        private void setDefaultVisibility(ViewHolder holder,int position){

            if(holder.containerKanan != null){
                holder.containerKanan.setOnClickListener(null);
            }
            if(holder.containerKiri != null){
                holder.containerKiri.setOnClickListener(null);
            }
            if(holder.linearLayoutRightPreview != null){
                holder.linearLayoutRightPreview.setVisibility(View.VISIBLE);
            }
            if(holder.linearLayoutLeftPreview != null){
                holder.linearLayoutLeftPreview.setVisibility(View.VISIBLE);
            }

            if(holder.textKanan != null) {
                holder.textKanan.setVisibility(View.VISIBLE);
            }
            if(holder.textKiri != null) {
                holder.textKiri.setVisibility(View.VISIBLE);
            }

            if(holder.tvSoldOutLeft != null){
                holder.tvSoldOutLeft.setVisibility(View.GONE);
            }
            if(holder.tvSoldOutRight != null){
                holder.tvSoldOutRight.setVisibility(View.GONE);
            }
            if(thisAdapterMessage.get(position).getproductPreview() != null){
                if(thisAdapterMessage.get(position).getproductPreview().isSoldOut == 1){
                    //show sold out label
                    holder.tvSoldOutRight.setVisibility(View.VISIBLE);
                    holder.tvSoldOutLeft.setVisibility(View.VISIBLE);
                }else{
                    holder.tvSoldOutRight.setVisibility(View.GONE);
                    holder.tvSoldOutLeft.setVisibility(View.GONE);
                }
            }else{
                holder.tvSoldOutRight.setVisibility(View.GONE);
                holder.tvSoldOutLeft.setVisibility(View.GONE);
            }
        }
        /**
         * Chooses one of three layouts for the given side. A non-URL product id gives a product
         * card that opens the product detail screen. A URL gives a large image attachment that
         * opens the full-screen preview. An empty id hides the preview block.
         */
        private void checkPRoductId(ViewHolder holder,int position,boolean isRightParam){

            setDefaultVisibility(holder,position);

            // Product-card case: the id is present and not a URL. The cached product is used if
            // there is one; otherwise getSingleItem fetches it.
            if(holder.containerKanan != null && productIdNotEmpty(position) && !productIsUrl(position) && isRightParam){
                holder.containerKanan.setOnClickListener(getOnclick(position));

                if(holder.prodPrevLinearTextRight!=null){holder.prodPrevLinearTextRight.setVisibility(View.VISIBLE);}

                setPictureSize(holder.imageRightChatPreview, false);

                if(holder.linearLayoutRightPreview != null ) {

                    //check if there is no data on productPreview.
                    if(thisAdapterMessage.get(position).getproductPreview()==null ) {
                        getSingleItem(holder.imageRightChatPreview,
                                        thisAdapterMessage.get(position).getProductId(),
                                        holder.loadingViewRight,
                                        holder.tvSoldOutRight,
                                        position,
                                        holder,
                                        isRightParam);
                    }else{
                        if(checkCurrentImgUrl(thisAdapterMessage.get(position).getproductPreview())){
                            loadImagePicasso(thisAdapterMessage.get(position).getproductPreview().productPhoto.imgURL,
                                    holder.imageRightChatPreview,holder.loadingViewRight);
                        }else{
                            loadImagePicasso(null,holder.imageRightChatPreview, holder.loadingViewRight);
                        }
                        setTextFromProduct(holder,position,isRightParam);
                    }

                }
            }else if(productIdNotEmpty(position) && productIsUrl(position) && isRightParam){
                // Image case: the product id holds the image URL itself. The text and card details
                // are hidden, and the picture is sized to half the screen width.
                holder.containerKanan.setOnClickListener(getClickListenerPreviewImage(thisAdapterMessage.get(position).getProductId()));
                if(holder.prodPrevLinearTextRight!=null){holder.prodPrevLinearTextRight.setVisibility(View.GONE);}
                if(holder.textKanan != null) {
                    holder.textKanan.setVisibility(View.GONE);
                }
                setPictureSize(holder.imageRightChatPreview,true);
                loadImagePicasso(thisAdapterMessage.get(position).getProductId(),holder.imageRightChatPreview,holder.loadingViewRight);

            }else if(isRightParam)
                if(holder.linearLayoutRightPreview != null) {
                // No product id, so the preview block is hidden for this side.
                holder.linearLayoutRightPreview.setVisibility(View.GONE);
            }

            /*Block for setting left side View*/
            if(holder.containerKiri != null && productIdNotEmpty(position) && !productIsUrl(position) && !isRightParam){

                // Same three cases as above, applied to the views of the other side when
                // isRightParam is false.
                holder.containerKiri.setOnClickListener(getOnclick(position));

                if(holder.prodPrevLinearTextLeft!=null){holder.prodPrevLinearTextLeft.setVisibility(View.VISIBLE);}

                setPictureSize(holder.imageLeftChatPreview, false);

                if(holder.linearLayoutLeftPreview != null){

                    //check if there is no data on productPreview.
                    if(thisAdapterMessage.get(position).getproductPreview()==null ) {

                        getSingleItem(holder.imageLeftChatPreview,
                                thisAdapterMessage.get(position).getProductId(),
                                holder.loadingViewLeft,
                                holder.tvSoldOutLeft,position,holder,isRightParam);



                    }else{
                        if(checkCurrentImgUrl(thisAdapterMessage.get(position).getproductPreview())){
                            loadImagePicasso(thisAdapterMessage.get(position).getproductPreview().productPhoto.imgURL,
                                    holder.imageLeftChatPreview,holder.loadingViewLeft);
                        }else{
                            loadImagePicasso(null,holder.imageLeftChatPreview, holder.loadingViewLeft);
                        }
                        setTextFromProduct(holder,position,isRightParam);
                    }
                }
            }else if(productIdNotEmpty(position) && productIsUrl(position) && !isRightParam){
                holder.containerKiri.setOnClickListener(getClickListenerPreviewImage(thisAdapterMessage.get(position).getProductId()));

                if(holder.prodPrevLinearTextLeft!=null){holder.prodPrevLinearTextLeft.setVisibility(View.GONE);}

                if(holder.textKiri != null) {
                    holder.textKiri.setVisibility(View.GONE);
                }
                setPictureSize(holder.imageLeftChatPreview, true);
                loadImagePicasso(thisAdapterMessage.get(position).getProductId(),holder.imageLeftChatPreview,holder.loadingViewLeft);


            }else if(!isRightParam)
                if(holder.linearLayoutLeftPreview != null){
                holder.linearLayoutLeftPreview.setVisibility(View.GONE);
            }

        }

        /**
         * Opens ProductDetailActivity with the message's product id under "detail_item_key". The
         * id is read at tap time from the adapter's list.
         */
        private View.OnClickListener getOnclick(final int positionA){
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MessageDetailActivity.this,ProductDetailActivity.class);
                    intent.putExtra("detail_item_key", thisAdapterMessage.get(positionA).getProductId());
                    startActivity(intent);

                }
            };
        }
        //opens the tapped image in the full screen preview fragment
        private View.OnClickListener getClickListenerPreviewImage(final String imgurl){
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the soft keyboard first when some view has focus, so it does not cover
                    // the preview.
                    if(thisContext!= null){
                        View view = ((Activity)thisContext).getCurrentFocus();
                        if(view!=null){
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                        }
                    }
                    final View holderFragment = (View) findViewById(R.id.picPreviewFragmentHolder);

                    if (holderFragment != null){
                        holderFragment.setVisibility(View.VISIBLE);

                        // Consumes every touch on the holder, so taps do not reach the list
                        // underneath while the preview is open.
                        holderFragment.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentImagePreview fl = new FragmentImagePreview();

                    Bundle b = new Bundle();
                    ArrayList<String> imglist = getImageList();
                    // The image list is attached only when it is non-empty; the tapped URL is
                    // always passed.
                    if(imglist.size()>0) {
                        b.putStringArrayList("imglist", imglist);
                    }
                    b.putString("imgurl",imgurl);
                    fl.setArguments(b);

                    FragmentTransaction ft = fm.beginTransaction();

                    ft.setCustomAnimations(R.anim.zoom_in,R.anim.zoom_out);

                    // replace swaps out any preview already shown. The zoom animations play on
                    // enter and exit, and removeFragmentIfAny removes the fragment again on back.
                    ft.replace(R.id.picPreviewFragmentHolder, fl).commit();

                }
            };
        }

        //collects image urls from messages when adapter created
        private void setImageList(){

            // Built only once, on the first call. Ids that pass both productIdNotEmpty and
            // productIsUrl are collected in list order.
            if(imageList==null) {
                imageList = new ArrayList<>();

                for (int i = 0; i < thisAdapterMessage.size(); i++) {
                    if (productIdNotEmpty(i) && productIsUrl(i)) {
                        imageList.add(thisAdapterMessage.get(i).getProductId());
                    }
                }
            }
        }
        private ArrayList<String> getImageList(){
            return imageList;
        }
        /**
         * true when the product id is neither null nor empty; compared case-insensitively with "".
         */
        private boolean productIdNotEmpty(int position){
            return thisAdapterMessage.get(position).getProductId()!=null &&
                    !thisAdapterMessage.get(position).getProductId().equalsIgnoreCase("");
        }
        /**
         * true makes a square half the screen width, so a 1080-pixel-wide display gives 540 by
         * 540. false uses the fixed preview dimension for both sides. A null view is ignored.
         */
        private void setPictureSize(ImageView imageView,boolean isTrue){
            if(imageView==null){return;}
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if(isTrue) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = (size.x / 2);
                params.height = (size.x / 2);
            }else{
                params.height = (int)getResources().getDimension(R.dimen.image_chat_preview_size);
                params.width = (int) getResources().getDimension(R.dimen.image_chat_preview_size);
            }
        }

        /**
         * Uses URLUtil.isValidUrl, which accepts a value with a recognised scheme such as http or
         * https. A plain numeric product id like "12345" returns false.
         */
        private boolean productIsUrl(int position){
            return URLUtil.isValidUrl(thisAdapterMessage.get(position).getProductId());
        }
        /**
         *
         * Binds the row views into the view holder for ChatAdapter
         *
         * @see #getView(int, android.view.View, android.view.ViewGroup)
         * */
        private void setViewHolder(ViewHolder viewHolder,View rootView){
            // Called once per inflated row. Recycled rows reuse these lookups through the view
            // tag.
            viewHolder.textKiri = (TextView) rootView.findViewById(R.id.textkiri);
            viewHolder.textKanan = (TextView) rootView.findViewById(R.id.textkanan);
            viewHolder.containerKiri = (LinearLayout) rootView.findViewById(R.id.containerkiri);
            viewHolder.containerKanan = (LinearLayout) rootView.findViewById(R.id.containerkanan);
            viewHolder.timestampKiri = (TextView) rootView.findViewById(R.id.textkiritimestamp);
            viewHolder.timestampKanan = (TextView) rootView.findViewById(R.id.textkanantimestamp);
            viewHolder.imageFailed = (ImageView) rootView.findViewById(R.id.imageFailed);
            viewHolder.pendingBar = (ProgressBar) rootView.findViewById(R.id.pendingBar);
            viewHolder.linearLayoutLeftPreview = (LinearLayout) rootView.findViewById(R.id.linearLayoutPreviewLeft);
            viewHolder.linearLayoutRightPreview = (LinearLayout) rootView.findViewById(R.id.linearLayoutPreviewRight);
            viewHolder.prodPrevLinearTextLeft = (LinearLayout) rootView.findViewById(R.id.prodPrevLinearTextLeft);
            viewHolder.prodPrevLinearTextRight = (LinearLayout) rootView.findViewById(R.id.prodPrevLinearTextRight);
            viewHolder.imageRightChatPreview = (ImageView) rootView.findViewById(R.id.imageChatPreviewRight);
            viewHolder.loadingViewRight = (ProgressBar)rootView.findViewById(R.id.loadingViewRight);
            viewHolder.imageLeftChatPreview = (ImageView) rootView.findViewById(R.id.imageChatPreviewLeft);
            viewHolder.loadingViewLeft = (ProgressBar)rootView.findViewById(R.id.loadingViewLeft);
            viewHolder.tvSoldOutRight = (TextView)rootView.findViewById(R.id.tvSoldOutRight);
            viewHolder.tvSoldOutLeft = (TextView)rootView.findViewById(R.id.tvSoldOutLeft);
            viewHolder.titleProdPreviewLeft = (TextView)rootView.findViewById(R.id.titleProdPreviewLeft);
            viewHolder.descProdPreviewLeft = (TextView)rootView.findViewById(R.id.descProdPreviewLeft);
            viewHolder.titleProdPreviewRight = (TextView)rootView.findViewById(R.id.titleProdPreviewRight);
            viewHolder.descProdPreviewRight = (TextView)rootView.findViewById(R.id.descProdPreviewRight);
            viewHolder.priceProdPreviewRight = (TextView)rootView.findViewById(R.id.priceProdPreviewRight);
            viewHolder.priceProdPreviewLeft = (TextView)rootView.findViewById(R.id.priceProdPreviewLeft);
            viewHolder.hiddenRightChatItemId = (TextView)rootView.findViewById(R.id.hiddenRightChatItemId);
            viewHolder.hiddenLeftChatItemId = (TextView)rootView.findViewById(R.id.hiddenLeftChatItemId);
        }
        /**
         * Cached view references for one chat row. Each row holds views for both sides, and
         * getView shows one side and hides the other.
         */
        private class ViewHolder {
            //left text area
            TextView textKiri;
            LinearLayout containerKiri;
            TextView timestampKiri;
            LinearLayout linearLayoutLeftPreview;

            ImageView imageLeftChatPreview;
            LinearLayout prodPrevLinearTextLeft;
            TextView titleProdPreviewLeft;
            TextView priceProdPreviewLeft;
            TextView descProdPreviewLeft;
            TextView hiddenLeftChatItemId;
            ProgressBar loadingViewLeft;

            //right text area
            TextView textKanan;
            LinearLayout containerKanan;
            TextView timestampKanan;
            LinearLayout linearLayoutRightPreview;

            ImageView imageRightChatPreview;
            LinearLayout prodPrevLinearTextRight;
            TextView titleProdPreviewRight;
            TextView priceProdPreviewRight;
            TextView descProdPreviewRight;
            TextView hiddenRightChatItemId;
            ProgressBar loadingViewRight;

            //product sold out
            TextView tvSoldOutLeft;
            TextView tvSoldOutRight;

            //send status
            ImageView imageFailed;
            ProgressBar pendingBar;

            //position this row is currently bound to
            int boundPosition;
        }
    }
    /**
     * Creates a new preview callback and watcher and attaches the watcher. Each call replaces the
     * fields, so the previous watcher must already be detached, as sendExecute does; otherwise
     * both stay attached.
     */
    private void addWatcherPreview(){
        initCallback();
        setWatcherPreview();

        if (newChatText != null) {
            newChatText.addTextChangedListener(newChatTextLinkPreview);
        }
    }

    /**
     * onPre hides the preview when a crawl starts. onPos hides the loading view and either hides
     * the preview or fills it with the first image, the title and the description.
     */
    private void initCallback(){
        callbackLink = new LinkPreviewCallback() {
            @Override
            public void onPre() {
                if(previewLinearLayout != null){
                    previewLinearLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {
                if(newChatLoading != null){
                    newChatLoading.setVisibility(View.GONE);
                }

                // No preview when the crawler reports nothing or the final URL is empty.
                if (isNull || sourceContent.getFinalUrl().equals("")) {
                    if(previewLinearLayout != null){
                        previewLinearLayout.setVisibility(View.GONE);
                    }
                } else {

                    if(previewLinearLayout != null){
                        previewLinearLayout.setVisibility(View.VISIBLE);
                    }

                    if (previewImage != null) {
                        UrlImageViewHelper.setUrlDrawable(previewImage, sourceContent.getImages().get(0));
                    }

                    if(previewTitle != null){
                        previewTitle.setText(sourceContent.getTitle());
                    }

                    if(previewDescription != null){
                        previewDescription.setText(sourceContent.getDescription());
                    }
                }
            }
        };
    }

    /**
     * Builds a debounced watcher that asks UtilCrawler for a link preview of the whole input text
     * after typing pauses for delay milliseconds.
     */
    private void setWatcherPreview(){

        crawler = new UtilCrawler();

        newChatTextLinkPreview = new TextWatcher() {
            private Handler crawlerHandler;
            private Runnable runnable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // The first edit creates the handler and runnable and schedules the crawl. Later
                // edits remove the pending run and schedule it again, so the crawl runs delay
                // milliseconds after the last keystroke. Edits at 0, 300 and 600 ms give a single
                // crawl at 1300 ms.
                if(crawlerHandler == null || runnable==null){
                    crawlerHandler = new Handler();

                    runnable = new Runnable() {
                        @Override
                        public void run() {

                            if (crawler != null && callbackLink != null ) {
                                // The text is read when the runnable runs, not when it was
                                // scheduled, so the crawl sees the input as it stands after the
                                // pause.
                                crawler.makePreview(callbackLink,s.toString());
                            }
                        }
                    };

                    crawlerHandler.postDelayed(runnable, delay);
                }else{
                    crawlerHandler.removeCallbacks(runnable);
                    crawlerHandler.postDelayed(runnable, delay);
                }
            }
        };
    }
}
