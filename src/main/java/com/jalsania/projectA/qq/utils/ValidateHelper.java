/*
 * Checks the lengths of user names, signatures and remark names and returns the matching error
 * text, or null (a zero-coded Result for remark names) when the input passes. A single eagerly
 * built instance loads its length limits and tip strings from Core's resources once, in its
 * constructor, so Core must be able to supply resources when this class is first loaded. The
 * private checks validUserName and validSignature classify input into TAG_* codes, and the public
 * methods map those codes to tips, with the combined method choosing a joint tip when both fields
 * fail. User and remark name lengths count each Chinese character as two by way of replaceChinese;
 * signature lengths count every character as one.
 */
package com.jalsania.projectA.qq.utils;

import android.text.TextUtils;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.common.result.Result;
import com.jalsania.projectA.qq.core.Core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateHelper {

    private static ValidateHelper validateHelper = new ValidateHelper();

    /** 字符长度是否填充 */
    private boolean lengthInited = false;
    /** 用户名输入大于字符上限错误提示 */
    private String userNameInputGreaterErrorTip;
    /** 用户名输入小于字符下限错误提示 */
    private String userNameInputLessErrorTip;
    /** 用户名为空错误提示 */
    private String userNameEmptyErrorTip;
    /** 用户名最小长度 */
    private int userNameMinLength = -1;
    /** 用户名长度（中文占2个字符） */
    private int userNameLetterMaxLength = -1;

    /** 签名档长度（中文占1个字符） */
    private int signatureMaxLength = -1;

    /**
     * Internal classification codes that are only compared and never shown. validSignature never
     * produces TAG_LESS, so that code comes from user names alone.
     */
    private static final int TAG_NONE = -2;
    private static final int TAG_LESS = -1;
    private static final int TAG_VALID = 0;
    private static final int TAG_GREATER = 1;
    /** 用户名初始化参数 */
    private boolean userNameParamsInited = false;
    /** 签名档参数是否初始化 */
    private boolean signatureParamsInited = false;
    /** 签名档输入错误提示 */
    private String signatureInputErrorTip = null;
    /** 签名档为空错误提示 */
    private String signatureEmptyErrorTip = null;

    /** 用户名小于字符下限且签名档大于字符上限错误提示 */
    private String userNameLessAndSignatureGreaterErrorTip;
    /** 用户名和签名档都大于字符长度上限提示 */
    private String userNameGreaterAndSignatureGreaterErrorTip;
    /** 用户名和签名档参数是否初始化 */
    private boolean userNameAndSignatureParamsInited;

    /** 备注相关 */
    private String remarkNameLengthOverLimitTips;
    /**
     * Upper limit for remark names, measured with Chinese characters counted as two; it is loaded
     * in initLength.
     */
    private int maxRemarkNameLength;

    /**
     * Every limit and tip is loaded here exactly once. The init methods are guarded by their
     * flags, so a repeat call would do nothing, except initTips, which has no flag.
     */
    private ValidateHelper() {
        initLength();
        initUserNameParams();
        initSignatureParams();
        initUserNameAndSignatureParams();
        initTips();
    }

    public static ValidateHelper getInstance() {
        if (validateHelper == null) {
            synchronized (ValidateHelper.class) {
                if (validateHelper == null) {
                    validateHelper = new ValidateHelper();
                }
            }
        }
        return validateHelper;
    }

    /**
     * Loads the four integer limits. Until this runs, the name and signature limits hold -1.
     */
    private void initLength() {
        if (!lengthInited) {
            lengthInited = true;
            userNameMinLength = Core.getInstance().getResources().getInteger(R.integer.setting_user_name_min_length);
            userNameLetterMaxLength = Core.getInstance().getResources()
                    .getInteger(R.integer.setting_user_name_letter_max_length);
            signatureMaxLength = Core.getInstance().getResources()
                    .getInteger(R.integer.setting_signature_max_length);
            maxRemarkNameLength = Core.getInstance().getResources()
                    .getInteger(R.integer.setting_remark_name_letter_max_length);
        }
    }

    private void initTips() {
        remarkNameLengthOverLimitTips = Core.getInstance().getResources()
                .getString(R.string.setting_edit_remark_name_input_over_limit);
    }

    private void initUserNameParams() {
        if (!userNameParamsInited) {
            userNameParamsInited = true;
            userNameInputGreaterErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_user_name_input_greater_error);
            userNameInputLessErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_user_name_input_less_error);
            userNameEmptyErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_user_name_empty_error);
        }
    }

    private void initSignatureParams() {
        if (!signatureParamsInited) {
            signatureParamsInited = true;
            signatureInputErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_signature_input_error);
            signatureEmptyErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_signature_empty_error);
        }
    }

    private void initUserNameAndSignatureParams() {
        if (!userNameAndSignatureParamsInited) {
            userNameAndSignatureParamsInited = true;
            userNameLessAndSignatureGreaterErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_user_name_less_and_signature_greater_error);
            userNameGreaterAndSignatureGreaterErrorTip = Core.getInstance().getResources()
                    .getString(R.string.setting_tip_user_name_greater_and_signature_greater_error);
        }
    }

    /**
     * Returns null for a valid name and otherwise the tip that matches the failure;
     * whitespace-only input gets the empty-name tip.
     */
    public String isUserNameValid(String userName) {
        String userMameResult = null;
        int validTag = validUserName(userName);
        switch (validTag) {
            case TAG_GREATER:
                userMameResult = userNameInputGreaterErrorTip;
                break;
            case TAG_LESS:
                userMameResult = userNameInputLessErrorTip;
                break;
            case TAG_VALID:
                break;
            case TAG_NONE:
                userMameResult = userNameEmptyErrorTip;
        }
        return userMameResult;
    }

    private int validUserName(String userName) {
        int ret = TAG_VALID;
        // Only the emptiness test trims, so leading and trailing spaces still count toward the
        // length limits.
        if (userName == null || userName.trim().length() == 0) {
            ret = TAG_NONE;
        } else {
            // For example, if the maximum were 12, "张三abcdefghi" becomes 4 + 9 = 13 characters and
            // is classed as TAG_GREATER.
            String variedUserName = replaceChinese(userName);
            int userNameLength = variedUserName.length();
            // The upper bound is tested first, so a name gets exactly one code.
            if (userNameLength > userNameLetterMaxLength) {
                // 输入大于字符长度限制
                ret = TAG_GREATER;
            } else if (userNameLength < userNameMinLength) {
                // 输入小于字符长度限制
                ret = TAG_LESS;
            } else {
                // 验证通过
            }
        }
        return ret;
    }

    /**
     * A too-short and a too-long signature share the same input tip; only an empty signature has
     * its own message.
     */
    public String isSignatureValid(String signature) {
        String signatureResult = null;
        int validTag = validSignature(signature);
        switch (validTag) {
            case TAG_VALID:
                break;
            case TAG_LESS:
                signatureResult = signatureInputErrorTip;
                break;
            case TAG_GREATER:
                signatureResult = signatureInputErrorTip;
                break;
            case TAG_NONE:
                signatureResult = signatureEmptyErrorTip;
                break;
        }
        return signatureResult;
    }

    private int validSignature(String signature) {
        int ret = TAG_VALID;
        if (signature == null || signature.trim().length() == 0) {
            ret = TAG_NONE;
        } else {
            // Signatures use the raw length, so each Chinese character counts as one here.
            int length = signature.length();
            if (length > signatureMaxLength) {
                ret = TAG_GREATER;
            } else {
                // 验证通过
            }
        }
        return ret;
    }

    public String isUserNameAndSignatureValid(String userName, String signature) {
        String result = null;
        int userNameTag = validUserName(userName);
        int signatureTag = validSignature(signature);

        // When the signature passes, the result is exactly the user name's own tip, or null.
        if (signatureTag == TAG_VALID) {
            switch (userNameTag) {
                case TAG_VALID:
                    break;
                case TAG_NONE:
                    result = userNameEmptyErrorTip;
                    break;
                case TAG_GREATER:
                    result = userNameInputGreaterErrorTip;
                    break;
                case TAG_LESS:
                    result = userNameInputLessErrorTip;
                    break;
            }
        } else if (signatureTag == TAG_NONE) {
            result = isUserNameValid(userName);
        } else {
            // The signature is too long here. A valid name yields the signature tip, an empty name
            // takes priority with its own tip, and a too-short or too-long name yields the
            // matching joint tip.
            switch (userNameTag) {
                case TAG_VALID:
                    result = signatureInputErrorTip;
                    break;
                case TAG_NONE:
                    result = userNameEmptyErrorTip;
                    break;
                case TAG_GREATER:
                    result = userNameGreaterAndSignatureGreaterErrorTip;
                    break;
                case TAG_LESS:
                    result = userNameLessAndSignatureGreaterErrorTip;
                    break;
            }
        }

        return result;
    }

    public Result<String> verifyRemarkName(String remarkName) {
        // A length equal to the maximum passes. An over-limit name returns code -1 with the
        // over-limit tip; otherwise the method returns code 0 with an empty message.
        int remarkNameLen = getTextEngLength(remarkName);
        if (remarkNameLen > maxRemarkNameLength) {
            return new Result<String>(-1, remarkNameLengthOverLimitTips);
        }
        return new Result<String>(0, "");
    }

    /** 用正则表达式将中文替换 */
    private String regEx = "[\\u4e00-\\u9fa5]";
    /**
     * Compiled once per instance. It matches the basic CJK ideograph range U+4E00 to U+9FA5, so
     * characters outside it, such as full-width punctuation, still count as one.
     */
    private Pattern pattern = Pattern.compile(regEx);

    /**
     * 将字符串中的每个中文替换为两个字符
     * 
     * @param str
     *            带有中文的字符串
     * @return 替换中文之后的字符串
     */
    public String replaceChinese(String str) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = pattern.matcher(str);
            // Each matched character becomes two asterisks, so "你好a" turns into "****a" with
            // length 5.
            str = matcher.replaceAll("**");
        }
        return str;
    }

    /**
     * Gives the doubled-Chinese length that verifyRemarkName compares against its limit.
     */
    private int getTextEngLength(String text) {
        String variedUserName = replaceChinese(text);
        int len = variedUserName.length();
        return len;
    }

}
