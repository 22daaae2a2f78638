package com.selroren.boleci.product;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Request;
import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transportion.IONMasterData;

import com.selroren.boleci.services.SaveItemService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Shared setup of the product tests: shops and items on the server, the user recorded in the app
 * the way its verify answer records one, the master data loaded the way VerifyPhoneActivity loads
 * it, and a photo picked from the gallery through the app's picker.
 */
final class ProductHost {

    /** Units and a sub-category of the server's master data. */
    static final String PCS = "558a5b30ee5da8e971000001", LUSIN = "558a5b30ee5da8e971000002";
    static final String ATASAN = "558a5c94ee5da8e971000001";
    /** A location in Jakarta Pusat. */
    static final String PASAR_BARU = "558a5b20ee5da8e971000002";

    private ProductHost() {
    }

    static Store store() {
        return AppHost.server().store;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store.User user() {
        Store store = store();
        synchronized (store) {
            Store.User u = new Store.User();
            u.user_id = store.newId();
            u.no_telp = "0812" + u.user_id.substring(16);
            u.username = "u" + u.user_id.substring(12);
            store.users.put(u.user_id, u);
            return u;
        }
    }

    static Store.Shop shop(Store.User owner, String name) {
        Store store = store();
        synchronized (store) {
            Store.Shop s = new Store.Shop();
            s.shop_id = store.newId();
            s.user_id = owner.user_id;
            s.nama_toko = name;
            s.alamat = "Jl. Pasar Baru 12";
            s.lokasi_toko = PASAR_BARU;
            store.shops.put(s.shop_id, s);
            return s;
        }
    }

    /** The user signed in on the device (with his shop, if any) and the master data loaded. */
    static void signIn(Store.User u) throws Exception {
        JSONObject data = new JSONObject().put("user_id", u.user_id).put("username", u.username);
        Store.Shop s = store().shopOf(u.user_id);
        if (s != null) {
            data.put("listshop", new JSONObject().put("shop_id", s.shop_id).put("nama_toko", s.nama_toko)
                    .put("alamat", s.alamat).put("lokasi_toko", s.lokasi_toko).put("is_premium", s.is_premium)
                    .put("covershop", new JSONObject().put("path", s.cover == null ? "" : s.cover)));
        }
        StatusStorage.getStorage(app()).setStatus(1);
        UserStorage.getStorage(app()).setPhone(u.no_telp);
        UserStorage.getStorage(app()).setUser(data);
        boolean[] loaded = new boolean[1];
        IONMasterData.masterData(app(), new IONMasterData.masterDataInterface() {
            @Override
            public void masterDataCallback() {
                loaded[0] = true;
            }

            @Override
            public void failConnection() {
            }

            @Override
            public void empty() {
            }
        });
        assertTrue("master data", AppHost.waitFor(() -> loaded[0], 10000));
    }

    /** A signed-in seller with a new shop. */
    static Store.Shop seller() throws Exception {
        Store.User u = user();
        Store.Shop s = shop(u, "Toko " + u.username);
        signIn(u);
        return s;
    }

    /** An item of the shop on the server, with its main picture and the extra pictures given. */
    static Store.Item item(Store.Shop shop, String name, String tiers, int extraPictures) throws Exception {
        Store store = store();
        synchronized (store) {
            Store.Item it = new Store.Item();
            it.item_id = store.newId();
            it.shop_id = shop.shop_id;
            it.nama = name;
            it.desc = "Bahan katun";
            it.subcategory_id = ATASAN;
            it.hargamultiple = tiers;
            it.jumlah = "50";
            it.min_jumlah = "20";
            it.weight = "250";
            it.is_new = "1";
            it.create_date = it.modified_date = System.currentTimeMillis() / 1000;
            it.pict = store.saveImage(upload());
            for (int i = 0; i < extraPictures; i++) {
                Store.Picture p = new Store.Picture();
                p.pict_id = store.newId();
                p.path = store.saveImage(upload());
                p.sequence = i + 2;
                it.pictures.add(p);
            }
            store.items.put(it.item_id, it);
            return it;
        }
    }

    static Request.Upload upload() throws Exception {
        Request.Upload u = new Request.Upload();
        u.filename = "foto.png";
        u.data = png();
        return u;
    }

    static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps the view that opens the app's picker, chooses the gallery and hands back a photo the
     * way the gallery does; the picker then processes it in the background.
     */
    static void pickFromGallery(Activity activity, View opener) throws Exception {
        opener.performClick();
        AppHost.settle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        AppHost.settle();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("galeri", ".png");
        Files.write(photo.toPath(), png());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Runs the upload service the activity started, as the system would: reported running while
     * it works (the app's transport asks for that), until the activity has its answer and the
     * service has stopped itself.
     */
    static void runUpload(Activity activity) {
        Intent upload = shadowOf(activity).getNextStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = upload.getComponent();
        ShadowActivityManager manager = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        manager.setServices(Collections.singletonList(running));
        SaveItemService service = Robolectric.buildService(SaveItemService.class, upload).create().startCommand(0, 1).get();
        assertTrue("upload answered", AppHost.waitFor(activity::isFinishing, 20000));
        assertTrue("the service stops once done", AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 5000));
        manager.setServices(Collections.emptyList());
    }

    /** Taps the entry of the app's list dialog (choose_bank_dialog) that shows the text. */
    static void chooseInList(String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_bank);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BoleciUtil) list.getAdapter().getItem(i)).getDescriptionUtil().equals(text)) {
                list.performItemClick(list, i, i);
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Text shown by the view. */
    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
