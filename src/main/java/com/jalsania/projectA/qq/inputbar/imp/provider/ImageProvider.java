/*
 * Lets the user attach pictures to an input-bar post by camera or gallery through CameraManager,
 * and uploads them on commit. The panel shows one child at a time: the getter view with
 * take-photo, gallery and cancel buttons while no image is held, or the ImageContainerView once
 * one is. Activity results become file paths that are added to the container, and a dot on the
 * icon marks pending images. Commit uploads each path in turn and appends an img tag per returned
 * URL to the commiter's content. Saved state keeps the path list and camera state across
 * recreation.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.inputbar.AbstractDisplayableContentProvider;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.photo.CameraManager;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageProvider extends AbstractDisplayableContentProvider implements ImageContainerView.OnContainerListener{
    
    /**
     * Together these wrap an uploaded URL, so header + url + footer gives an img element pointing
     * at it.
     */
    static final String IMAGE_HEADER = "<img src=\"";
    static final String IMAGE_FOOTER = "\"></img>";
    
    private static final String IMAGES = "IMAGES";
    private CameraManager cameraManager = null;
    private View getterView = null;
    private Button takePhotoButton = null; 
    private Button selectFromGalleryButton = null; 
    private Button cancelButton = null;
    private RelativeLayout panel = null;
    /**
     * Set only in onGetIconView, so addImage and onRemoveImage expect the icon to have been built
     * first.
     */
    private ImageView dot;
    private ImageContainerView imageContainerView = null;
    
    public ImageProvider(AbstractInputbarFragment fragment){
        super(fragment);
        cameraManager = new CameraManager(fragment);
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to panel only when shown.
        getterView = inflater.inflate(R.layout.fragment_inputbar_image_getter, null);
        takePhotoButton = (Button)getterView.findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this);
        selectFromGalleryButton = (Button)getterView.findViewById(R.id.select_from_gallery);
        selectFromGalleryButton.setOnClickListener(this);
        cancelButton = (Button)getterView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panel = new RelativeLayout(fragment.getActivity());
        panel.setLayoutParams(param);
        panel.setGravity(Gravity.CENTER);
        // Passes itself as listener so removals and add-button taps come back to this provider.
        imageContainerView = new ImageContainerView(fragment.getActivity(), this);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        cameraManager.retrieveInstanceState(bundle);
        // Each saved path goes through addImage so the icon dot is updated too; the list is absent
        // when no images were held at save time.
        ArrayList<String> tmpList = bundle.getStringArrayList(IMAGES);
        if (tmpList != null) {
            for (String path : tmpList) {
                addImage(path);
            }
        }
        super.onRestoreInstanceState(bundle);
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        cameraManager.saveInstanceState(bundle);
        // Nothing is stored for an empty or null list, which restore then treats as no images.
        if (imageContainerView.getImages() != null
                && imageContainerView.getImages().size() > 0) {
            bundle.putStringArrayList(IMAGES, imageContainerView.getImages());
        }
    }

    @Override
    protected View onGetIconView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_inputbar_image_icon, null);
        dot = (ImageView)view.findViewById(R.id.red_dot);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first, then the getter-view buttons are handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.take_photo:
            takePhoto();
            break;
        case R.id.select_from_gallery:
            selectPhoto();
            break;
        case R.id.cancel:
            cancel();
            break;
        default:
            break;
        }
    }

    private void cancel() {
        // With nothing picked, the panel is closed through the displayer; otherwise cancelling
        // returns to the images already chosen.
        if(imageContainerView.getImages() == null || imageContainerView.getImages().size() == 0){
            displayer.shutDown();
        }else{
            // Removing the current child first keeps panel to a single child and keeps a view from
            // being added while it still has a parent, which Android rejects.
            panel.removeAllViews();
            panel.addView(imageContainerView);
        }
    }

    // 2: pick from gallery
    private void selectPhoto() {
        cameraManager.makePhoto(2);
    }

    // 1: take with camera
    private void takePhoto() {
        cameraManager.makePhoto(1);
    }

    @Override
    protected View onCreatePanelView(Context context) {
        return panel;
    }

    @Override
    public void onPanelOpened(AbstractDisplayableContentProvider provider) {
        // Chooses the content each time the panel opens: getter buttons when empty, thumbnails
        // otherwise.
        if(imageContainerView.getImages() == null || imageContainerView.getImages().size() == 0){
            panel.removeAllViews();
            panel.addView(getterView);
        }else{
            panel.removeAllViews();
            panel.addView(imageContainerView);
        }
    }

    @Override
    public void onAddButtonClicked() {
        // Tapping add in the container switches back to the getter buttons for another pick.
        panel.removeAllViews();
        panel.addView(getterView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, as is a null path from CameraManager.
        if(resultCode == Activity.RESULT_OK){
            String tmpPath = cameraManager.getBitmapPath(requestCode, resultCode, data);
            if (tmpPath != null) {
                File file = new File(tmpPath);
                // If the returned file is missing, a dialog asks the user to pick again and the
                // panel is left as it was.
                if (!file.exists()) {
                    UniversalDialog.showDefailtDialog(getFragment().getActivity(), "图片不存在，请重新选择");
                    return;
                }
                addImage(tmpPath);
                panel.removeAllViews();
                panel.addView(imageContainerView);
            }
        }
    }

    private void addImage(String tmpPath) {
        // The dot is shown only when the container accepted the path, not for duplicates or null.
        if(imageContainerView.addImage(tmpPath)){
            dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRemoveImage() {
        // The dot is hidden only once the last image is gone.
        if (imageContainerView.getImages() == null || imageContainerView.getImages().size() == 0) {
            dot.setVisibility(View.GONE);
        }
    }

    @Override
    public String getName() {
        return "IMAGE";
    }

    @Override
    public void commit(final Commiter commiter) {
        final List<String> imagePaths = imageContainerView.getImages();
        if(imagePaths != null && imagePaths.size() != 0){
            // A copy is consumed so the container's list stays intact; the first path is taken off
            // right away for the first upload.
            final List<String> list = new ArrayList<String>(imagePaths);
            final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getFragment().getActivity(), "图片上传中...", true);
            // The handler starts with the current content as its tag, so the text built so far is
            // carried from one upload to the next.
            NetService.uploadImage(null, list.remove(0), new NetHandler<UploadImage>(commiter.getContent()) {
                @Override
                public void onSuccess(NetResult result, UploadImage target, Object tag) {
                    // Example: content "hi" and url u give hi followed by an img tag for u; a
                    // second image appends its own tag after that.
                    String htmlText = tag.toString() +IMAGE_HEADER + target.url + IMAGE_FOOTER;
                    setTag(htmlText);
                    // Uploads run one after another; only after the last one does the commiter
                    // receive the full text and success.
                    if(list.size() > 0){
                        NetService.uploadImage(null, list.remove(0), this.reborn());
                    }else{
                        commiter.setContent(htmlText);
                        dialog.dismiss();
                        commiter.notifySuccess();
                    }
                }
                
                @Override
                public void onFailure(NetResult res, Object tag) {
                    // Any failed upload ends the chain: the dialog closes, NetHelper handles the
                    // failure, and the commiter gets the failure detail.
                    dialog.dismiss();
                    NetHelper.onFailure(ImageProvider.this.getFragment().getActivity(), res);
                    commiter.notifyFailure(res.getDetail());
                }
            });
        }else{
            // Without images there is nothing to upload and the content is left unchanged.
            commiter.notifySuccess();
        }
    }

    @Override
    public void reset() {
        // Clearing also fires onRemoveImage, which hides the dot.
        imageContainerView.clear();
        panel.removeAllViews();
        panel.addView(getterView);
    }
}
