package com.syrivel.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * File names made from URLs are their MD5 digests, in full.
 */
public class HashUtilTest {

    @Test
    public void digestsKeepTheirLeadingZeros() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HashUtil.hashMD5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtil.hashMD5(""));
    }
}
