/*
 * A drawer row for tasks showing a red badge with the unfinished task count, hidden at zero or
 * below. The badge update is registered on a Deferred at construction, getView resolves it each
 * time the row is built, and setTaskNumber stores the number and resolves again only once isFinish
 * reports done.
 */
package com.jalsania.projectA.qq.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.deferred.Deferred;
import com.jalsania.projectA.qq.utils.deferred.IDeferred;

public class ModuleTask extends Module {

    int taskNumber=0;
    Deferred deferred = new Deferred();
    IDeferred iDeferred = new IDeferred() {
        @Override
        public void deferredFail(Object o) {

        }

        @Override
        public void deferredDone(Object o) {
            // Example: 3 shows "3"; 0 hides the badge while its text becomes "0".
            viewHolder.prompt.setVisibility(taskNumber>0?View.VISIBLE:View.GONE);
            viewHolder.prompt.setText(String.valueOf(taskNumber));
        }

        @Override
        public void deferredAlways(Object o) {

        }
    };

    public ModuleTask(int iconRes, String name, Class<? extends BaseFragment> fragmentClass) {
        super(iconRes, name, fragmentClass);
        deferred.addCallback(iDeferred);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View root = super.getView(inflater, convertView, parent);
        viewHolder.prompt.setBackgroundResource(R.drawable.side_bar_item_task_red_shape);
        deferred.resolve(null,true);
        return root;
    }

    /**
     * HomeActivity passes the count from a Tasks notice or the user's profile, or 0 when no user
     * is logged in.
     */
    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
        if (deferred.isFinish()) {
            deferred.resolve(null,true);
        }
    }
}
