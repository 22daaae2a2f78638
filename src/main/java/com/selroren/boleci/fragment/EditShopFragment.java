/*
 * Shows and saves the shop's profile: reloadData fills the text fields from ShopStorage and builds
 * a city spinner whose choice rebuilds a location spinner from MasterStorage, and save checks the
 * input and sends it with HTTPEditShop. Both spinners hold a placeholder title at index 0 and an
 * "other" title at the end, so a spinner position p maps to element p - 1 of the cities or
 * locations list. The cities and locations fields must stay in step with the spinner titles,
 * because save and the city listener both index them by that offset.
 */
package com.selroren.boleci.fragment;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.eventbus.EventShopState;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.City;
import com.selroren.boleci.model.Location;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.transport.HTTPEditShop;
import com.selroren.transport.UiHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditShopFragment extends Fragment {

    /**
     * Bound once in onCreateView; reloadData and save read and write these widgets, so
     * onCreateView must run before either.
     */
    private EditText etShopName, etShopContactPhone, etShopAddress, etEmail;
    private Spinner spinnerCity, spinnerLocation;
    private View viewLocation;

    /**
     * Filled by reloadData in the order of the city titles (minus the placeholder), so
     * cities.get(position - 1) is the city behind a spinner row.
     */
    private final List<City> cities = new ArrayList<>();
    /**
     * Rebuilt each time a real city is picked; save indexes it with the location spinner position
     * minus one.
     */
    private final List<Location> locations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_shop, container, false);

        etShopName = (EditText) view.findViewById(R.id.et_shop_name);
        etShopContactPhone = (EditText) view.findViewById(R.id.et_shop_phone);
        etShopAddress = (EditText) view.findViewById(R.id.et_shop_address);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        spinnerCity = (Spinner) view.findViewById(R.id.spinner_city);
        spinnerLocation = (Spinner) view.findViewById(R.id.spinner_location);
        viewLocation = view.findViewById(R.id.view_shop_location);

        ((EditText) view.findViewById(R.id.et_shop_address)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_shop_address) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and typing
                // still work.
                return false;
            }
        });

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        reloadData();

        return view;
    }

    private void reloadData() {

        ShopStorage shopStorage = ShopStorage.getStorage(getContext());
        etShopName.setText(shopStorage.getShopName());
        etShopContactPhone.setText(shopStorage.getPhoneNo());
        etShopAddress.setText(shopStorage.getShopAddress());
        etEmail.setText(shopStorage.getEmail());

        // Cleared first so a second call does not append the cities again and shift the
        // position-to-city mapping.
        cities.clear();
        cities.addAll(MasterStorage.getStorage(getContext()).getCities());
        final List<String> cityTitles = City.nameArray(cities);
        // With cities [A, B] the titles become [placeholder, A, B, other], so picking B (position
        // 2) means cities.get(1).
        cityTitles.add(0, getString(R.string.shop_city_default));
        cityTitles.add(getString(R.string.other));
        spinnerCity.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_multiline, cityTitles));
        // Holds a city ID and is then overwritten with that city's name, which is what gets
        // matched against the spinner titles.
        String cityID = "";
        // Preselects the city only when a location is stored: the stored location ID leads to its
        // cityID, then to the city name, then to that title's index; all matches ignore case.
        if(shopStorage.getLocation() != null&& !shopStorage.getLocation().equals("")){
            for (Location location : MasterStorage.getStorage(getContext()).getLocations()) {
                if (location.ID.equalsIgnoreCase(shopStorage.getLocation())) {
                    cityID = location.cityID;
                    for (City city : MasterStorage.getStorage(getContext()).getCities()) {
                        if (city.ID.equalsIgnoreCase(cityID)) {
                            cityID = city.name;

                            for (int i = 0; i<cityTitles.size(); i++) {
                                if (cityTitles.get(i).equalsIgnoreCase(cityID)) {
                                    spinnerCity.setSelection(i);
                                }
                            }

                        }
                    }
                }
            }
        }

        // The adapter is built on this same list, so the city listener can refill it in place and
        // call notifyDataSetChanged instead of creating a new adapter.
        final List<String> locationTitles = new ArrayList<>();
        final ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_multiline, locationTitles);
        spinnerLocation.setAdapter(adapter);

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String cityTitle = cityTitles.get(position);
                // The placeholder and "other" rows have no city behind them, so the location
                // picker is hidden; this check also keeps the last row from reaching
                // cities.get(position - 1) past the end.
                if(cityTitle.equalsIgnoreCase(getString(R.string.shop_city_default))||cityTitle.equalsIgnoreCase(getString(R.string.other))){
                    viewLocation.setVisibility(View.GONE);
                }
                else{
                    // Ends up holding the stored location's name, not its ID, because names are
                    // what the location spinner shows.
                    String locationID = "";

                    viewLocation.setVisibility(View.VISIBLE);
                    City city = cities.get(position-1);
                    locations.clear();
                    for (Location location : MasterStorage.getStorage(getContext()).getLocations()) {
                        if (location.cityID.equalsIgnoreCase(city.ID)) {
                            locations.add(location);
                        }
                        // Scans every location, not just this city's, so a stored location from
                        // another city can yield a name that matches no title here, and nothing
                        // gets preselected.
                        if(location.ID.equalsIgnoreCase(shopStorage.getLocation())){
                            locationID = location.name;
                        }
                    }

                    locationTitles.clear();
                    locationTitles.addAll(Location.nameArray(locations));
                    locationTitles.add(0, getString(R.string.shop_location_default));
                    locationTitles.add(getString(R.string.other));

                    adapter.notifyDataSetChanged();

                    for (int i = 0, n = locationTitles.size(); i<n; i++) {
                        if (locationTitles.get(i).equalsIgnoreCase(locationID)) {
                            spinnerLocation.setSelection(i);
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    private void save() {

        // Values are trimmed, so input made only of spaces counts as empty below.
        final String shopName = etShopName.getText().toString().trim();
        final String shopContactPhoneNumber = etShopContactPhone.getText().toString().trim();
        final String shopAddress = etShopAddress.getText().toString().trim();
        final String city;
        if(spinnerCity.getSelectedItem() != null){
            // City is kept as the shown title text; it is only compared against the placeholder
            // and "other" and is not sent with the request.
            city = spinnerCity.getSelectedItem().toString().trim();
        }
        else{
            city = null;
        }

        final String locationID;
        // Only a real location row yields an ID. A hidden location picker, the placeholder, "other"
        // or no selection leaves locationID null.
        if(viewLocation.getVisibility() == View.VISIBLE&&spinnerLocation.getSelectedItem() != null&&!(spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.other)))&&
                !(spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.shop_location_default)))){
            // The check above has already excluded the placeholder at 0 and "other" at the end, so
            // position - 1 stays inside locations.
            locationID = locations.get(spinnerLocation.getSelectedItemPosition()-1).ID ;
        }
        else{
            locationID = null;
        }

        final String email = etEmail.getText().toString().trim();


        // Checks run in order and only the first failure is shown, then save returns without any
        // request.
        String errorMsg = null;
        if (shopName.isEmpty()) {
            errorMsg = "Tentukan nama toko Anda.";
        } else if (shopContactPhoneNumber.isEmpty()) {
            errorMsg = "Tentukan nomor kontak yang dapat dihubungi.";

        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(shopContactPhoneNumber)) {
            errorMsg = "Tentukan nomor kontak yang valid.";

        } else if (shopAddress.isEmpty()) {
            errorMsg = "Tentukan alamat toko Anda.";
        } else if (city == null || city.equalsIgnoreCase(getString(R.string.shop_city_default))) {
            errorMsg = "Tentukan kota toko Anda.";
        } else if (!(city.equalsIgnoreCase(getString(R.string.other)))&&(locationID == null)&&spinnerLocation.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.shop_location_default))){
            errorMsg = "Tentukan lokasi toko Anda.";
        } else if (!email.isEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            errorMsg = "Tentukan alamat email yang valid.";
        }

        if (errorMsg != null) {
            Utils.showConfirmationDialog(getContext(), "Perhatian!", errorMsg);
            return;
        }

        // Read before the request so that, on success, the event can carry the storage as it was
        // before next to the storage read afterwards.
        final ShopStorage previous = ShopStorage.getStorage(getContext());
        final UiHandler uiHandler = new UiHandler() {

            @Override
            public void onChange(Type type, Object entity) {
                if (type == Type.success) {
                    Toast.makeText(getContext(), "Your shop information has been updated.", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new EventShopState(previous, ShopStorage.getStorage(getContext())));

                } else if (type == Type.error) {
                    Utils.showErrorDialog(getContext(), entity);
                }
            }
        };
        // Only the location ID, not the city, is sent; a null locationID is passed when none was
        // chosen.
        new HTTPEditShop(getContext(), shopName, shopContactPhoneNumber, shopAddress, locationID, email, uiHandler).executeTask(false);
    }
}
