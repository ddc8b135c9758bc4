/*
 * Calls DataValidator directly, without the server: which email strings it accepts, and the exact
 * lowercase hex MD5 text it returns for a password.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataValidatorTest {
    private final DataValidator validator = new DataValidator();

    @Test
    public void onlyWellFormedEmailAddressesPass() {
        assertTrue(validator.emailValidation("asha.verma@example.co.in"));
        for (String malformed : new String[]{"", "asha", "asha@", "asha@example", "@example.com", "asha verma@example.com"}) {
            // Each malformed input is the assertion message, so a failure names the address that
            // was wrongly accepted.
            assertFalse(malformed, validator.emailValidation(malformed));
        }
    }

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5() {
        // "secret1" is also the password that newUser signs up with and that LoginTest logs in
        // with.
        assertEquals("e5e86212b9af265ceaa0d65f329d0f32", validator.md5Encryption("secret1"));
        // The digest of "a" starts with a zero byte, which must keep both its hex digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", validator.md5Encryption("a"));
    }
}
