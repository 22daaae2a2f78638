/*
 * Drives SplashActivity and GuideActivity under Robolectric against AppHost's backend and checks
 * which activity the start leads to and what the app stores on the way. Each test first prepares
 * stored state (guide shown, status, a saved version answer) or changes the server's data, and
 * then launches. Tests that change the server's version or the "boleci.server" setting put the old
 * value back in a finally block, since one server serves the whole JVM.
 */
package com.selroren.boleci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;

import com.selroren.boleci.activity.GuideActivity;
import com.selroren.boleci.activity.SplashActivity;
import com.selroren.boleci.activity.VerifyCodeActivity;
import com.selroren.boleci.activity.VerifyPhoneActivity;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.validation.SMValidationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starting the app: master data, version check, invitation link, routing, first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Gives the activity that the splash starts within five seconds, or null when it starts none.
     */
    private static Activity start(Intent intent) {
        Activity splash = AppHost.launch(SplashActivity.class, intent);
        return AppHost.next(splash, 5000);
    }

    @Test
    public void freshInstallFetchesMasterDataAndOpensTheGuide() {
        Activity splash = AppHost.launch(SplashActivity.class, new Intent());
        // Checks that the splash has set its layout before it moves on.
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
        Activity next = AppHost.next(splash, 5000);

        // With no guide recorded on a fresh install, the splash leads to the guide. By then the
        // master data, the units table and the category table must already be filled from the
        // server.
        assertTrue(next instanceof GuideActivity);
        assertTrue(AppHost.screenText(next).contains("Cara mudah registrasi di boleci"));
        assertFalse(MasterStorage.getStorage(next).isEmpty());
        BoleciUtilSqlHelper util = new BoleciUtilSqlHelper(next);
        assertFalse(util.getAllDataSatuan().isEmpty());
        assertFalse(util.getAllData("bolecicategory").isEmpty());
    }

    @Test
    public void guideButtonRecordsTheGuideAndGoesOnToPhoneRegistration() {
        Activity guide = AppHost.launch(GuideActivity.class, new Intent());
        // A single tap on btn_guide_right from the first page is expected to record the guide and
        // open phone registration.
        guide.findViewById(R.id.btn_guide_right).performClick();

        assertTrue(GuideStorage.getStorage(guide).isShown());
        assertTrue(AppHost.next(guide, 2000) instanceof VerifyPhoneActivity);
    }

    @Test
    public void startRoutesByTheStoredStatusAndKeepsAnInvitation() {
        GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        // With the guide shown and the stored status at the code step, the start should skip the
        // guide and phone entry and open VerifyCodeActivity.
        StatusStorage.getStorage(RuntimeEnvironment.getApplication()).setStatus(StatusStorage.STATUS_VERIFY_CODE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.storeapp.example/follow/shop/5f00aa"));

        assertTrue(start(link) instanceof VerifyCodeActivity);
        // The last path segment of the follow link is kept as the pending invitation.
        assertEquals("5f00aa", NotificationStorage.getStorage(RuntimeEnvironment.getApplication()).getPendingInvitation());
    }

    @Test
    public void aFollowLinkWithoutAShopIdStillStartsTheApp() {
        GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        StatusStorage.getStorage(RuntimeEnvironment.getApplication()).setStatus(StatusStorage.STATUS_VERIFY_CODE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.storeapp.example/follow/shop/"));

        assertTrue(start(link) instanceof VerifyCodeActivity);
        // An empty last segment is stored as an empty invitation and does not stop the start.
        assertEquals("", NotificationStorage.getStorage(RuntimeEnvironment.getApplication()).getPendingInvitation());
    }

    @Test
    public void olderAppVersionGetsTheServersUpdateNoticeOnTheNextStart() {
        GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        // The test expects the installed version to count as older than "2". The finally block
        // restores "1" for the other tests.
        AppHost.server().store.versions.get("boleci").addProperty("curr ver", "2");
        try {
            AppHost.launch(SplashActivity.class, new Intent());
            // The splash only starts SMValidationService, so the test runs it by hand. Its answer
            // is then saved under "data" in the "sm_validation:boleci" preferences, which the next
            // start reads.
            Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildIntentService(SMValidationService.class, check).create().get().onStartCommand(check, 0, 1);
            SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("sm_validation:boleci", 0);
            assertTrue(AppHost.waitFor(() -> saved.contains("data"), 5000));

            // The second launch reads the saved answer and shows the notice. Its negative button
            // dismisses the notice and lets the start go on to phone registration.
            Activity splash = AppHost.launch(SplashActivity.class, new Intent());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(notice);
            notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertTrue(AppHost.next(splash, 3000) instanceof VerifyPhoneActivity);
        } finally {
            AppHost.server().store.versions.get("boleci").addProperty("curr ver", "1");
        }
    }

    @Test
    public void anInstalledVersionNewerThanTheServersIsNotHeldByAStoredForceUpdate() {
        GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        // An installed versionCode of 10, against a stored answer with status 3 and current
        // version 9, checks that the stored status alone does not hold the start when the
        // installed version is newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 10;
        RuntimeEnvironment.getApplication().getSharedPreferences("sm_validation:boleci", 0).edit()
                .putString("data", "{\"status\":3,\"curr ver\":\"9\",\"message\":\"Update\",\"link\":\"https://example.com/app\"}")
                .commit();

        Activity splash = AppHost.launch(SplashActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppHost.next(splash, 3000) instanceof VerifyPhoneActivity);
    }

    @Test
    public void serverDownWithoutMasterDataShowsTheRetryDialog() {
        // Starting the server first puts its address into the setting, so the address can be saved
        // and restored afterwards.
        AppHost.server();
        String server = System.getProperty("boleci.server");
        // The app is pointed at a local port where the test expects no server to answer, so every
        // request fails. With no master data stored, the start then shows a retry dialog whose
        // message begins "Gagal mengambil data".
        System.setProperty("boleci.server", "http://127.0.0.1:9");
        try {
            AppHost.launch(SplashActivity.class, new Intent());
            assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                    .startsWith("Gagal mengambil data"));
        } finally {
            System.setProperty("boleci.server", server);
        }
    }
}
