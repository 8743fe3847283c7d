/*
 * Shows a centered, cancelable dialog whose grid lists the share targets usable on the device, and
 * forwards a tap to that target with the dialog's shareable. The constructor inflates the
 * dialog_share layout, creates candidate Sharer instances in a fixed order, keeps only those whose
 * isValid() returns true, and binds them through GridViewShareAdapter. onItemClick reads the
 * tapped Sharer back from the same adapter, calls share, which may run authorization first, then
 * dismisses.
 */
package com.jalsania.projectA.qq.utils.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.coyp.CopySharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QQSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QZoneSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.TencentWeiboSharer;
import com.jalsania.projectA.qq.utils.share.sms.SmsSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.share.weixin.TimelineSharer;
import com.jalsania.projectA.qq.utils.share.weixin.WeixinSharer;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements OnItemClickListener {

    private IShareable shareable;
    private GridViewShareAdapter adapter;

    public ShareDialog(Context context, IShareable shareable) {
        super(context, R.style.CustomTranslucentDialog);
        setCancelable(true);

        this.shareable = shareable;
        getWindow().setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_share, null);
        setContentView(contentView);
        GridView gv = (GridView) contentView.findViewById(R.id.share_dialog_gridview);
        // Insertion order below is the order targets appear in the grid; a target failing isValid
        // is simply left out.
        List<Sharer> sharers = new ArrayList<Sharer>();
        
        Sharer qzone = new QZoneSharer(context);
        if(qzone.isValid()){
        	sharers.add(qzone);
        }
        
        Sharer wx = new WeixinSharer(context);
        if (wx.isValid()) {
            sharers.add(wx);
        }
        
        Sharer qc = new TimelineSharer(context);
        if (qc.isValid()) {
            sharers.add(qc);
        }
        Sharer qq = new QQSharer(context);
        if(qq.isValid()){
        	sharers.add(qq);
        }

        Sharer tencent = new TencentWeiboSharer(context);
        if (tencent.isValid()) {
            sharers.add(tencent);
        }

        Sharer sina = new WeiboOpenAPISharer(context);
        if (sina.isValid()) {
            sharers.add(sina);
        }
        Sharer sms = new SmsSharer(context);
        if(sms.isValid()){
        	sharers.add(sms);
        }
        
        Sharer copy = new CopySharer(context);
        if(copy.isValid()){
        	sharers.add(copy);
        }

        adapter = new GridViewShareAdapter(context, sharers);
        gv.setAdapter(adapter);
        // Taps are handled by this dialog's onItemClick, which needs the adapter field set just
        // above.
        gv.setOnItemClickListener(this);
        System.out.println("+++++++++++ share");
        // Logs the payload fields; shareable must be non-null here since it is dereferenced
        // directly.
        System.err.println(shareable.getTitle());
        System.out.println(shareable.getLink());
        System.out.println(shareable.getContent());
        // Image paths may be null, for example a NetImageShareable built with a null URI.
        if(shareable.getImagePaths()!= null){
        	for (String str : shareable.getImagePaths()) {
        		System.out.println(str);
			}
        }
        System.out.println("++++++++++++++++++");
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Sharer sharer = (Sharer)adapter.getItem(position);
		sharer.share(shareable);
		// The progress toast is skipped for copy and SMS targets only.
		if(!(sharer instanceof CopySharer) && !(sharer instanceof SmsSharer)){
			Toast.makeText(getContext(), "正在分享...", Toast.LENGTH_SHORT).show();
		}
		// Dismisses right after handing off to the sharer; any outcome is reported through the
		// shareable's callbacks, not through this dialog.
		dismiss();
		
	}
}
