/*
 * Static helpers that turn user fields into display values: a gender icon resource, an avatar
 * image or default avatar, a name with a fallback, and filled-in text templates. The template
 * formatters take a string holding placeholders such as {AGE}, {HOROSCOPE}, {BLOOD} and {CITY} and
 * substitute values into it. formatFriendUserInfo routes each field through getGenderName,
 * getHoroscope, getBlood and getCity, while formatIndividualUserInfo applies its own inline
 * fallbacks and units. Image options and string resources come from Core.getInstance(), and no
 * state is kept between calls.
 */
package com.jalsania.projectA.qq.utils;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoUtil {

    /** 通过性别获取性别icon的资源id */
    public static int getResourceIdByGender(int gender) {
        // Gender 0 maps to the male icon and 1 to the female icon; any other value keeps this male
        // default.
        int resourceId = R.drawable.individual_gender_male;
        switch (gender) {
            case 0:
                resourceId = R.drawable.individual_gender_male;
                break;
            case 1:
                resourceId = R.drawable.individual_gender_female;
                break;
        }
        return resourceId;
    }

    /** 显示用户头像 */
    public static void displayUserHeadPortrait(String headPortraitUrl, ImageView headPortrait) {
        // A null ImageView is ignored. A null or empty URL shows the bundled default avatar;
        // otherwise ImageLoader loads the URL with the header image options from Core.
        if (headPortrait != null) {
            if (TextUtils.isEmpty(headPortraitUrl)) {
                headPortrait.setImageResource(R.drawable.common_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(headPortraitUrl, headPortrait,
                                                       Core.getInstance().getHeaderImageOption());
            }
        }
    }

    /** 获取用户名称 */
    @Deprecated
    public static String getUserName(User user, boolean isUsedNewName) {
        String userName = null;
        // A null user, or an empty value in whichever name field isUsedNewName selects, yields the
        // unknown fallback.
        if (user == null) {
            userName = "未知";
        } else if (isUsedNewName) {
            userName = user.newUserName;
        } else {

            userName = user.userName;
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "未知";
        }
        return userName;
    }

    /** 显示用户名称 */
    @Deprecated
    public static void displayUserName(String userName, TextView textView) {
        if (textView != null) {
            String name = userName;
            // An empty name falls back to the user_name_default string resource. The text is then
            // parsed as HTML, so markup in a name is rendered rather than shown literally.
            if (TextUtils.isEmpty(name)) {
                Resources resources = Core.getInstance().getResources();
                name = resources.getString(R.string.user_name_default);
            }
            textView.setText(Html.fromHtml(name));
        }
    }


    /** 格式化用户多多ID */
    public static String formatDuoduoId(String duoduoIdText, String duoduoId) {
        String duoduoIdTextCur = "";
        // An empty id gives an empty result whatever the template is. Otherwise every {DUODUO_ID}
        // is replaced, so the template "ID:{DUODUO_ID}" with id "123" becomes "ID:123".
        if (TextUtils.isEmpty(duoduoId)) {
            duoduoIdTextCur = "";
        } else {
            if (duoduoId == null) {
                duoduoId = "不详";
            }
            duoduoIdTextCur = duoduoIdText.replace("{DUODUO_ID}", duoduoId);
        }
        return duoduoIdTextCur;
    }

    /** 格式化个人用户信息 */
    public static String formatIndividualUserInfo(String userInfo, UserDetail userDetailInfo) {
        // A null detail gives an empty string rather than a partly filled template.
        if (userDetailInfo == null) {
            return "";
        }
        // Age always carries the years unit here, while formatFriendUserInfo inserts the bare
        // number.
        String age = userDetailInfo.age + "岁";
        String constellation = userDetailInfo.horoscope;
        // A horoscope of "0", a blood value of the literal text "null" and a city of "-1" are
        // treated as unknown, each with its own fallback text.
        if (TextUtils.isEmpty(constellation) || constellation.equals("0")) {
            constellation = "星座未知";
        }
        String bloodType = userDetailInfo.blood;
        if (TextUtils.isEmpty(bloodType) || "null".equals(bloodType)) {
            bloodType = "血型未知";
        } else {
            bloodType = bloodType + "型";
        }
        String city = userDetailInfo.city;
        if (TextUtils.isEmpty(city) || city.equals("-1")) {
            city = "城市未知";
        }
        String userInfoCut = new String(userInfo);
        // Placeholders that are absent from the template are simply left out. With age 20, blood
        // "A" and template "{AGE} {BLOOD}", the result is "20岁 A型".
        userInfoCut = userInfoCut.replace("{AGE}", age);
        userInfoCut = userInfoCut.replace("{HOROSCOPE}", constellation);
        userInfoCut = userInfoCut.replace("{BLOOD}", bloodType);
        userInfoCut = userInfoCut.replace("{CITY}", city);
        return userInfoCut;
    }

    /** 格式化好友信息 */
    public static String formatFriendUserInfo(String userInfo, UserDetail userDetailInfo) {
        // Unlike formatIndividualUserInfo, this method also fills {GENDER} and takes every
        // fallback from the getX helpers below.
        int gender = userDetailInfo.gender;
        String genderId = getGenderName(gender);
        int age = userDetailInfo.age;
        String constellation = getHoroscope(userDetailInfo.horoscope);
        String bloodType = getBlood(userDetailInfo.blood);
        String city = getCity(userDetailInfo.city);
        String userInfoCut = new String(userInfo);
        userInfoCut = userInfoCut.replace("{GENDER}", String.valueOf(genderId));
        userInfoCut = userInfoCut.replace("{AGE}", String.valueOf(age));
        userInfoCut = userInfoCut.replace("{HOROSCOPE}", constellation);
        userInfoCut = userInfoCut.replace("{BLOOD}", bloodType);
        userInfoCut = userInfoCut.replace("{CITY}", city);
        return userInfoCut;

    }

    /** 获取性别 */
    public static String getGenderName(int gender) {
        String genderName = "男生";
        // Only 1 maps to female; 0 and every other value read as male.
        if (gender == 1) {
            genderName = "女生";
        }
        return genderName;
    }

    /** 获取星座 */
    public static String getHoroscope(String horoscope) {
        String horoscopeName = "未知";
        if (horoscope == null) {
            horoscopeName = "未知";
        } else {
            // Digit-only strings such as "0" are numeric codes and map to unknown; any other text
            // is returned as it is.
            if (TextUtils.isDigitsOnly(horoscope)) {
                horoscopeName = "未知";
            } else {
                horoscopeName = horoscope;
            }
        }
        return horoscopeName;
    }

    /** 获取血型 */
    public static String getBlood(String blood) {
        String bloodName = "不详";
        if (TextUtils.isEmpty(blood)) {
            bloodName = "不详";
        } else {
            // A blood value of "B" becomes "B型"; an empty or null value gives the fallback.
            bloodName = blood + "型";
        }
        return bloodName;
    }

    /** 获取城市 */
    public static String getCity(String city) {
        String cityRet = "未知";
        // An empty or null city gives the unknown fallback; any other value is returned unchanged.
        if (TextUtils.isEmpty(city)) {
            cityRet = "未知";
        } else {
            cityRet = city;
        }
        return cityRet;
    }
}
