package com.beldavio.android_app.yaypi.models;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Sorting puts entries that pass isValidPhoneNumber first, ordered by cliName, and all others
 * after them, ordered by cliDisplay.
 */
public class ApiCallerId implements Comparable<ApiCallerId> {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("cli_display")
    private String cliDisplay;

    @SerializedName("cli_name")
    private String cliName;

    /**
     * Null means not yet computed. Once isValidPhoneNumber sets it, it is returned without
     * re-parsing.
     */
    public Boolean validCache;

    @Override
    public int compareTo(ApiCallerId other) {

        // Entries that fail the check must have a non-null cliDisplay, or the comparison throws
        // NullPointerException.
        if (this.isValidPhoneNumber()) {
            return other.isValidPhoneNumber()
                    ? this.cliName.compareTo(other.cliName)
                    : -1;

        } else {
            return other.isValidPhoneNumber()
                    ? 1
                    : this.cliDisplay.compareTo(other.cliDisplay);
        }
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getCliDisplay() {
        return this.cliDisplay;
    }

    public String getCliName() {
        return this.cliName;
    }

    public String getDisplayLabel() {

        if (this.isValidPhoneNumber()) {
            // Produces two lines: the display text, then the name indented after "  - ".
            return String.format("%s\n  - %s", this.cliDisplay, this.cliName);

        } else {
            return this.cliDisplay;
        }
    }

    public final boolean isValidPhoneNumber() {

        // Check cache first
        if (this.validCache != null) {
            return this.validCache;
        }

        // Sanity check
        if ((this.cliName == null) || this.cliName.equalsIgnoreCase(this.cliDisplay)) {
            this.validCache = false;
            return this.validCache;
        }

        // Match "cliDisplay" against "cliName"
        // libphonenumber's isNumberMatch(String, String) parses both without a known region; when
        // neither number carries a valid country code, both are parsed without one and compared
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumberUtil.MatchType matchScore = phoneUtil.isNumberMatch(this.cliDisplay, this.cliName);

        // Depends on the declaration order of PhoneNumberUtil.MatchType. Reordering its constants
        // changes which results count as valid.
        switch (matchScore.ordinal()) {

            case 2:
            case 3:
            case 4:
                this.validCache = false;
                break;

            default:
                this.validCache = true;
                break;
        }

        return this.validCache;
    }
}
