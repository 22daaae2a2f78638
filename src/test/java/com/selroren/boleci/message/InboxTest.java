/*
 * Robolectric tests that put users and messages into the server's store through Chats, sign one
 * user in, and then drive the inbox, contact list, chat thread and message guide screens. They
 * check both what the screen shows and what ends up in the server store or the local tables. In
 * each test the data is on the server and the user is signed in before any activity is launched,
 * so the first sync sees it. Work that runs in the background is awaited with AppHost.waitFor and
 * a millisecond limit rather than assumed finished. Each test makes its own users, so ids and
 * usernames never clash between tests.
 */
package com.selroren.boleci.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.ContactListActivity;
import com.selroren.boleci.activity.MessageGuideActivity;
import com.selroren.boleci.activity.MessageListActivity;
import com.selroren.boleci.data.BoleciContact;
import com.selroren.boleci.data.BoleciMessage;
import com.selroren.boleci.sql.BoleciContactSqlHelper;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.storage.NotificationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The inbox: conversations synced from the server, deleting one, starting a new chat. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @Test
    public void inboxShowsTheServersConversationsAndDeletesOne() throws Exception {
        // Three users; ani receives one message from budi and one from citra, which gives two
        // conversations.
        Store.User me = Chats.user("ani"), budi = Chats.user("budi"), citra = Chats.user("citra");
        // Budi's message is 60 seconds old and citra's 30, so citra's is the newer one.
        Store.Message hello = Chats.message(budi, me, "Halo Ani", 60);
        Chats.message(citra, me, "Barang ready?", 30);
        Chats.signIn(me);

        MessageListActivity inbox = AppHost.launch(MessageListActivity.class, new Intent());
        // Citra's text showing up means the sync has reached the screen.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(inbox).contains("Barang ready?"), 5000));
        // A row appears in the screen text as the sender's username and the message text joined by
        // " | ".
        assertTrue(AppHost.screenText(inbox).contains(budi.username + " | Halo Ani"));
        // A finished sync leaves a non-empty last-update cursor in NotificationStorage.
        assertFalse(NotificationStorage.getStorage(inbox).getLastUpdateMess().isEmpty());

        ListView list = inbox.findViewById(R.id.inbox_list);
        // Row order is not assumed: budi's row is 0 if the first item's sender is budi, otherwise
        // 1.
        int row = ((BoleciMessage) list.getItemAtPosition(0)).getSenderid().equals(budi.user_id) ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        // Confirming the dialog deletes that conversation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The delete is checked on the server, where budi's message to ani must be gone.
        assertTrue(AppHost.waitFor(() -> Chats.find(budi, me, "Halo Ani") == null, 5000));
        assertFalse(AppHost.screenText(inbox).contains("Halo Ani"));
        // Only citra's conversation remains.
        assertEquals(1, list.getCount());
    }

    @Test
    public void theInboxAsksOnlyForWhatChangedSinceItsLastSync() throws Exception {
        Store.User me = Chats.user("ani"), budi = Chats.user("budi");
        Chats.message(budi, me, "Pesan lama", 60);
        Chats.signIn(me);
        MessageListActivity inbox = AppHost.launch(MessageListActivity.class, new Intent());
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(inbox).contains("Pesan lama"), 5000));
        // Cursor saved by the first sync.
        String cursor = NotificationStorage.getStorage(inbox).getLastUpdateMess();

        MessageSqlHelper local = new MessageSqlHelper(inbox);
        // With the local table emptied, anything found afterwards must have come from the second
        // sync.
        local.truncateData(null);
        Chats.message(budi, me, "Pesan baru", 0);
        // A second inbox instance runs a new sync from the stored cursor.
        Robolectric.buildActivity(MessageListActivity.class, new Intent()).setup();
        // Exactly one local message for the pair means the old message was not fetched again, only
        // the one newer than the cursor.
        assertTrue(AppHost.waitFor(() -> local.getChatList(budi.user_id, me.user_id).size() == 1, 5000));
        assertEquals("Pesan baru", local.getChatList(budi.user_id, me.user_id).get(0).getMessageContent());
        // Both cursors are parsed as numbers, and the cursor must not go back.
        assertTrue(Long.parseLong(NotificationStorage.getStorage(inbox).getLastUpdateMess()) >= Long.parseLong(cursor));
    }

    @Test
    public void aNewChatStartsFromAContactAndOpensAThread() throws Exception {
        Store.User me = Chats.user("ani"), dewi = Chats.user("dewi");
        Chats.signIn(me);
        // Dewi is written straight into the local contact table, so the contact list can show her
        // without asking the server.
        BoleciContact contact = new BoleciContact();
        contact.setUser_id(dewi.user_id);
        contact.setNama(dewi.username);
        contact.setTelp(dewi.no_telp);
        contact.setPictUrl(Chats.store().imageUrl("adv-boleci.png"));
        contact.setShop_id("");
        contact.setShop_name("");
        contact.setIs_Follower("0");
        contact.setIs_Following("1");
        BoleciContactSqlHelper contacts = new BoleciContactSqlHelper(RuntimeEnvironment.getApplication());
        // The table is opened before the insert and closed after it.
        contacts.open();
        contacts.insertRecord(contact);
        contacts.close();

        MessageListActivity inbox = AppHost.launch(MessageListActivity.class, new Intent());
        inbox.findViewById(R.id.initiateNewChat).performClick();
        // AppHost.next gives the activity started by the inbox, waiting at most 2000 ms.
        Activity contactList = AppHost.next(inbox, 2000);
        assertTrue(contactList instanceof ContactListActivity);
        ListView list = contactList.findViewById(R.id.boleci_listview_contact);
        // The rows are filled in after the screen opens, so the test waits for at least one.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0, 3000));
        // Tapping dewi's row opens the chat thread with her.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity chat = AppHost.next(contactList, 2000);

        ((EditText) chat.findViewById(R.id.newChatText)).setText("Halo Dewi, salam kenal");
        chat.findViewById(R.id.executeSendMessage).performClick();
        assertTrue(AppHost.waitFor(() -> Chats.find(me, dewi, "Halo Dewi, salam kenal") != null, 5000));
        // The sent message must be tied to a thread, shown by a non-empty parent_id.
        assertFalse(Chats.find(me, dewi, "Halo Dewi, salam kenal").parent_id.isEmpty());
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(chat).contains("Halo Dewi, salam kenal"), 5000));
    }

    @Test
    public void theMessageGuideShowsItsTextRecordsTheVisitAndGoesBack() throws Exception {
        Chats.signIn(Chats.user("ani"));
        MessageGuideActivity guide = AppHost.launch(MessageGuideActivity.class, new Intent());
        assertTrue(AppHost.screenText(guide).contains("Panduan Pesan"));
        // Opening the guide logs a visit whose activity name is "messageGuide".
        assertEquals("messageGuide", new BoleciLogSqlHelper(guide).getAllData().get(0).getActivityName());
        guide.findViewById(R.id.btn_chat_guide_back).performClick();
        // The back button finishes the guide.
        assertTrue(guide.isFinishing());
    }
}
