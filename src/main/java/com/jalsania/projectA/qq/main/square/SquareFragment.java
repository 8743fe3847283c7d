/*
 * Hosts three tabbed child pages under a shared action bar whose right-side submit and menu icons
 * are set by the current page. onCreateView builds the bar and the tab strip and selects the
 * stored tab. onTabChanged swaps in a new child fragment and casts it to ISquareActionBarInterface
 * to reconfigure the icons. refreshActionBar inflates the icon view once and reuses it until
 * onDestroyView clears it and removes the current child.
 */
package com.jalsania.projectA.qq.main.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.actionbar.ActionBarView;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.cute.QualityCuteFragment;
import com.jalsania.projectA.qq.main.square.novel.NovelFragment;
import com.jalsania.projectA.qq.main.square.song.SongFragment;
import com.jalsania.projectA.qq.utils.widget.tabindicator.TabIndicator;

public class SquareFragment extends BaseFragment implements View.OnClickListener,TabIndicator.OnTabChangedListener{
	private ActionBarView actionBarView;
	private LayoutInflater inflater;
	private TabIndicator indicator;
	private View rootViewGroup;
	private Context context;
	private int currentTab = 0;
	private ImageView actionSubmitBt;
	private ImageView actionMenu;
	private View actionbarbts;
	ISquareActionBarInterface infer = null;
	Fragment currentFragment = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootViewGroup = inflater.inflate(R.layout.square_fragment, container,false);
		
		actionBarView = (ActionBarView) rootViewGroup.findViewById(R.id.framelayout_actionbar);
		actionBarView.setBack(false);
		actionBarView.setTitle("圈广场");
		// Passing null hides both icons before any tab is chosen; this must follow the inflater
		// assignment above, since the first refresh inflates the icon view.
		refreshActionBar(null);
		actionBarView.init();
		
		indicator = (TabIndicator) rootViewGroup.findViewById(R.id.tab_list);
		String[] tabList = new String[]{"圈联萌","圈小说","圈K歌"};
		for(String name : tabList)
			indicator.addTab(name);
		indicator.setIndicatorNeedPadding(false);
		indicator.notifyDataSetChanged();
		indicator.setOnTabChangedListener(this);
		// currentTab lives on the fragment instance, so a recreated view reselects the last chosen
		// tab.
		indicator.performSelectTab(currentTab);
		return rootViewGroup;
	}
	
	/**
	 * 
	 * @param infer 为空表示隐藏
	 */
	private void refreshActionBar(final ISquareActionBarInterface infer){
		// The icon view is inflated once per view lifetime; onDestroyView resets it so a new view
		// gets its own icons.
		if(actionbarbts == null){
			actionbarbts = inflater.inflate(R.layout.square_actionbar_munu, null);
			actionSubmitBt = (ImageView) actionbarbts.findViewById(R.id.square_bar_submit);
			actionMenu = (ImageView) actionbarbts.findViewById(R.id.square_bar_menu);
		}
		if(infer==null){
			actionSubmitBt.setVisibility(View.GONE);
			actionMenu.setVisibility(View.GONE);
		}else{
			// Each icon is shown or removed from layout according to the page's own flags.
			actionSubmitBt.setVisibility(infer.isSubmitVisible()?View.VISIBLE:View.GONE);
			actionMenu.setVisibility(infer.isMoreOperationVisible()?View.VISIBLE:View.GONE);

			// The listeners capture the infer passed in and are replaced on every refresh, so
			// clicks always reach the latest page.
			actionSubmitBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infer.submitClick(actionBarView, v);
				}
			});
			actionMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infer.moreOperationClick(actionBarView, v);
				}
			});
		}
		// The icon view is attached again on every refresh, including the hidden null case.
		actionBarView.setRightView(actionbarbts, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void onClick(View v) {}

	@Override
	public void onTabChanged(int index, String tab) {
		Fragment fragment = null;
		this.currentTab = index;
		// Only indexes 0, 1 and 2 map to pages; any other index records currentTab but changes
		// nothing else.
		switch(index){
		case 0:
			fragment=new QualityCuteFragment();break;
		case 1:
			fragment=new NovelFragment();break;
		case 2:
			fragment=new SongFragment();break;
		}
		if(fragment!=null){
			currentFragment = fragment;
			// Allowing state loss lets the swap run even after the host saved its state, at the
			// cost of that transaction possibly not being restored.
			getChildFragmentManager().beginTransaction().replace(R.id.content,currentFragment).commitAllowingStateLoss();
			// Every child page must implement ISquareActionBarInterface, otherwise this cast
			// throws ClassCastException.
			infer = (ISquareActionBarInterface)fragment;
			refreshActionBar(infer);
			if(indicator.getVisibility()==View.INVISIBLE)
				indicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroyView() {
		actionbarbts = null;
		if(currentFragment != null){
			// The child is removed before the view goes away, so a later onCreateView starts with
			// no stale page.
			getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
			currentFragment = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
