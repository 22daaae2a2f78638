/*
 * Shows the profile settings screen as a set of tabs in a ViewPager, where the list of tab titles
 * is built from the stored user name and shop ID. onCreate wires the adapter first, then fills the
 * tabs through reloadData, and reloadData runs again whenever the account fragment reports a new
 * account. Each time the screen opens, one visit row is written to the local log table.
 */
package com.selroren.boleci.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.TabPagerAdapter;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.fragment.EditAccountFragment;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity implements EditAccountFragment.OnCreateAccountListener {
    /**
     * Tab titles handed to the adapter at construction; reloadData refills this same list in place
     * and then notifies the adapter.
     */
    private final List<String> tabs = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //initiate back button function
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // show header title as Profile Settings
        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.profile_settings));

        //start with tab
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        // The activity itself is also passed along; as an OnCreateAccountListener its
        // onAccountCreated rebuilds the tabs.
        tabAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), tabs, this);

        viewPager.setAdapter(tabAdapter);
        // Must follow setAdapter: reloadData notifies tabAdapter and reads page titles through
        // viewPager.getAdapter(), which would be null before this point.
        reloadData();
        saveLog();
    }

    //save Log
    public void saveLog(){
        BoleciLog model = new BoleciLog();
        // Milliseconds are divided down to whole seconds, so 12345678 ms is stored as "12345".
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        model.setDate(timestamp);
        model.setActivityName("profile");
        model.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(model);

        Log.d("logzz", "profile Inserted");

    }

    /**
     * Personal always comes first. A blank name (after trimming) adds only the account tab.
     * Otherwise the shop tab is added when the shop ID is non-blank, and the password tab is added
     * last. For example, name "Ana" with shop ID "" gives personal, then password.
     */
    private void reloadData() {
        tabs.clear();
        tabs.add(getString(R.string.tab_personal));

        String name = UserStorage.getStorage(getApplicationContext()).getName();
        if (name.trim().isEmpty()) {
            tabs.add(getString(R.string.tab_account));
        } else {
            String shopID = ShopStorage.getStorage(getApplicationContext()).getShopID();
            if (!shopID.trim().isEmpty())
                tabs.add(getString(R.string.tab_shop));

            tabs.add(getString(R.string.tab_password));
        }

        tabAdapter.notifyDataSetChanged();
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom views
        // below must be applied again on every reload.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The inflated layout is cast to TextView, so its root must be a TextView. It is not
            // attached here because setCustomView places it.
            View tab = LayoutInflater.from(this).inflate(R.layout.tab_textview, tabLayout, false);
            ((TextView) tab).setText(viewPager.getAdapter().getPageTitle(i));
            TabLayout.Tab currentTab = tabLayout.getTabAt(i);
            if (currentTab != null)
                currentTab.setCustomView(tab);
        }
    }

    @Override
    public void onAccountCreated() {
        // Rebuilds the tabs from the stored name and shop ID as they stand after the account was
        // created.
        reloadData();
    }
}
