package app.util

import android.os.AsyncTask
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

/** A utility class to manage country codes and their display names. */
object CountryCodes {
    private var displayNames: SortedMap<String, String>? = null

    /** Gets the map from display name to region code, sorted by display name in current locale. */
    @Synchronized
    fun getCountryNames(): SortedMap<String, String> {
        // The first result is cached for the process, so later locale changes are not reflected.
        // @Synchronized ensures concurrent first callers build it once.
        if (displayNames != null) return displayNames!!  // Cached
        val locale = Locale.getDefault()
        val instance = PhoneNumberUtil.getInstance()
        val countryCodes = instance.supportedRegions
        val names = TreeMap<String, String>()
        for (countryCode in countryCodes) {
            // For example, "FR" gives "France (+33)".
            val countryName = "%s (+%d)".format(
                    locale, getCountryName(countryCode, locale), instance.getCountryCodeForRegion(countryCode)
            )
            names[countryName] = countryCode
        }
        displayNames = names
        return names
    }

    fun getCountryName(countryCode: String?, displayLocale: Locale): String {
        // The unknown region "ZZ" and non-geographic "001" have no country name.
        return if (countryCode == null || countryCode == "ZZ" || countryCode == "001") "" else Locale(
                "", countryCode).getDisplayCountry(displayLocale)
    }

    /** Async task that builds the [getCountryNames] cache in background. */
    class LoadCountriesTask : AsyncTask<Void, Void, Any>() {
        /**
         * Builds the cache off the main thread; the returned map is discarded.
         */
        override fun doInBackground(vararg voids: Void): Any {
            return getCountryNames()
        }
    }
}
