/*
 * Provides a form for opening a shop and sends it to the server. The fields are prefilled from
 * `ShopStorage`. The city spinner lists the cities from `MasterStorage`, framed by a placeholder
 * first and "other" last. Choosing a real city fills the location spinner with that city's
 * locations, framed the same way. Because of this framing, `cities` and `locations` sit one
 * position behind their spinner titles, and `openShop` relies on that offset. On submit, the
 * checks run in a fixed order and the first failure is shown in a dialog. Otherwise
 * `HTTPCreateShop` sends the data; on success an `EventShopState` carrying the before and after
 * storage is posted, the own-shop screen is opened, and this screen finishes.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.eventbus.EventShopState;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.City;
import com.selroren.boleci.model.Location;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPCreateShop;
import com.selroren.transport.UiHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreateShopActivity extends Activity {

    private EditText etShopName;
    private EditText etShopContactPhone;
    private EditText etShopAddress;
    private EditText etEmail;
    private Spinner spinnerCity;
    private Spinner spinnerLocation;
    private List<City> cities = new ArrayList<City>();
    private List<Location> locations = new ArrayList<Location>();
    private View viewLocation;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_shop);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.shop_open));

        etShopName = (EditText) findViewById(R.id.et_shop_name);
        etShopContactPhone = (EditText) findViewById(R.id.et_shop_phone);
        etShopAddress = (EditText) findViewById(R.id.et_shop_address);
        etEmail = (EditText) findViewById(R.id.et_email);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        spinnerLocation = (Spinner) findViewById(R.id.spinner_location);
        viewLocation = findViewById(R.id.view_shop_location);

        // While a finger is down on the address field, the parent is asked not to intercept
        // touches, so the multi-line field can scroll its own text; the request is released on
        // `ACTION_UP`. Returning false lets the field handle the touch normally.
        etShopAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_shop_address) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.btn_execute_create_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });

        // The data is loaded, the visit is logged, and the notice dialog is then shown every time
        // the screen is created.
        reloadData();
        saveLog();
        perhatian();
    }

    public void perhatian() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("Perhatian")
                .setMessage(Html.fromHtml("Pastikan toko/produk anda masuk dalam kategori <b><i>Fashion</i></b>, selain kategori fashion akan kami <b><i>Block</i></b>.\nTerima Kasih"))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    public void saveLog() {
        BoleciLog log = new BoleciLog();

        // The timestamp is stored in whole seconds since the epoch, as a string.
        log.setDate(String.valueOf(System.currentTimeMillis()/1000));
        log.setActivityName("createshop");
        log.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(log);

        Log.d("logzz", "createshop Inserted");
    }

    private void reloadData() {
        final String strShopCityDefault = getString(R.string.shop_city_default);
        final String strOther = getString(R.string.other);
        final String strLocationDefault = getString(R.string.shop_location_default);
        final ShopStorage storage = ShopStorage.getStorage(this);

        // Previously stored shop data prefills the form, so reopening the screen shows the last
        // saved values.
        etShopName.setText(storage.getShopName());
        etShopContactPhone.setText(storage.getPhoneNo());
        etShopAddress.setText(storage.getShopAddress());
        etEmail.setText(storage.getEmail());

        // The list is cleared before refilling, so repeated calls do not duplicate cities.
        cities.clear();
        cities.addAll(MasterStorage.getStorage(getApplicationContext()).getCities());

        // `cityTitles` is `cities` shifted by one. With cities A, B, C the titles are
        // [placeholder, A, B, C, other]: positions 1 to 3 map to `cities` 0 to 2, and position 4
        // is "other".
        final List<String> cityTitles = City.nameArray(cities);
        cityTitles.add(0, strShopCityDefault);
        cityTitles.add(strOther);
        spinnerCity.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_multiline, cityTitles));

        final List<String> locationTitles = new ArrayList<String>();
        // `locationTitles` backs this adapter directly, so the listener edits the list in place
        // and calls `notifyDataSetChanged` instead of creating a new adapter.
        final ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(this, R.layout.spinner_multiline, locationTitles);
        spinnerLocation.setAdapter(locationAdapter);


        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCity = cityTitles.get(position);
                // The placeholder and "other" have no city record, so the location row is hidden
                // for them and the locations of any previous city are cleared.
                if (selectedCity.equalsIgnoreCase(strShopCityDefault) || selectedCity.equalsIgnoreCase(strOther)) {
                    viewLocation.setVisibility(View.GONE);
                    locations.clear();
                    locationTitles.clear();
                    locationAdapter.notifyDataSetChanged();
                } else {
                    viewLocation.setVisibility(View.VISIBLE);

                    // the first title is the default entry, so titles are shifted by one
                    City city = cities.get(position - 1);

                    locations.clear();

                    // Only locations whose `cityID` matches the chosen city's `ID`, ignoring case,
                    // are kept, in storage order.
                    for (Location location : MasterStorage.getStorage(getApplicationContext()).getLocations()) {
                        if (location.cityID.equalsIgnoreCase(city.ID)) {
                            locations.add(location);
                        }
                    }

                    // The same framing is applied as for cities: with locations L0 and L1, the
                    // titles become [placeholder, L0, L1, other].
                    locationTitles.clear();
                    locationTitles.addAll(Location.nameArray(locations));
                    locationTitles.add(0, strLocationDefault);
                    locationTitles.add(strOther);
                    locationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void openShop() {
        final String strShopCityDefault = getString(R.string.shop_city_default);
        final String strLocationDefault = getString(R.string.shop_location_default);
        String errorMessage = null;
        String shopName = etShopName.getText().toString().trim();
        String shopContactPhone = etShopContactPhone.getText().toString().trim();
        String shopAddress = etShopAddress.getText().toString().trim();
        // This is the city title as shown, or null when nothing is selected; it is used only for
        // validation and is not sent.
        String shopCity = (spinnerCity.getSelectedItem() != null) ? spinnerCity.getSelectedItem().toString().trim() : null;
        // A location id is produced only when a real location is selected; the position is shifted
        // back by one. For example, titles [placeholder, L0, L1, other] with position 2 give
        // `locations.get(1)`, which is L1. The placeholder, "other", and a hidden, empty spinner
        // all give null.
        String shopLocation = (spinnerLocation.getSelectedItem() != null
                && !spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.other))
                && !spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(strLocationDefault))
                ? locations.get(spinnerLocation.getSelectedItemPosition() - 1).ID : null;
        String ownerEmail = etEmail.getText().toString().trim();

        // The checks run in this order and only the first failing one is reported.
        if (shopName.isEmpty()) {
            errorMessage = "Tentukan nama toko Anda.";
        } else if (shopContactPhone.isEmpty()) {
            errorMessage = "Tentukan nomor kontak yang dapat dihubungi.";
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(shopContactPhone)) {
            errorMessage = "Tentukan nomor kontak yang valid.";
        } else if (shopAddress.isEmpty()) {
            errorMessage = "Tentukan alamat toko Anda.";
        } else if (shopCity == null || shopCity.equalsIgnoreCase(strShopCityDefault)) {
            errorMessage = "Tentukan kota toko Anda.";
        } else if (!shopCity.equalsIgnoreCase(getString(R.string.other))
                && shopLocation == null && spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(strLocationDefault)) {
            errorMessage = "Tentukan lokasi toko Anda.";
        } else if (!ownerEmail.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(ownerEmail).matches()) {
            errorMessage = "Tentukan alamat email yang valid.";
        }

        if (errorMessage != null) {
            Utils.showConfirmationDialog(this, "Perhatian!", errorMessage);
        } else {
            // The storage obtained before the request is posted as the earlier state, next to the
            // one obtained after success.
            final ShopStorage previous = ShopStorage.getStorage(this);
            // The request carries the location id rather than the city; it is null when the city
            // or the location is "other".
            new HTTPCreateShop(this, shopName, shopContactPhone, shopAddress, shopLocation, ownerEmail, new UiHandler() {
                @Override
                public void onChange(UiHandler.Type type, Object data) {
                    if (type == UiHandler.Type.success) {
                        EventBus.getDefault().post(new EventShopState(previous, ShopStorage.getStorage(CreateShopActivity.this)));
                        Intent intent = new Intent(CreateShopActivity.this, OfflineDisplayOwnShop.class);
                        // With `FLAG_ACTIVITY_CLEAR_TOP`, if the own-shop screen is already in the
                        // task, the activities above it are closed instead of a second copy being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        // Finishing keeps the back button from returning to the submitted form.
                        finish();
                    } else if (type == UiHandler.Type.error) {
                        // On error the form stays open with its values, so the user can correct
                        // them and submit again.
                        Utils.showErrorDialog(CreateShopActivity.this, data);
                    }
                }
            }).executeTask(false);
        }
    }
}
