/*
 * Shows the about_pages strings in a plain list and, when a row is tapped, starts the screen at
 * the same position in PAGES.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrerio.boards.ie.R;

/**
 * Lists the about pages: FAQ, terms, privacy, contact and advertise, each opening its own screen.
 */
public class AboutActivity extends AbstractNavDrawerActivity {

    /**
     * In the order of the about_pages string array.
     */
    private static final Class<?>[] PAGES = { FaqActivity.class, TermsActivity.class,
            PrivacyActivity.class, ContactUsActivity.class, AdvertiseActivity.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.about));
        // The about content goes into the base layout's content_frame, below the toolbar set up by
        // the parent onCreate, which must run first.
        getLayoutInflater().inflate(R.layout.content_about, (ViewGroup) findViewById(R.id.content_frame));

        ListView list = (ListView) findViewById(R.id.about_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.about_pages)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes PAGES directly, so about_pages and PAGES must have
                // the same length; for example, position 2, the third string, opens
                // PrivacyActivity.
                startActivity(new Intent(AboutActivity.this, PAGES[position]));
            }
        });
    }
}
