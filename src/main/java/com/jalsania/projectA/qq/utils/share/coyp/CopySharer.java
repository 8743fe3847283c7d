/*
 * Copies a shareable's content to the system clipboard, with its link appended when it has one. It
 * then shows a toast and reports success to the Sharer base class. The clipboard API depends on
 * the platform level: the ClipData-based manager from API 11 on, and the older text-only manager
 * below that.
 */
package com.jalsania.projectA.qq.utils.share.coyp;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

public class CopySharer extends Sharer
{
	public CopySharer(Context context)
	{
		super(context, "复制链接", context.getResources().getDrawable(R.drawable.share_copy_icon));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onShare(IShareable shareable)
	{
		// Both branches write the same text, with no separator between content and link; for
		// example, content "Hi " and link "x.y" give "Hi x.y".
		if(Build.VERSION.SDK_INT >= 11)
		{
			ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			
			ClipData clip;
			if(shareable.getLink() != null)
				clip = ClipData.newPlainText("share", shareable.getContent() + shareable.getLink());
			else
				clip = ClipData.newPlainText("share", shareable.getContent());
			
			clipboard.setPrimaryClip(clip);
		}
		else
		{
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			if(shareable.getLink() != null)
				clipboard.setText(shareable.getContent() + shareable.getLink());
			else
				clipboard.setText(shareable.getContent());
		}
		
		// The toast and the success notice always follow, because neither clipboard branch reports
		// failure.
		Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
		
		notifyShareSuccess(shareable);
	}
}
