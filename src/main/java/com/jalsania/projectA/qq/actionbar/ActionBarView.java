/*
 * Builds a custom action bar made of a home/back image button, a center area and a right area.
 * Callers first configure it through setters that only store values in fields (radio titles,
 * title, center or right view, home/back flags, background, pending selection), then call init().
 * init() runs onCreate(), which creates one radio TextView per title, and then initView(), which
 * inflates the layout through onCreateView(), fills it from the stored fields and adds it to this
 * layout. After init some setters (title, center view, two-argument right view) update the built
 * views directly, and the show/hide methods need the home button to exist. Radio buttons behave as
 * a single-choice group tracked by currentId.
 */
package com.jalsania.projectA.qq.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.TextViewUtils;

/**
 * 自定义ActionBar控件
 */
public class ActionBarView extends RelativeLayout implements View.OnClickListener {

    public static final String ACTIONBAR_CURRENT_TAG = "ACTIONBAR_CURRENT_TAG";
    public static final String BUTTON_BACK = "BUTTON_BACK";
    public static final String BUTTON_HOME = "BUTTON_HOME";
    public static final String RADIO_BUTTONS = "RADIO_BUTTONS";
    private static final String RADIO_TITLE = "RADIO_TITLE";
    private static final String TITLE = null;
    private LinearLayout buttonCenterContainer;
    private RelativeLayout buttonRightContainer;
    public OnItemSelectedListener listener;
    private String[] radioTitle;
    private TextView[] buttons;
    private View rightView = null;
    private int backgroundRes = -1;
    /**
     * Index passed to setSelected before the buttons array existed; onCreateView applies it
     * through performSelected and resets it to -1, the "nothing pending" value.
     */
    private int pendingSelect = -1;
    /**
     * Guards init so onCreate and the layout inflation run at most once, however often init is
     * called.
     */
    private boolean hasInit = false;
    private String title = null;
    /**
     * Index of the checked radio button, or -1 for none; it doubles as a view id because onCreate
     * gives each button its array index as id.
     */
    private int currentId = -1;
    private View centerView = null;
    private TextView titleView = null;
    private ImageView homeButton = null;
    private boolean isHome = false;
    private boolean isBack = false;
    /**
     * Read only when onCreateView builds the home button, so setting it after init does not reach
     * the button; use showHome or showBack then.
     */
    private OnClickListener onClickHomeOrBackButtonListener = null;
    private LayoutParams rightViewLayoutParams = null;
    private LayoutParams centerViewLayoutParams = null;


    public static interface OnItemSelectedListener {
        /**
         * Receives the index of the radio button that was clicked or performed.
         */
        public void onItemSelected(int id);
    }

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * 可根据情况继承此类, override添加其它功能
     */
    public void onCreate() {
        // Buttons are only created here; onCreateView attaches them. Background selection by
        // position: with 3 titles, index 0 gets the left selector, 1 the center one, 2 the right
        // one; a single title gets the left selector because i == 0 is tested first.
        if (radioTitle != null) {
            buttons = new TextView[radioTitle.length];
            for (int i = 0; i < radioTitle.length; i++) {
                TextView button = new TextView(getContext());
                button.setText(radioTitle[i]);
                button.setTextSize(16);
                button.setGravity(Gravity.CENTER);
                // The id equals the array index so onClick can use v.getId() straight as an index
                // into buttons.
                button.setId(i);
                button.setTextColor(getResources().getColor(R.color
                        .actionbar_button_unchecked));
                if (i == 0)
                    button.setBackgroundResource(R.drawable.actionbar_button_left_selector);
                else if (i == radioTitle.length - 1) {
                    button.setBackgroundResource(R.drawable.actionbar_button_right_selector);
                } else {
                    button.setBackgroundResource(R.drawable.actionbar_button_center_selector);
                }
                button.setOnClickListener(this);
                buttons[i] = button;
            }
        }
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // onCreateView may be overridden; whatever root it returns is added filling this layout.
        View root = onCreateView(inflater);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        addView(root, params);
    }

    public void init() {
        if (!hasInit) {
            hasInit = true;
            // onCreate must come before initView because onCreateView reads the buttons array it
            // creates.
            onCreate();
            initView();
        }
    }


    /**
     * 设置屏幕顶部中间的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Before init there is no titleView, so the text is kept for onCreateView; afterwards only
        // the view changes and the field keeps its earlier value, which is what getTitle returns.
        if (titleView != null) {
            titleView.setText(title);
        } else
            this.title = title;
    }


    public String getTitle() {
        return title;
    }

    public void setRadioTitle(String[] title) {
        radioTitle = title;
    }


    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }


    public View onCreateView(LayoutInflater inflater) {
        // The center container receives exactly one kind of content, checked in this order: radio
        // buttons, the stored title, a custom center view, otherwise an empty title TextView.
        View root = inflater.inflate(R.layout.fragment_actionbar, null, false);

        buttonCenterContainer = (LinearLayout) root.findViewById(R.id
                .linearlayout_actionbar_button_container);
        buttonCenterContainer.setVisibility(View.VISIBLE);
        buttonRightContainer = (RelativeLayout) root.findViewById
                (R.id.RelativeLayout_actionar_button_right);

        LayoutParams params = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        //如果有单选按钮,那么添加单选按钮
        if (radioTitle != null) {
            for (int i = 0; i < radioTitle.length; i++) {
                buttonCenterContainer.addView(buttons[i], params);
            }
        }
        //如果有String类型标题,那么添加标题
        else if (title != null) {
            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.WHITE);
            buttonCenterContainer.addView(titleView);
        }
        //如果是自定义的中间view
        else if (centerView != null) {
            if (centerViewLayoutParams != null) {
                buttonCenterContainer.addView(centerView, centerViewLayoutParams);
            } else {
                buttonCenterContainer.addView(centerView);
            }
        } else {
            // Empty title view created so a later setTitle call still has a view to write into.
            titleView = new TextView(getContext());
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.WHITE);
            buttonCenterContainer.addView(titleView);
        }


        //获取主页按钮
        homeButton = (ImageView) root.findViewById(R.id.imageview_actionbar_home);
        homeButton.setVisibility(View.VISIBLE);
        //设置宽、高
        homeButton.setLayoutParams(new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        homeButton.setBackgroundResource(R.drawable.actionbar_button_selector);
        homeButton.setOnClickListener(onClickHomeOrBackButtonListener);


        // isBack and isHome both show the same back selector image; with neither set the button is
        // hidden, though its listener stays attached.
        if (isBack){
            homeButton.setImageResource
                    (R.drawable.actionbar_button_back_selector);
        }
        else if (isHome) {
            homeButton.setImageResource
                    (R.drawable.actionbar_button_back_selector);
        }
        else {
            homeButton.setVisibility(GONE);
        }



        // A right view that already has a parent is not added again, since a view can have only
        // one parent; in that case, or with no right view, the right container is hidden.
        if (rightView != null && rightView.getParent() == null) {
            buttonRightContainer.removeAllViews();
            if (rightViewLayoutParams != null)
                buttonRightContainer.addView(rightView, rightViewLayoutParams);
            else
                buttonRightContainer.addView(rightView);
            buttonRightContainer.setVisibility(View.VISIBLE);
        } else {
            buttonRightContainer.setVisibility(View.GONE);
        }


        if (backgroundRes != -1) {
            root.setBackgroundResource(backgroundRes);
        }
        // Applied only after the buttons are attached; performSelected goes through onClick, so
        // the listener is notified too.
        if (pendingSelect != -1) {
            performSelected(pendingSelect);
            pendingSelect = -1;
        }
        return root;
    }


    /**
     * 开启主页功能
     */
    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }


    /**
     * 设置右边按钮
      */
    public void setRightView(View view) {
        // Only stores the view; it appears when onCreateView runs. After init, the two-argument
        // overload is the one that updates the container.
        this.rightView = view;
    }


    public void setCenterView(View view){
        // Passes the previously stored center params, so earlier layout params are kept for the
        // new view.
        setCenterView(view, centerViewLayoutParams);
    }

    /**
     * 设置中间按钮
     *
     * @param view
     * @param centerViewLayoutParams
     */
    public void setCenterView(View view, LayoutParams centerViewLayoutParams) {
        this.centerView = view;
        this.centerViewLayoutParams = centerViewLayoutParams;
        if (buttonCenterContainer!=null){
            buttonCenterContainer.removeAllViews();
            if (centerViewLayoutParams != null) {
                buttonCenterContainer.addView(centerView, centerViewLayoutParams);
            } else {
                buttonCenterContainer.addView(centerView);
            }
            buttonCenterContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置蓝色文字
     *
     * @param text
     * @param onClickListener
     */
    public void setRightText(String text, OnClickListener onClickListener) {
        // Null or empty text does nothing, leaving any existing right view in place.
        if (!TextUtils.isEmpty(text)) {
            TextView tv_text = TextViewUtils.buildBlueTextView(getContext());
            tv_text.setClickable(true);
            tv_text.setText(text);
            if (onClickListener != null) {
                tv_text.setOnClickListener(onClickListener);
            }
            LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            setRightView(tv_text, middleParams);
        }
    }


    /**
     * 设置右边按钮,带参数
     *
     * @param view
     * @param layoutParams
     */
    public void setRightView(View view, LayoutParams layoutParams) {
        this.rightView = view;
        this.rightViewLayoutParams = layoutParams;
        // After init the container content is replaced immediately; before init the values wait
        // for onCreateView.
        if(buttonRightContainer!=null) {
            buttonRightContainer.removeAllViews();
            buttonRightContainer.addView(this.rightView, this.rightViewLayoutParams);
            buttonRightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置返回功能
     *
     * @param isBack
     */
    public void setBack(boolean isBack){
        this.isBack = isBack;
    }


    /**
     *隐藏主页按钮
     */
    public void hideHome() {
        // homeButton is set only in onCreateView, so this must be called after init.
        homeButton.setVisibility(GONE);
        homeButton.setOnClickListener(null);
    }

    /**
     *隐藏回退按钮
     */
    public void hideBack() {
        // Home and back share one image button, so hiding back hides the same button.
        hideHome();
    }

    /**
     *设置主页或回退按钮监听器
     * @param onClickHomeButtonListener
     */
    public void setOnClickHomeButtonListener(OnClickListener onClickHomeButtonListener){
        onClickHomeOrBackButtonListener = onClickHomeButtonListener;
    }


    /**
     *显示主页按钮
     *
     *@param onClickHomeButtonListener 按钮事件监听器
     */
    public void showHome(OnClickListener onClickHomeButtonListener) {
        // Before init there is no button to show, so the call fails with an Error instead of a
        // NullPointerException.
        if (homeButton == null)
            throw new Error(new Throwable("This method should be called after init of the fragment"));
        homeButton.setVisibility(VISIBLE);

        homeButton.setImageResource(R.drawable.actionbar_button_back_selector);
        homeButton.setOnClickListener(onClickHomeButtonListener);
    }

    /**
     *显示返回按钮
     *
     *@param onClickPreviousButtonListener 按钮事件监听器
     */
    public void showBack(OnClickListener onClickPreviousButtonListener) {
        if (homeButton == null)
            throw new Error(new Throwable("This method should be called after init of the fragment"));
        homeButton.setVisibility(VISIBLE);
        homeButton.setImageResource(R.drawable.actionbar_button_back_selector);
        homeButton.setOnClickListener(onClickPreviousButtonListener);
    }


    /**
     * 按钮点击事件
     * @param v 按钮对象
     */
    @Override
    public void onClick(View v) {
        // Unchecks the previous button before checking the clicked one. Example: currentId 0,
        // button 2 clicked, so button 0 turns unchecked, button 2 checked, and the listener
        // receives 2.
        if (currentId != -1) {
            buttons[currentId].setSelected(false);
            buttons[currentId].setTextColor(getResources().getColor(R.color
                    .actionbar_button_unchecked));
        }
        currentId = v.getId();
        buttons[currentId].setSelected(true);
        buttons[currentId].setTextColor(getResources().getColor(R.color.actionbar_button_checked));
        if (listener != null)
            listener.onItemSelected(currentId);
    }


    /**
     * 选择指定id的按钮
     * @param id 按钮id
     */
    public void performSelected(int id) {
        // Valid ids run from 0 to length - 1; with 3 buttons, id 3 or -1 throws an Error.
        if (id < 0 || id >= buttons.length) {
            throw new Error(new Throwable("id must bigger then 0 and smaller then items size"));
        }
        // performClick routes through onClick, so selection state, text colour and the listener
        // all update.
        buttons[id].performClick();
    }

    /**
     * 选择指定id的按钮
     * @param id 按钮id
     */
    public void setSelected(int id) {
        // buttons stays null until onCreate has run with radio titles, so the request is deferred
        // into pendingSelect.
        if (buttons == null) {
            pendingSelect = id;
            return;
        }
        if (id < 0 || id >= buttons.length) {
            throw new Error(new Throwable("id must bigger then 0 and smaller then items size"));
        }
        // Same state change as onClick but without notifying the listener.
        if (currentId != -1) {
            buttons[currentId].setSelected(false);
            buttons[currentId].setTextColor(getResources().getColor(R.color
                    .actionbar_button_unchecked));
        }
        currentId = id;
        buttons[currentId].setSelected(true);
        buttons[currentId].setTextColor(getResources().getColor(R.color.actionbar_button_checked));
    }
}
