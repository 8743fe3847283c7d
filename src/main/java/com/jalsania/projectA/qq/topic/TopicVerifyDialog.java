/*
 * Shows a captcha dialog that the user cannot cancel by back press or outside touch. The captcha
 * image is loaded into codeView when the dialog is built and again when the change button is
 * clicked. Cancel dismisses the dialog; confirm first checks that the input is not empty, then
 * dismisses and forwards the click to the listener passed to showDialog. Callers should read
 * getCode inside that listener, since the input is cleared only on the next showDialog.
 */
package com.jalsania.projectA.qq.topic;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

public class TopicVerifyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View.OnClickListener listener = null;

    private EditText inputEditorText;

    private ImageView codeView;

    public TopicVerifyDialog(Context context) {
        super(context, R.style.CustomTranslucentDialog);
        this.context = context;
        setContent();
    }

    public TopicVerifyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContent();
    }

    private void setContent() {

        setContentView(R.layout.verify_word);

        getWindow().setGravity(Gravity.CENTER);

        // Back press and outside touches cannot close the dialog, so only cancel or a non-empty
        // confirm dismisses it.
        setCancelable(false);

        inputEditorText = (EditText) findViewById(R.id.verify_inputbox);
        TextView cancelTextView = (TextView) findViewById(R.id.verify_cancel_bt);
        cancelTextView.setOnClickListener(this);
        TextView sureTextView = (TextView) findViewById(R.id.verify_sure_bt);
        sureTextView.setOnClickListener(this);
        
        codeView = (ImageView) findViewById(R.id.verify_image);
        NetService.loadCaptcha(context, codeView);
        TextView changeTextView = (TextView) findViewById(R.id.verify_image_change);
        changeTextView.setOnClickListener(this);

    }

    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.verify_image_change:
			NetService.loadCaptcha(context, codeView);
			break;
		case R.id.verify_cancel_bt:
			dismiss();
		    break;
		case R.id.verify_sure_bt:
			// Confirm does nothing until showDialog has set a listener; an empty code shows a
			// message and keeps the dialog open.
			if (listener != null) {
				if (TextUtils.isEmpty(getCode())) {
					UniversalDialog.showDefailtDialog(context, "验证码不能为空哦~");
				}else {
					 // Dismissing first leaves the typed text in place, so the listener can still
					 // read it through getCode.
					 dismiss();
				     listener.onClick(view);
				}
			}
			break;
		default:
			break;
		}
    }

    /**
     * 获取输入的验证码
     */
    public CharSequence getCode() {
    	return inputEditorText != null ?inputEditorText.getText(): "";
    }
    public void showDialog(View.OnClickListener l) {
        listener = l;

        show();

        // Clearing after show makes each showing start with an empty box; the captcha image is not
        // reloaded here, only by the change button.
        if(inputEditorText != null) {
        	inputEditorText.setText(null);
        }
    }

}
