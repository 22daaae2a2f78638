/*
 * Drives MessageDetailActivity against the test server's store. Each test seeds users, messages
 * and items through Chats and signs in. It opens the chat through the inbox or a launch intent,
 * then checks both the screen and the server's messages. Sending goes through the input box and
 * the send button. Read state, threading, resending after a failed send, deletion, product cards,
 * gallery photos, photo preview and link preview each get their own test. Pictures serves the
 * picked files to CustomGallery under the media store authority, and photos() filters the store
 * for sent images.
 */
package com.selroren.boleci.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MessageDetailActivity;
import com.selroren.boleci.activity.MessageListActivity;
import com.selroren.boleci.activity.ProductDetailActivity;
import com.selroren.boleci.component.CustomGallery;
import com.selroren.boleci.data.BoleciMessage;
import com.selroren.boleci.fragment.FragmentImagePreview;
import com.selroren.boleci.sql.MessageSqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chat screen: reading, replying, resending, deleting, product cards, photos, link preview. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The inbox's only conversation, opened by its row. */
    private static MessageDetailActivity openChat() {
        // Launches the inbox; callers seed one conversation, since the first row is the one
        // opened.
        MessageListActivity inbox = AppHost.launch(MessageListActivity.class, new Intent());
        ListView list = inbox.findViewById(R.id.inbox_list);
        // The wait's result is not checked; with no row, the click below fails.
        AppHost.waitFor(() -> list.getChildCount() > 0, 5000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The next activity started from the inbox within 2000 ms is taken as the chat.
        return (MessageDetailActivity) AppHost.next(inbox, 2000);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.newChatText)).setText(text);
        // Sets the input and taps send; callers then wait on the server for the result.
        chat.findViewById(R.id.executeSendMessage).performClick();
    }

    @Test
    public void openingAChatMarksItReadAndAReplyJoinsTheThread() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Store.Message question = Chats.message(budi, me, "Ada stok kemeja?", 60);
        Chats.signIn(me);

        MessageDetailActivity chat = openChat();
        assertTrue(AppHost.screenText(chat).contains("Ada stok kemeja?"));
        // Opening the chat must set the question's status_baca to "1" on the server.
        assertTrue(AppHost.waitFor(() -> question.status_baca.equals("1"), 5000));

        // The markup is dropped, so the server gets the text as "Ada, kak".
        send(chat, "Ada, <b>kak</b>");
        assertTrue(AppHost.waitFor(() -> Chats.find(me, budi, "Ada, kak") != null, 5000));
        // The reply carries the question's parent_id, so it joins the same thread.
        assertEquals(question.parent_id, Chats.find(me, budi, "Ada, kak").parent_id);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(chat).contains("Ada, kak"), 5000));
    }

    @Test
    public void aFailedMessageIsMarkedAndSentAgainByTappingIt() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Chats.message(budi, me, "Halo", 60);
        Chats.signIn(me);
        MessageDetailActivity chat = openChat();
        // Saves the server address, then points it at port 9 on the local host so the send cannot
        // connect.
        String server = System.getProperty("boleci.server");
        System.setProperty("boleci.server", "http://127.0.0.1:9");
        try {
            send(chat, "Jadi pesan 2 lusin");
            assertTrue(AppHost.waitFor(() -> "Pesan gagal terkirim, Tab pada pesan untuk mengirim kembali.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            // Restored in finally so the later steps and other tests reach the test server again.
            System.setProperty("boleci.server", server);
        }
        ListView rows = chat.findViewById(R.id.chatList);
        // Row 1, after the seeded Halo, is the failed message, stored locally with send status
        // "0".
        BoleciMessage failed = new MessageSqlHelper(chat).getChatList(budi.user_id, me.user_id).get(1);
        assertEquals("0", failed.getSendstatus());

        // Tapping that row asks whether to send again, and the positive button sends it.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> Chats.find(me, budi, "Jadi pesan 2 lusin") != null, 5000));
        // The local row whose customid equals the server's pesan_id must no longer have send
        // status "0".
        String sent = Chats.find(me, budi, "Jadi pesan 2 lusin").pesan_id;
        assertTrue(AppHost.waitFor(() -> new MessageSqlHelper(chat).getChatList(budi.user_id, me.user_id).stream()
                .anyMatch(m -> m.getCustomid().equals(sent) && !"0".equals(m.getSendstatus())), 5000));
    }

    @Test
    public void aLongPressDeletesTheMessageHereAndOnTheServer() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Chats.message(budi, me, "Halo", 60);
        // The seed given 60 comes before the one given 30, so row 1 is Salah kirim.
        Chats.message(budi, me, "Salah kirim", 30);
        Chats.signIn(me);
        MessageDetailActivity chat = openChat();

        ListView rows = chat.findViewById(R.id.chatList);
        // Calls the long-click listener directly with row 1's view, then confirms its dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The message must leave the server while Halo stays, and it must also be gone from the
        // screen.
        assertTrue(AppHost.waitFor(() -> Chats.find(budi, me, "Salah kirim") == null, 5000));
        assertNotNull(Chats.find(budi, me, "Halo"));
        assertFalse(AppHost.screenText(chat).contains("Salah kirim"));
    }

    @Test
    public void aMessageAboutAProductShowsItsCardThatOpensTheProduct() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        // The item's price string and its unit, Lusin, feed the card checked below.
        Store.Item kemeja = Chats.item(budi, "Kemeja Flanel", "150000,1;1500000,2", "Lusin");
        Chats.signIn(me);
        // The extras a product page passes: sender and receiver, product name, pre-text, and the
        // item id under two keys.
        Intent fromProduct = new Intent().putExtra("senderid", budi.user_id).putExtra("receiverid", me.user_id)
                .putExtra("ProductName", "Kemeja Flanel").putExtra("PreTextMessage", "Barang: Kemeja Flanel")
                .putExtra("ItemId", kemeja.item_id).putExtra("product_id", kemeja.item_id);
        MessageDetailActivity chat = AppHost.launch(MessageDetailActivity.class, fromProduct);

        EditText input = chat.findViewById(R.id.newChatText);
        // The input is prefilled with the product name under a "Produk:" label and a blank line;
        // the PreTextMessage text does not appear in it.
        assertEquals("Produk: Kemeja Flanel\n\n", input.getText().toString());
        input.append("Masih ada?");
        chat.findViewById(R.id.executeSendMessage).performClick();
        assertTrue(AppHost.waitFor(() -> Chats.find(me, budi, "Produk: Kemeja Flanel\n\nMasih ada?") != null, 5000));
        Store.Message sent = Chats.find(me, budi, "Produk: Kemeja Flanel\n\nMasih ada?");
        // The sent message keeps the item id as product_id and the product name as judul_pesan.
        assertEquals(kemeja.item_id, sent.product_id);
        assertEquals("Kemeja Flanel", sent.judul_pesan);

        // The card shows the name, a detail link and the first price, 150000, written as IDR
        // 150.000 per Lusin.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(chat).contains("Kemeja Flanel | Lihat detail... | IDR 150.000 / Lusin"), 5000));
        ListView rows = chat.findViewById(R.id.chatList);
        // Row 0 is the only message, the one just sent, and it is drawn in the right-hand
        // container; tapping it opens the product by detail_item_key.
        rows.getChildAt(0).findViewById(R.id.containerkanan).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(kemeja.item_id, opened.getStringExtra("detail_item_key"));
    }

    /** The device's pictures, as the media store lists them to CustomGallery. */
    public static class Pictures extends ContentProvider {
        /**
         * Shared by all instances and tests, so the photo test clears it before adding its files.
         */
        static final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, filter and order and returns one row per stored path. Each row holds
         * only the path, so a query asking for other than one column makes MatrixCursor reject the
         * row.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The other operations return null or 0 and change nothing.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void photosPickedInTheGalleryAreSentOneByOne() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Chats.message(budi, me, "Kirim fotonya ya", 60);
        Chats.signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // Grants camera and storage permissions up front, so no permission prompt is needed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates the DCIM directory on the shadow external storage.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        Pictures.paths.clear();
        for (String name : new String[]{"merah.png", "biru.png"}) {
            File picture = new File(app.getFilesDir(), name);
            // Each picture holds the bytes of the store's adv-boleci.png.
            Files.write(picture.toPath(), Chats.store().image("adv-boleci.png"));
            Pictures.paths.add(picture.getPath());
        }
        // Registers Pictures under the media store authority, so media store queries get the two
        // paths.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        MessageDetailActivity chat = openChat();

        chat.findViewById(R.id.attachmentChat).performClick();
        // Item 1 of the attachment dialog starts the gallery for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The gallery is built from the request's intent and driven by hand, and its result is
        // handed back below with receiveResult.
        CustomGallery gallery = Robolectric.buildActivity(CustomGallery.class, pick.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gv_custom_gallery);
        // Positions 0 and 1 pick both pictures, and the title counts them.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("2 gambar dipilih", ((TextView) gallery.findViewById(R.id.tv_custom_gallery_title)).getText().toString());
        gallery.findViewById(R.id.btn_custom_gallery_ok).performClick();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        // Each picture is sent as its own message whose product_id is an image URL.
        assertTrue(AppHost.waitFor(() -> photos(me, budi).size() == 2, 10000));
        for (Store.Message photo : photos(me, budi))
            assertTrue(Chats.store().image(photo.product_id.substring(photo.product_id.lastIndexOf('/') + 1)).length > 0);
        // Three local rows: the seeded message plus the two photos.
        assertTrue(AppHost.waitFor(() -> new MessageSqlHelper(chat).getChatList(budi.user_id, me.user_id).size() == 3, 5000));
    }

    @Test
    public void tappingAPhotoOpensItsPreviewAndBackClosesIt() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        // An empty message whose product_id is an image URL is shown as a photo.
        Chats.message(budi, me, "", 60).product_id = Chats.store().imageUrl("adv-boleci.png");
        Chats.signIn(me);
        MessageDetailActivity chat = openChat();

        ListView rows = chat.findViewById(R.id.chatList);
        // The received photo sits in the left-hand container of row 0.
        rows.getChildAt(0).findViewById(R.id.containerkiri).performClick();
        AppHost.settle();
        View holder = chat.findViewById(R.id.picPreviewFragmentHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.picPreviewFragmentHolder) instanceof FragmentImagePreview);
        // The pager holds one page, for the chat's one photo.
        assertEquals(1, ((ViewPager) chat.findViewById(R.id.imagePager)).getAdapter().getCount());

        // Back first closes the preview, hiding its holder, and leaves the chat open.
        chat.onBackPressed();
        assertEquals(View.GONE, holder.getVisibility());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aLinkTypedInTheChatShowsThePagesPreview() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Chats.message(budi, me, "Ada promo?", 60);
        Chats.signIn(me);
        // The test server returns a page with a title, an og:description and an image.
        AppHost.server().path("/promo-lebaran", r -> "<html><head><title>Promo Lebaran</title>"
                + "<meta property=\"og:description\" content=\"Diskon kemeja 50%\"></head>"
                + "<body><img src=\"/images/adv-boleci.png\"></body></html>");
        MessageDetailActivity chat = openChat();

        ((EditText) chat.findViewById(R.id.newChatText)).setText("Cek " + System.getProperty("boleci.server") + "/promo-lebaran");
        // Runs the main looper 700 ms ahead so work queued after typing runs before the preview is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View preview = chat.findViewById(R.id.previewLinearLayout);
        assertTrue(AppHost.waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Promo Lebaran", ((TextView) chat.findViewById(R.id.previewTitle)).getText().toString());
        assertEquals("Diskon kemeja 50%", ((TextView) chat.findViewById(R.id.previewDescription)).getText().toString());

        // After a send, the next link typed shows its own preview.
        chat.findViewById(R.id.executeSendMessage).performClick();
        // After the send, a second page with only a title is served.
        AppHost.server().path("/promo-akhir-tahun", r -> "<html><head><title>Promo Akhir Tahun</title></head><body><img src=\"/images/adv-boleci.png\"></body></html>");
        ((EditText) chat.findViewById(R.id.newChatText)).setText("Juga " + System.getProperty("boleci.server") + "/promo-akhir-tahun");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The preview title must change to the second page's, so a sent link does not keep its old
        // preview.
        assertTrue(AppHost.waitFor(() -> ((TextView) chat.findViewById(R.id.previewTitle)).getText().toString().equals("Promo Akhir Tahun"), 5000));
    }

    private static List<Store.Message> photos(Store.User from, Store.User to) {
        // Reads the shared store under its lock.
        synchronized (Chats.store()) {
            List<Store.Message> list = new ArrayList<>();
            for (Store.Message m : Chats.store().messages)
                if (m.id_pengirim.equals(from.user_id) && m.id_tujuan.equals(to.user_id) && m.product_id.startsWith("http")) list.add(m);
            return list;
        }
    }
}
