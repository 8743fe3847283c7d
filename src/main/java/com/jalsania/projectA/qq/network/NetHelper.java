/*
 * Handles failed network results in one place. It can put a DataStatePromptView into its error
 * state, then acts on the result code: it shows a dialog, opens the login screen, or shows the
 * server's detail text.
 */
package com.jalsania.projectA.qq.network;

import android.content.Context;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

public class NetHelper {

    /**
     * Loaded from resources on first use, then reused by later calls.
     */
    private static String NET_ERROR;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private NetHelper() {
    }

    public static void onFailure(Context context, NetResult netResult) {
        onFailure(context, netResult, null);
    }

    public static void onFailure(Context context, NetResult netResult, DataStatePromptView dataStatePromptView) {

        // With no context nothing happens, and the prompt view keeps its state.
        if (context == null) {
            return;
        }

        if (dataStatePromptView != null) {
            dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
        }

        // For code -200 the network_error dialog appears only without a prompt view, since the
        // prompt view's error state already covers that case. Code -7 opens login; every other
        // code shows getDetail() in a dialog.
        if (netResult.getCode() == -200) {
            if (dataStatePromptView == null) {
                if (NET_ERROR == null) {
                    NET_ERROR = context.getResources().getString(R.string.network_error);
                }
                //提示
                UniversalDialog.showDefailtDialog(context, NET_ERROR);
            }

        } else if (netResult.getCode() == -7) {

            LoginActivity.open(context);

        } else {
            //其他错误
            UniversalDialog.showDefailtDialog(context, netResult.getDetail());
        }
    }
}
