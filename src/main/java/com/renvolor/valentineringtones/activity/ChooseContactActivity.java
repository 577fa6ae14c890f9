/*
 * Shows the contact rows the resolver returns, sorted by display name, through a cursor adapter.
 * On a tap it writes this screen's intent data, as a string, into that contact's CUSTOM_RINGTONE
 * column, toasts the contact's name and finishes. The adapter takes the tapped row's id from the
 * _id column, and that id picks the contact to update.
 */
package com.renvolor.valentineringtones.activity;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts by name. A tap gives the chosen contact the ringtone whose URI this screen
 * was opened with, then the screen finishes.
 */
public class ChooseContactActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _ID must be in the projection because a CursorAdapter needs an _id column, and that
        // column supplies the id that onListItemClick receives.
        Cursor contacts = getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
        // If the row whose _id is 9 is tapped, this updates the contacts URI that ends in /9.
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        // The adapter's cursor comes back moved to the tapped position, so the name read from it
        // is the tapped contact's name.
        Cursor contact = (Cursor) listView.getItemAtPosition(position);
        Toast.makeText(this, contact.getString(contact.getColumnIndex(Contacts.DISPLAY_NAME)),
                Toast.LENGTH_SHORT).show();
        finish();
    }
}
