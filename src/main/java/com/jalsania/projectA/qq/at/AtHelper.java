/*
 * Lets a text input box mention users. It opens the friend picker for a result when someone is
 * signed in, and inserts each returned user at the cursor as markup covered by a UserSpan.
 */
package com.jalsania.projectA.qq.at;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.login.LoginActivity;

import java.util.List;

public class AtHelper {

    /**
     * Markup for one mention, filled with the user id twice and then the user name; UserSpan shows
     * only a short label in its place.
     */
    private static final String AT_FORMAT = "@<a id=\"atWho0\" class=\"atWhoSuc atWho\" userid=\"%s\" rel=\"nofollow\" target=\"_blank\" href=\"http://community.example/onesquanquan/index.html?userId=%s\">%s</a> ";

    public static final int REQUEST_CODE_AT = 0x1770;

    private TextView inputBox = null;

    public AtHelper(TextView inputBox) {
        if (inputBox == null) {
            throw new NullPointerException();
        }
        this.inputBox = inputBox;
    }

    /**
     * With no signed-in user the login screen opens instead, and no picker result comes back.
     */
    public void request(Activity activity) {
        if (Core.getInstance().getUser_2() == null) {
            LoginActivity.open(activity);
        } else {
            activity.startActivityForResult(AtActivity.getIntent(activity), REQUEST_CODE_AT);
        }
    }

    public void request(Fragment fragment) {
        if (Core.getInstance().getUser_2() == null) {
            LoginActivity.open(fragment.getActivity());
        } else {
            fragment.startActivityForResult(AtActivity.getIntent(fragment.getActivity()), REQUEST_CODE_AT);
        }
    }

    /**
     * Ignores other request codes and empty results. Each selected user becomes one span covering
     * its whole markup string, with the span's width capped at the box's current measured width.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AT || data == null) {
            return;
        }

        int inputBoxWidth = inputBox.getMeasuredWidth();
        List<User> atUsers = data.getParcelableArrayListExtra("SELECTED_FRIENDS");

        if (atUsers != null) {
            for (User user : atUsers) {
                SpannableString ss = new SpannableString(String.format(AT_FORMAT, user.id, user.id, user.userName));
                ss.setSpan(new UserSpan(user, inputBoxWidth), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                insert(ss);
            }
        }
    }

    /**
     * Inserts at the cursor; when the selection start lies outside the text, such as -1 with no
     * selection, it appends at the end instead.
     */
    public void insert(CharSequence content) {
        int index = inputBox.getSelectionStart();
        Editable editable = inputBox.getEditableText();
        if (index < 0 || index > editable.length()) {
            editable.append(content);
        } else {
            editable.insert(index, content);
        }
    }
}
