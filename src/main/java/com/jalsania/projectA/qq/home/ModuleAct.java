/*
 * A drawer row for activities showing a green "new" label whose visibility follows setNewVisible,
 * and running an optional click callback each time its fragment is requested. The label update is
 * registered on a Deferred that getView resolves each time the row is built; deferredDone reads
 * isVisible when it runs, so the last stored value is the one applied.
 */
package com.jalsania.projectA.qq.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.deferred.Deferred;
import com.jalsania.projectA.qq.utils.deferred.IDeferred;

public class ModuleAct extends Module {

    /**
     * The last row view built; it is passed to the click callback in getFragment.
     */
    View root;
    IDeferred clickIDeferred;
    IDeferred iDeferred;
    View.OnClickListener listener;
    boolean isVisible=false;
    Deferred deferred = new Deferred();

    public ModuleAct(int iconRes, String name, Class<? extends BaseFragment> fragmentClass) {
        super(iconRes, name, fragmentClass);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View root = super.getView(inflater, convertView, parent);
        this.root=root;
        viewHolder.prompt.setBackgroundResource(R.drawable.side_bar_item_act_green_shape);
        viewHolder.prompt.setText("new");
        deferred.resolve(null,true);
        return root;
    }

    public void setNewVisible(boolean visible) {
        isVisible=visible;
        // The callback is made and registered once, so repeated calls add no duplicates.
        if (iDeferred == null) {
            iDeferred = new IDeferred() {
                @Override
                public void deferredFail(Object o) {

                }

                @Override
                public void deferredDone(Object o) {
                    viewHolder.prompt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void deferredAlways(Object o) {

                }
            };
            deferred.addCallback(iDeferred);
        }
        // Re-resolves only after isFinish reports done; before that the stored flag waits for the
        // resolve in getView.
        if (deferred.isFinish()) {
            deferred.resolve(null,true);
        }
    }

    @Override
    public BaseFragment getFragment() {
        // HomeActivity calls this when the module is chosen, so the callback it set stores the
        // seen count and hides the label.
        if(listener!=null){
            listener.onClick(root);
        }
        return super.getFragment();
    }

    public void setModuleOnClickCallback(View.OnClickListener listener) {
        this.listener=listener;
    }
}
