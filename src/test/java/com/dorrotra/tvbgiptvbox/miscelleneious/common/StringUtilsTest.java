/*
 * Checks that StringUtils parses any text that is not a whole number, including null, as 0. It
 * also checks that normalizeUrl encodes spaces and non-ASCII letters while leaving the URL's
 * structure and existing escapes as written.
 */
package com.dorrotra.tvbgiptvbox.miscelleneious.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void numbersThatAreNotNumbersParseAsZero() {
        assertEquals(12, StringUtils.parseNumber("12"));
        // The trailing letter makes Integer.parseInt fail, so the whole value gives 0, not 12.
        assertEquals(0, StringUtils.parseNumber("12a"));
        assertEquals(0, StringUtils.parseNumber(null));
        assertEquals(7, StringUtils.parseStreamId("7"));
    }

    @Test
    public void normalizeUrlEncodesOnlyWhatAUrlCantHold() {
        assertEquals("http://tv.example:8080/movie/jo%20doe/p%C3%A4ss/",
                StringUtils.normalizeUrl("http://tv.example:8080/movie/jo doe/päss/"));
        // %2F, @ and ; stay as written because %, @ and ; are in the allowed set.
        assertEquals("https://h/movie/a@b/x%2Fy;z/", StringUtils.normalizeUrl("https://h/movie/a@b/x%2Fy;z/"));
    }
}
