package com.telderix.shopping;

import java.util.Locale;

import fi.jalriria.shop.CodeRedeemWorker;

/**
 * Hashes for the redeem codes: the MD5 of a code as 32 lower-case hex digits.
 */
public class EncryptUtils {

    public static String getMD5(String string) {
        return CodeRedeemWorker.md5Hex(string).toLowerCase(Locale.US);
    }
}
