/*
 * Checks a field's trimmed value against rule names taken in array order, stopping at the first
 * rule that fails, adding a message naming the field to an internal list and returning false. A
 * null value fails with no message, unknown rule names are skipped, and true means every listed
 * rule passed.
 */
package com.belmetix.mobile.webview.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FieldValidator {
    /**
     * Messages build up across validate calls; nothing in this class clears them.
     */
    private ArrayList errors = new ArrayList();

    public final boolean validate(final String fieldName, final String fieldValue, final String[] rules) {
        if (fieldValue == null) {
            return false;
        }
        // Trimming makes a value of only spaces count as empty for required, and surrounding
        // spaces never reach the pattern checks.
        String v = fieldValue.trim();
        // The rules array and each entry must be non-null, since the loop and the equals calls
        // dereference them.
        for (String ruleName : rules) {
            if (ruleName.equals("required") && v.length() == 0) {
            	addError(fieldName + " is required.");
                return false;
            }

            if (ruleName.equals("postalcode")) {
                if (v == null) {
                    addError(fieldName + " must be a valid postal code.");
                    return false;
                }

                // country selecting the postal code format; none is set, so no format is checked
                String localeCountry = null;
                boolean invalid = false;

                if ("US".equals(localeCountry)) {
                    // Would accept five digits or five digits, a hyphen and four digits, e.g.
                    // 12345 or 12345-6789; Pattern.matches needs the whole string to match.
                    invalid = !Pattern.matches("[0-9]{5}", v) && !Pattern.matches("[0-9]{5}(-)[0-9]{4}", v);
                } else if ("IN".equals(localeCountry)) {
                    invalid = !Pattern.matches("[0-9]{6}", v);
                } else if ("GB".equals(localeCountry)) {
                    invalid = !Pattern.matches("^([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9]?[A-Za-z])))) {0,1}[0-9][A-Za-z]{2})$", v);
                } else if ("CA".equals(localeCountry)) {
                    invalid = !Pattern.matches(
                            "(?i)[ABCEGHJKLMNPRSTVXY][0-9](?i)[A-Z]([:space])*[0-9](?i)[A-Z][0-9]", v);
                }

                if (invalid) {
                    addError(fieldName + " must be a valid postal code.");
                    return false;
                }
            }

            if (ruleName.equals("email")) {
                if (v == null || !Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", v)) {
                    addError(fieldName + " must be a valid email address.");
                    return false;
                }
            }

            if (ruleName.equals("country")) {
                // The check is case-sensitive against the uppercase ISO codes, so US passes and us
                // fails.
                if (v == null
                        || !Arrays.asList(Locale.getISOCountries()).contains(v)) {
                    addError(fieldName + " must be a valid 2 letter country code defined in ISO 3166");
                    return false;
                }
            }
        }
        return true;
    }

    private void addError(final String errorString) {
        errors.add(errorString);
    }
}
