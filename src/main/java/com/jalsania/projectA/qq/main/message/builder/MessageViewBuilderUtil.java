/*
 * Adds removal behaviour to a built row. In edit mode a click toggles the message's selection
 * through the check view. Otherwise a long press opens a confirmation dialog, and confirming it
 * reports the message to the adapter.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;

public class MessageViewBuilderUtil {

	public static void buildRemoveMessage(final View view, final Activity context, final DefaultMessageListAdapter messageListAdapter, final GroupMessage message, final int position) {
		// A null view, or an editing row whose layout has no check view, is left unchanged.
		if (view != null) {
			if (message.isEditing) {
				final View check = view.findViewById(R.id.checked);
				if (check != null) {
					check.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The new state comes from the view: an unselected check makes
							// isSelected true, and the view is then set to match.
							message.isSelected = !check.isSelected();
							check.setSelected(message.isSelected);
						}
					});
					// Clears any long-press delete set while the row was not editing.
					view.setOnLongClickListener(null);
				}
			} else {
				// Confirming the dialog disables the row and calls messageClickCallback. Returning
				// true consumes the long press so the row's click does not run when the finger lifts.
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@SuppressWarnings("Convert2Diamond")
					@Override
					public boolean onLongClick(View v) {
						(new UniversalConfirmDialog(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view.setClickable(false);
								messageListAdapter.messageClickCallback(message, position);
							}
						})).showDialog("确认删除该条消息");
						return true;
					}
				});
			}
		}
	}
}
