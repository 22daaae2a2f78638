/*
 * Each test seeds an order that has already been accepted, opens it as the seller through
 * OrderData.openOrder, and drives the screen with clicks, dialog presses and typed text. It then
 * checks both the screen text and the fields of the in-memory Store.Order that the backend writes
 * to. Replies arrive asynchronously, so every check after a request polls with AppHost.waitFor for
 * up to 10 seconds. The @Before method builds a new seller, buyer, shop and item for each test, so
 * no test depends on another's order.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.POActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** An accepted order paid and sent: marked paid with the code and bank, a giro accepted and recorded, the receipt entered. */
@RunWith(RobolectricTestRunner.class)
public class PaidOrderTest {

    private Store.User seller, buyer;
    private Store.Shop shop;
    private Store.Item batik;

    @Before
    public void shopWithBuyer() {
        seller = OrderData.user("6281100000031", "penjual31");
        buyer = OrderData.user("6281200000031", "pembeli31");
        shop = OrderData.shop(seller, "Toko Kain Makmur");
        batik = OrderData.item(shop, "Kemeja Batik", 15000, "0");
    }

    @Test
    public void markPaid() {
        // The order is in status "1" and has one line of 2 Lusin at 180000 each.
        Store.Order order = OrderData.order(buyer, shop, "1", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        POActivity po = OrderData.openOrder(seller);
        po.findViewById(R.id.poDetailGoToSuccess).performClick();
        // Confirms the prompt that the success button opens; only after this does the dialog
        // asking for the SMS code appear.
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Masukan kode verifikasi sms"), 10000));
        // The latest alert is the code dialog, which holds a bank spinner and a code field used by
        // all three attempts below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner banks = dialog.findViewById(R.id.spinner_category);
        EditText code = dialog.findViewById(R.id.et_rename);
        code.setText(order.kode_verify);
        // The code is right but no bank is chosen, so the dialog stops at the bank toast; the bank
        // is checked before the code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Silahkan pilih bank", ShadowToast.getTextOfLatestToast());

        banks.setSelection(2);
        // Picks a code that cannot match: if kode_verify is 123456 it sends 654321, otherwise
        // 123456.
        code.setText(order.kode_verify.equals("123456") ? "654321" : "123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> "Kode verifikasi tidak cocok.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A wrong code must leave the status unchanged at "1".
        assertEquals("1", order.status);

        code.setText(order.kode_verify);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Perubahan Status Berhasil"), 10000));
        assertEquals("2", order.status);
        assertEquals("1", order.payment);
        // Spinner position 2 maps to this bank id in the store's bank list.
        assertEquals("558a5d00ee5da8e971000002", order.bank_id);
        // Dismisses the success dialog; the detail then shows the paid-order notice.
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Pembayaran diterima, silahkan kirim pesanan"), 10000));
    }

    @Test
    public void acceptGiro() {
        // Status "4" is the giro that waits for the seller, as the "Menunggu konfirmasi Giro /
        // Cek" text confirms.
        Store.Order order = OrderData.giroOrder(buyer, shop, batik, "4");
        POActivity po = OrderData.openOrder(seller);
        assertTrue(AppHost.screenText(po).contains("Menunggu konfirmasi Giro / Cek"));
        po.findViewById(R.id.poDetailGiroTerima).performClick();
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        // Accepting moves the giro to "5", and the list then reports that the giro data is
        // awaited.
        assertTrue(AppHost.waitFor(() -> order.status.equals("5"), 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Daftar Pesanan")
                && AppHost.screenText(po).contains("Menunggu data Giro / Cek"), 10000));
    }

    @Test
    public void recordGiro() throws Exception {
        Store.Order order = OrderData.giroOrder(buyer, shop, batik, "5");
        POActivity po = OrderData.openOrder(seller);
        // The same button, poDetailGoToGiro, reads "Isi Data Giro" in status "5" and "Isi Data
        // Resi" in enterReceipt's status "2".
        assertEquals("Isi Data Giro", text(po, R.id.poDetailGoToGiro));
        po.findViewById(R.id.poDetailGoToGiro).performClick();
        // Lets the fragment change finish before the form's fields are looked up.
        OrderData.idle();
        assertEquals(order.no_invoice, text(po, R.id.poInputGiroNoInvoice));
        ((EditText) po.findViewById(R.id.poInputGiroNamaPengirim)).setText("Budi Santoso");
        ((EditText) po.findViewById(R.id.poInputGiroNoGiro)).setText("GR-778899");
        ((EditText) po.findViewById(R.id.poInputGiroBankIssue)).setText("BCA");
        ((EditText) po.findViewById(R.id.poInputGiroJumlah)).setText("360000");
        // The picked file is kept so its bytes can be compared with what the store saved.
        File photo = OrderData.pickPhoto(po, R.id.poInputGiroUploadFoto);
        po.findViewById(R.id.poInputGiroIsiResi).performClick();
        // OK in the confirmation dialog sends the giro data.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.poDialogKonOK).performClick();

        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Lanjut mengisi Data Resi Pengiriman?"), 10000));
        assertEquals("GR-778899", order.no_giro);
        assertEquals("Budi Santoso", order.nama_pengirim);
        assertEquals("BCA", order.bank_issue);
        assertEquals("360000", order.jumlah);
        // Recording a giro leaves payment at "0", whereas markPaid sets it to "1".
        assertEquals("0", order.payment);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(order.giro_image));
        // Accepting the follow-up prompt opens the receipt form for the same invoice.
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(order.no_invoice, text(po, R.id.poInputResiNoInvoice));
    }

    @Test
    public void enterReceipt() throws Exception {
        Store.Order order = OrderData.order(buyer, shop, "2", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        // Status "2" and payment "1" are set directly, matching the state markPaid leaves.
        order.payment = "1";
        order.ongkir = 25000;
        POActivity po = OrderData.openOrder(seller);
        assertEquals("Isi Data Resi", text(po, R.id.poDetailGoToGiro));
        po.findViewById(R.id.poDetailGoToGiro).performClick();
        OrderData.idle();
        // An ongkir of 25000 is shown with a dot as the thousands separator, "IDR 25.000".
        assertEquals("IDR 25.000", text(po, R.id.poInputResiBiayaPengiriman));
        ((EditText) po.findViewById(R.id.poInputResiNoResi)).setText("JNE0012345678");
        ((EditText) po.findViewById(R.id.poInputResiEkspedisi)).setText("JNE");
        ((EditText) po.findViewById(R.id.poInputResiNoTelp)).setText("0211234567");
        po.findViewById(R.id.poInputResiEstimasiSampai).performClick();
        LocalDate day = LocalDate.now().plusDays(3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus 1.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        // The field shows day-month-year without zero padding; day 5 of month 3 shows as "5-3-"
        // followed by the year.
        String estimasi = day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear();
        assertEquals(estimasi, text(po, R.id.poInputResiEstimasiSampai));
        File photo = OrderData.pickPhoto(po, R.id.poInputResiUploadFoto);
        po.findViewById(R.id.poInputResiSelesai).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.poDialogKonOK).performClick();

        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Data Resi Anda telah berhasil disimpan"), 10000));
        // Saving the receipt moves the order to status "3".
        assertEquals("3", order.status);
        assertEquals("JNE0012345678", order.no_resi);
        assertEquals("JNE", order.ekspedisi);
        assertEquals("0211234567", order.telp_eks);
        assertEquals(estimasi, order.estimasi);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(order.resi_image));
        OrderData.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Daftar Pesanan"), 10000));
    }

    /**
     * The store keys images by the URL's last path segment, that is everything after the final
     * '/'; a URL ending in "/x.png" looks up "x.png".
     */
    private static byte[] stored(String url) {
        return OrderData.store().image(url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * Works for any TextView subclass, such as EditText or Button; a view of another type throws
     * ClassCastException.
     */
    private static String text(POActivity po, int id) {
        return ((TextView) po.findViewById(id)).getText().toString();
    }
}
