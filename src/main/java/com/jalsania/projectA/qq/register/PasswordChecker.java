/*
 * Static checks for a new password. isLegal limits length and character set, while checkPassword
 * rejects predictable passwords through the four pattern tests that isWeak combines. Every pattern
 * test reads charAt(0), so callers must pass a non-empty string.
 */
package com.jalsania.projectA.qq.register;

import java.util.regex.Pattern;

public class PasswordChecker {
    private static final String TAG = "PASSWORD_CHECKER";

    private PasswordChecker() {}

    /**
     * 检测密码强度
     * @param password 待检测的密码
     * @return 通过返回true,不通过返回false
     */
    public static boolean checkPassword(String password) {
        return !isWeak(password);
    }

    /**
     * 只能是6-16位的字母数字下划线
     */
    public static boolean isLegal(String password) {
        // Pattern.matches needs the whole string to match, so 17 characters, or any character such
        // as a hyphen, fails.
        return Pattern.matches("[a-zA-Z0-9_]{6,16}", password);
    }



    private static boolean isWeak(String password) {
        return isAscOrder(password) || isDescOrder(password) || isLessThen2Digital(password)
                || isAllSame(password);
    }

    private static boolean isAllSame(String password) {
        boolean result = false;
        // The result is true only when every character equals the first one, for example aaaaaa.
        char first = password.charAt(0);
        for (int i = 0; i < password.length(); i++) {
            if (password.charAt(i) != first) {
                return result;
            }
        }
        return !result;
    }

    /**
     * The result is true when the password uses at most two distinct characters. It finds the
     * first character that differs from the first one, then returns false on any third character.
     * For example, ababab gives true, while abcabc gives false at position 2.
     */
    private static boolean isLessThen2Digital(String password) {
        boolean result = true;
        char first = password.charAt(0);
        int index = 0;
        int count = 0;
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) == first) {
                count++;
                if (count == password.length() - 1) {
                    return result;
                }
                continue;
            }
            index = i;
            break;
        }
        for (int i = index + 1; i < password.length(); i++) {
            if (password.charAt(i) != password.charAt(0)
                    && password.charAt(i) != password.charAt(index)) {
                result = false;
                break;
            }
        }
        return result;
    }

    private static boolean isAscOrder(String password) {
        boolean result = false;
        // For a leading '1' and length 6, 1+6-1=6 is within 9, so 123456 counts as ascending.
        // 567890 gives 10 and is rejected. Letters start far above '0' and never pass this guard.
        int current = password.charAt(0);
        // 起始数字加长度不能超过9，否则不可能构成递增数字串
        if ((current - '0') + password.length() - 1 <= 9) {
            for (int i = 1; i <= password.length() - 1; i++) {
                if (password.charAt(i) != ++current) {
                    return result;
                }
            }
            return !result;
        }
        return result;
    }

    private static boolean isDescOrder(String password) {
        boolean result = false;
        int current = password.charAt(0);
        // The guard compares the length with the first character's code. After that, each
        // character must be one below the previous one, so 654321 and also fedcba return true.
        if (password.length() - current - 1 <= 0) {
            for (int i = 1; i <= password.length() - 1; i++) {
                if (password.charAt(i) != --current) {
                    return result;
                }
            }
            return !result;
        }
        return result;
    }
}
