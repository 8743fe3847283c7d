/*
 * Shows picked image files as a horizontally scrolling row of thumbnails, each with a remove
 * button, followed by an add-more button. addImage records the path in a list and inserts its
 * thumbnail just before the add button, so list positions and child positions line up; removeImage
 * drops both at the same index. When the count reaches MAX_IMAGE_COUNT the add button is detached,
 * and it is put back on removal or clear. The listener hears about each removal or clear and about
 * taps on the add button.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsania.projectA.qq.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageContainerView extends HorizontalScrollView implements
        View.OnClickListener {
    
    public interface OnContainerListener{
        public void onRemoveImage();
        public void onAddButtonClicked();
    }
    
    /**
     * With a limit of 1, the first image added hides the add button.
     */
    private static final int MAX_IMAGE_COUNT = 1;
    /**
     * Used as the add button's view id so onClick can tell it apart from the remove buttons.
     */
    private static final int ADD_MORE_BUTTON_ID = 1;
    private LinearLayout container = null;
    /**
     * Stays null until the first non-null path is added, so getImages can return null.
     */
    private ArrayList<String> images = null;
    private LayoutInflater inflater = null;
    private OnContainerListener listener = null;
    private ImageView addMoreButton = null;
    
    public ImageContainerView(Context context, OnContainerListener listener){
        super(context);
        this.listener = listener;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
        addMoreButton = new ImageView(context);
        addMoreButton.setId(ADD_MORE_BUTTON_ID);
        addMoreButton.setImageResource(R.drawable.selector_inputbar_uploadmore);
        addMoreButton.setOnClickListener(this);
        container.addView(addMoreButton);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Returns false for a null path or one already in the list, leaving the row unchanged.
     */
    public boolean addImage(String path){
        if (path != null) {
            if(images == null){
                images = new ArrayList<String>();
            }
            if(!images.contains(path)){
                images.add(path);
                View view = inflater.inflate(R.layout.item_inputbar_image_panel, container, false);
                ImageLoader.getInstance().displayImage("file://" + path, (ImageView)view.findViewById(R.id.image_item));
                // The add button is the last child, so its position is the slot for the new
                // thumbnail. Example: with only the add button present, childCount is 1 and index
                // is 0; the thumbnail goes to position 0 and, since 0 >= MAX_IMAGE_COUNT - 1 = 0,
                // the add button is removed.
                int index = container.getChildCount() - 1;
                ImageView removeBtn = (ImageView)view.findViewById(R.id.remove_button);
                // The position is stored on the remove button so onClick can find which thumbnail
                // and path to drop.
                removeBtn.setTag(index);
                removeBtn.setOnClickListener(this);
                container.addView(view, index);
                if(index >= MAX_IMAGE_COUNT - 1){
                    container.removeView(addMoreButton);
                }
                return true;
            }
        }
        return false;
    }
    
    private void removeImage(int index) {
        // View and path are removed at the same index because addImage keeps them aligned.
        container.removeViewAt(index);
        images.remove(index);
        // indexOfChild gives -1 only when the limit detached the button; adding it while still
        // attached would throw.
        if(container.indexOfChild(addMoreButton) == -1){
            container.addView(addMoreButton);
        }
        if(listener != null){
            listener.onRemoveImage();
        }
    }
    
    public void clear(){
        // Drops every thumbnail and the add button together, then puts the add button back as the
        // only child.
        container.removeAllViews();;
        container.addView(addMoreButton);
        if(images != null){
            images.clear();
        }
        if(listener != null){
            listener.onRemoveImage();
        }
    }
    
    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remove_button:
            // addImage set this tag to an Integer position.
            removeImage((Integer) v.getTag());
            break;
        case ADD_MORE_BUTTON_ID:
            if(listener != null){
                listener.onAddButtonClicked();
            }
            break;
        default:
            break;
        }
    }

}
