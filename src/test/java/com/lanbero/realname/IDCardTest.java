package com.lanbero.realname;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The real-name check's ID number rule: form, birth date and check digit. */
public class IDCardTest {
    @Test
    public void checkDigitDateAndFormDecide() {
        assertTrue(IDCard.IDCardValidate("110101199001010015"));
        assertTrue("an X check digit, in either case", IDCard.IDCardValidate("11010119900307002x"));
        assertFalse("wrong check digit", IDCard.IDCardValidate("110101199001010016"));
        assertFalse("no such day", IDCard.IDCardValidate("110101199002300014"));
        assertFalse("born in the future", IDCard.IDCardValidate("110101209901010017"));
        assertFalse("17 characters", IDCard.IDCardValidate("11010119900101001"));
        assertFalse("a letter inside", IDCard.IDCardValidate("1101011990010100A5"));
        assertFalse(IDCard.IDCardValidate(null));
    }
}
