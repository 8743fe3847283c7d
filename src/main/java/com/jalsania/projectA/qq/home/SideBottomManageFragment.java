/*
 * Fills the drawer's bottom strip with message, settings and night-mode buttons and their red
 * dots. The message dot shows the unread count drawn into a circle bitmap whose diameter is half
 * the measured message button width, and it follows Core's message-count notices of type 1000. A
 * VERSION data-bus notice turns the settings dot on. Core listeners are added in onCreateView and
 * removed in onDestroyView, so they live as long as the view.
 */
package com.jalsania.projectA.qq.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.main.individualcenter.IndividualSettingSystemActivity;
import com.jalsania.projectA.qq.main.message.MessageActivity;
import com.jalsania.projectA.qq.utils.screenbrightness.ScreenBrightnessManager;

import java.util.ArrayList;
import java.util.List;

public class SideBottomManageFragment extends BaseFragment implements View.OnClickListener ,Core.IMessageRemindCountChangeListener,Core.IDataBusListener{

    int dotMessageWidth=0;
    View root,edit,message;
    ImageView messageDot,editDot;
    List<View> list;
    ImageView nightMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_side_bottom_manage, container, false);
        message=root.findViewById(R.id.message);
        messageDot=(ImageView)root.findViewById(R.id.message_dot);
        edit=root.findViewById(R.id.setting);
        editDot=(ImageView)root.findViewById(R.id.setting_dot);

        // The settings dot stays hidden until a VERSION notice arrives.
        editDot.setVisibility(View.INVISIBLE);

        nightMode = (ImageView)root.findViewById(R.id.nightMode);
        refreshNightModeButton();

        message.setOnClickListener(this);
        edit.setOnClickListener(this);
        nightMode.setOnClickListener(this);

        // An unspecified spec of size 0 lets the button measure at its natural size before layout;
        // half its width becomes the dot diameter, for example 80 px gives 40 px.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        message.measure(widthMeasureSpec,widthMeasureSpec);
        dotMessageWidth=message.getMeasuredWidth()/2;

        list.add(message);
        list.add(edit);
        list.add(nightMode);

        // Seeds the dot from the current count so it is right before the first notice arrives.
        int number = getNewMessageCount();
        initMessageRedDot(number);

        Core.getInstance().addMessageRemindCountChangeListener(this);
        Core.getInstance().addDataListener(Core.DataType.VERSION, this);
        return root;
    }

    @Override
    public void onDestroyView() {
        Core.getInstance().removeMessageRemindCountChangeListener(this);
        Core.getInstance().removeDataListener(Core.DataType.VERSION, this);
        super.onDestroyView();
    }

    @Override
    public void onMessageRemindCountChange(int newMessageCount,int type) {
        if(type==1000) {
            initMessageRedDot(newMessageCount);
        }
    }

    @Override
    public void onCoreDataBusNotify(Core.DataType type, Object extra) {
        if(type==Core.DataType.VERSION){
            setSettingDotVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message: {
                MessageActivity.open(getActivity());
                return;
            }
            case R.id.setting: {
                IndividualSettingSystemActivity.open(getActivity());
                return;
            }

            // Switches the mode, then redraws the icon, which shows the day icon while night mode
            // is on and the night icon otherwise.
            case R.id.nightMode: {
                ScreenBrightnessManager.getInstance().changeNightMode(getActivity());
                refreshNightModeButton();
            }
        }
    }

    private void refreshNightModeButton(){
        if(ScreenBrightnessManager.getInstance().isNightModeOn()){
            nightMode.setImageResource(R.drawable.selector_day_mode);
        }else{
            nightMode.setImageResource(R.drawable.selector_night_mode);
        }
    }

    /**
     * Counts above 99 show as "99+", so 150 gives "99+"; zero or less hides the dot but keeps its
     * space.
     */
    public void initMessageRedDot(int number) {
        if(number>0) {
            messageDot.setVisibility(View.VISIBLE);
            String t = number > 99 ? "99+" : String.valueOf(number);
            Bitmap tb = createCircleBitmap(dotMessageWidth,t);
            messageDot.setImageBitmap(tb);
        }else{
            messageDot.setVisibility(View.INVISIBLE);
        }
    }

    public void setSettingDotVisible(Boolean visible){
        // The empty-text circle is drawn once and reused on later calls.
        if(editDot.getDrawable()==null){
            editDot.setImageBitmap(createCircleBitmap(dotMessageWidth,""));
        }
        editDot.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public int getNewMessageCount() {
        return Core.getInstance().messageCenter.getMessageLoadFactory().getTotalNewMessageNumber();
    }

    /**
     * Fills a circle, then centres the text, starting at 70% of the diameter in size. If the text
     * is wider than the circle the size becomes diameter²/width*0.6; for diameter 40 and "99+"
     * measuring 50 px, 1600/50*0.6 = 19.2, truncated to 19.
     */
    private static Bitmap createCircleBitmap(int diameter, String text) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        int x = diameter / 2;
        int y = diameter / 2;
        int radius = diameter / 2;
        // 创建Canvas对象
        Canvas canvas = new Canvas(output);

        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor("#ff6666"));
        canvas.drawCircle(x,y,radius,p);

        // reset clears the fill style and colour before the text settings are applied.
        p.reset();
        p.setTypeface(Typeface.create("DroidSans.ttf", Typeface.BOLD));
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setTextSize((int)(diameter*0.7));
        p.setColor(Color.WHITE);
        float tl=getFontlength(p, text);
        if(tl>diameter){
            p.setTextSize((int)(diameter*diameter/tl*0.6));
            tl=getFontlength(p, text);
        }
        // Horizontal start that centres the measured text width in the circle.
        float txp=(diameter-tl)/2;
        // Centres the ascent-to-descent height vertically and adds leading minus ascent; ascent is
        // negative, so this moves down from the top of the box to the baseline that drawText
        // expects.
        float typ=(diameter-getFontHeight(p))/2+getFontLeading(p);
        canvas.drawText(text, txp, typ, p);
        return output;
    }

    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Leading minus the negative ascent, that is the distance from the top of the text box to the
     * baseline plus the line leading.
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.leading - fm.ascent;
    }
}
