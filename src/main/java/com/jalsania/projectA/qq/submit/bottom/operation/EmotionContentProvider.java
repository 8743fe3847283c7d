/*
 * Supplies an emoticon panel as bottom-area content bound to an EditText. The constructor builds
 * one SmilePanelView, but each getView call inflates a fresh panel from the layout and replaces
 * the field, so getHtml reads from whichever panel was created last.
 */
package com.jalsania.projectA.qq.submit.bottom.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.smile.SmilePanelView;

/**
 * 表情内容提供者
 */
public class EmotionContentProvider implements SubmitBottomContentImp{

    public static final String TAG = "EmotionContentProvider";
    ViewGroup root;
    Context context;
    EditText et;
    SmilePanelView smilePanelView;

    public EmotionContentProvider(ViewGroup rootView,EditText et){
        this.root = rootView;
        this.context = rootView.getContext();
        this.et = et;
        smilePanelView = new SmilePanelView(context);
        smilePanelView.init(et);
    }

    public String getHtml() {
        return smilePanelView.getHtmlCode();
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Replaces the panel made in the constructor, so getHtml later reports this panel's HTML.
        smilePanelView = (SmilePanelView) inflater.inflate(R.layout.item_submit_emotion_operation,root,false);
        if(et != null){
            smilePanelView.init(et);
        }
        return smilePanelView;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
