/*
 * Checks FieldValidator.validate on a field name, a value and rule names. Values are trimmed
 * before the rules apply, and required refuses blanks. email and country reject malformed input,
 * and null fails even with no rules. An empty value passes postalcode and an unrecognized rule
 * name.
 */
package com.belmetix.mobile.webview.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldValidatorTest {

    @Test
    public void rulesApplyInOrderToTheTrimmedValue() {
        FieldValidator validator = new FieldValidator();
        assertTrue(validator.validate("email", " user@mail.example.com ", new String[] {"required", "email"}));
        assertFalse(validator.validate("email", "user@", new String[] {"required", "email"}));
        assertFalse(validator.validate("name", "  ", new String[] {"required"}));
        assertFalse(validator.validate("name", null, new String[] {}));
        assertTrue(validator.validate("country", "DE", new String[] {"country"}));
        assertFalse(validator.validate("country", "XX", new String[] {"country"}));
        assertTrue(validator.validate("zip", "", new String[] {"postalcode", "unknown"}));
    }
}
