/*
 * Drives the player's tone buttons against Robolectric's content resolver, which records each
 * insert and update. The ringtone, notification and alarm buttons must copy the raw tone to
 * external storage, register it as a media row of one kind and make that row the system default;
 * without leave to write settings, they open the grant screen instead. The contact button opens
 * ChooseContactActivity on the newest row, and checkPermissions runs an action that a denied tap
 * held back once it gets an answer.
 */
package com.renvolor.valentineringtones;

import static com.renvolor.valentineringtones.HomeScreenTest.openPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import com.renvolor.valentineringtones.activity.ChooseContactActivity;
import com.renvolor.valentineringtones.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The host allows the writing of settings unless a test denies it. */
@RunWith(RobolectricTestRunner.class)
public class ToneButtonsTest {

    /**
     * The order matters: the answer array in the last test denies the fourth entry,
     * WRITE_CONTACTS.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    private final Application app = RuntimeEnvironment.getApplication();

    /** With READ_PHONE_STATE held, the player's onCreate leaves no permission request open. */
    @Before
    public void grantPermissions() {
        // These are granted before each test, so only denyWritingSettings or an explicit denial
        // changes what the player sees.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * An errored WRITE_SETTINGS app op for this uid and package makes the host's write-settings
     * check fail.
     */
    private void denyWritingSettings() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * The list grows over a whole test, so a caller compares its size before and after a tap.
     */
    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    /** The row of the last insert: the host numbers inserted rows 1, 2, 3... */
    private Uri lastRow() {
        // After three inserts into the audio table, for example, this is that table's URI with /3
        // appended.
        return ContentUris.withAppendedId(inserts().get(inserts().size() - 1).getUri(), inserts().size());
    }

    @Test
    public void ringtoneNotificationAndAlarmButtonsCopyRegisterAndSetDefault() throws Exception {
        PlayerActivity player = openPlayer(0);
        byte[] tone = app.getResources().openRawResource(R.raw.be_my_valentine).readAllBytes();
        File copy = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/be_my_valentine.mp3");
        // Each row holds the button, the MediaStore column that flags its kind, and the
        // Settings.System key that it sets.
        Object[][] buttons = {
                {R.id.notification_ring_toneBtn, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND},
                {R.id.alarm_toneBtn, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT},
                {R.id.ring_toneBtn, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE}};

        for (Object[] button : buttons) {
            // Deleting the copy first means the read below proves that this tap wrote it.
            copy.delete();
            int before = inserts().size();
            player.findViewById((int) button[0]).performClick();

            // The copy must match the raw resource byte for byte.
            assertArrayEquals(tone, Files.readAllBytes(copy.toPath()));
            // Each row that a tap registers is of its own kind, none of an earlier button's.
            ContentValues values = null;
            for (ShadowContentResolver.InsertStatement insert : inserts().subList(before, inserts().size())) {
                values = insert.getContentValues();
                for (Object[] other : buttons) {
                    assertEquals(other == button, values.getAsBoolean((String) other[1]));
                }
            }
            // values is left holding the last row that this tap inserted.
            assertEquals("Valentine Ringtones", values.getAsString(MediaStore.MediaColumns.ARTIST));
            // The default points at the last inserted row, the same row that lastRow builds.
            assertEquals(lastRow().toString(), Settings.System.getString(app.getContentResolver(), (String) button[2]));
        }
    }

    @Test
    public void withoutWriteSettingsGrantButtonOpensGrantScreen() {
        denyWritingSettings();
        PlayerActivity player = openPlayer(0);
        player.findViewById(R.id.alarm_toneBtn).performClick();

        Intent grant = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // A package: URI aims the grant screen at this app.
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void contactButtonLetsChosenContactHaveTone() {
        PlayerActivity player = openPlayer(0);
        player.findViewById(R.id.contact_ring_toneBtn).performClick();
        Intent choose = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, choose.getAction());
        assertEquals(ChooseContactActivity.class.getName(), choose.getComponent().getClassName());
        // The tone handed to the chooser is the row that the tap registered.
        assertEquals(lastRow(), choose.getData());

        // The contacts database is Android's: the host hands over two contacts.
        MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME});
        contacts.addRow(new Object[]{7, "Ann"});
        contacts.addRow(new Object[]{9, "Bob"});
        // query returns both rows whatever is asked, and update reports one changed row.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return contacts; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        });
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
        ListView list = chooser.getListView();
        // Row 1 is Bob, whose cursor _id of 9 becomes the item id, so the update goes to contact
        // 9.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));

        ShadowContentResolver.UpdateStatement update = shadowOf(app.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, 9), update.getUri());
        // The contact gets the same URI string that the chooser was opened with.
        assertEquals(choose.getDataString(), update.getContentValues().getAsString(Contacts.CUSTOM_RINGTONE));
        assertEquals("Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void permissionChecksRunPendingActionOnceGranted() {
        denyWritingSettings();
        PlayerActivity player = openPlayer(0);
        player.findViewById(R.id.ring_toneBtn).performClick();
        // With writing settings denied, the tap does nothing yet and leaves its ringtone action
        // pending.
        assertTrue(inserts().isEmpty());

        // All granted: the pending ringtone action runs at once.
        player.checkPermissions(PERMISSIONS, R.string.perrmission, 1);
        assertEquals(1, inserts().size());

        // Not granted: a permission request, and nothing runs until the answer.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        player.checkPermissions(PERMISSIONS, R.string.perrmission, 1);
        // The whole array is requested, not just the missing permission.
        assertArrayEquals(PERMISSIONS, shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, inserts().size());

        // The answer for request code 1 runs the pending action, here even with the fourth
        // permission, WRITE_CONTACTS, denied.
        player.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, PackageManager.PERMISSION_DENIED});
        assertEquals(2, inserts().size());
    }
}
