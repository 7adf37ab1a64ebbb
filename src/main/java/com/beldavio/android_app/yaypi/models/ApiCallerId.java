package com.beldavio.android_app.yaypi.models;

import com.google.i18n.phonenumbers.NumberParseException;

import e.d.d.q.b;
import e.d.e.a.PhoneNumberUtil;
import e.d.e.a.i;

/**
 * Sorting puts entries that pass isValidPhoneNumber first, ordered by cliName, and all others
 * after them, ordered by cliDisplay.
 */
public class ApiCallerId implements Comparable<ApiCallerId> {

    @b("uuid")
    private String uuid;

    @b("cli_display")
    private String cliDisplay;

    @b("cli_name")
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

        // Match "cliDisplay" against "cliName" without a known region; when neither
        // number carries a valid country code, both are parsed without one and compared

        PhoneNumberUtil.a_2 matchScore = PhoneNumberUtil.a_2.NOT_A_NUMBER;

        String number0 = this.cliDisplay;
        String number1 = this.cliName;
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.g();
        i pn0;

        try {
            // "ZZ" is libphonenumber's unknown region, so number0 parses only if it carries its
            // own country code.
            pn0 = phoneUtil.v(number0, "ZZ");
            matchScore = phoneUtil.o(pn0, number1);

        } catch (NumberParseException exNumber0) {

            // Only an invalid country code leads to a retry with the two numbers swapped. Any
            // other parse error leaves NOT_A_NUMBER.
            if (exNumber0.f
                    == NumberParseException.a_2.INVALID_COUNTRY_CODE) {

                try {
                    pn0 = phoneUtil.v(number1, "ZZ");
                    matchScore = phoneUtil.o(pn0, number0);

                } catch (NumberParseException exNumber1) {

                    if (exNumber1.f == NumberParseException.a_2.INVALID_COUNTRY_CODE) {

                        try {
                            pn0 = new i();
                            i pn1 = new i();
                            phoneUtil.w(number0, null, false, false, pn0);
                            phoneUtil.w(number1, null, false, false, pn1);
                            matchScore = phoneUtil.n(pn0, pn1);

                        } catch (NumberParseException exBothUnknown0) {}
                    }
                }
            }
        }

        // Depends on the declaration order of PhoneNumberUtil.a_2. Reordering its constants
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
