// Stand-in for the country-picker library (not served by the registries here): a dialog over the
// ISO country list, named in Spanish, that hands the chosen country to the listener, and the
// country of the SIM. A country's flag is the app's drawable "flag_<code>", 0 when it has none.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    private static final Locale ESPANOL = new Locale("es");
    private final Context context;
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    private Country getCountry(String code) {
        String iso = code.toUpperCase(Locale.ROOT);
        int flag = context.getResources().getIdentifier("flag_" + iso.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return new Country(iso, new Locale("", iso).getDisplayCountry(ESPANOL), flag);
    }

    /**
     * Throws when the device has no SIM country.
     */
    public Country getCountryFromSIM() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephonyManager.getSimCountryIso();
        if (iso == null || iso.isEmpty()) {
            throw new IllegalStateException("Sin país de SIM");
        }
        return getCountry(iso);
    }

    public void showDialog(Activity activity) {
        List<Country> paises = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            paises.add(getCountry(iso));
        }
        Collator collator = Collator.getInstance(ESPANOL);
        paises.sort((a, b) -> collator.compare(a.getName(), b.getName()));
        String[] nombres = new String[paises.size()];
        for (int i = 0; i < nombres.length; i++) {
            nombres[i] = paises.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("País")
                .setItems(nombres, (dialog, which) -> listener.onSelectCountry(paises.get(which)))
                .show();
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
