/*
 * Groups several providers behind one more button whose panel is a horizontal row of the child
 * providers' icons, each wrapped in a centred cell with a background and 5 dp margins. Displayable
 * children are handed this group's displayer, so the panels they open are shown through the same
 * displayer as the group's own.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.IDisplayable;
import com.jalsania.projectA.qq.inputbar.ProviderGroup;
import com.jalsania.projectA.qq.utils.DimenHelper;

public class MoreProvider extends ProviderGroup {
    
    private LinearLayout containerLayout = null;
    
    public MoreProvider(AbstractInputbarFragment fragment, IContentProvider ...contentProviders){
        super(fragment, contentProviders);
    }

    @Override
    protected View onCreatePanelView(Context context) {
        int margins = DimenHelper.dp2Px(5);
        // One LayoutParams object is shared by every cell, so all cells get the same size rules
        // and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margins, margins, margins, margins);
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setGravity(Gravity.TOP);
        for (IContentProvider provider : providers) {
            // Done while the panel is built, so each child gets the displayer this group holds at
            // that moment.
            if (provider instanceof IDisplayable) {
                ((IDisplayable) provider).setDisplayer(displayer);
            }
            RelativeLayout layout = new RelativeLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundResource(R.drawable.inputbar_more_item_background);
            // Each provider's icon view is placed inside its own cell; a view can have only one
            // parent in Android.
            layout.addView(provider.getIcon());
            layout.setLayoutParams(layoutParams);
            containerLayout.addView(layout);
        }
        return containerLayout;
    }

    @Override
    protected View onGetIconView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selector_inputbar_more);
        return imageView;
    }

}
