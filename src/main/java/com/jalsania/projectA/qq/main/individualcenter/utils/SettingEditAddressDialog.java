/*
 * Shows a three-level province, city and county picker made of three wheels, and edits a working
 * copy of the address so that only the confirm button writes back to the caller's object.
 * showDialog resets the copy and rebuilds the wheels. When a wheel stops scrolling, the chosen
 * index is written into the copy, and each wheel below it is rebuilt from the AddressUCData tables
 * with its selection reset to the first entry. While one wheel scrolls, the other two are disabled
 * through a shared key. On confirm the copy goes back into the original and the listener receives
 * it.
 */
package com.jalsania.projectA.qq.main.individualcenter.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.main.individualcenter.address.AddressUC;
import com.jalsania.projectA.qq.main.individualcenter.address.AddressUCData;
import com.jalsania.projectA.qq.main.individualcenter.address.AddressUCWheelUtil;
import com.jalsania.projectA.qq.utils.wheel.widget.OnWheelScrollListener;
import com.jalsania.projectA.qq.utils.wheel.widget.WheelView;
import com.jalsania.projectA.qq.utils.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 完善地址选择 dialog 直接继承至浮动dialog
 * 当前dialog 用于 三级地址选择 ，省--市 --县
 *
 */
public class SettingEditAddressDialog extends Dialog implements View.OnClickListener{
	// 原属性值
	AddressUC address;
	// 临时属性值
	AddressUC tmpAddress;
	// 滚轮
	WheelView countyView,provinceView,cityView;
	// 滚轮适配器
	AddressAdapter countyAdapter, provinceAdapter, cityAdapter;

	Context  context;
	ViewGroup container;
	/**
	 * Optional; onClick checks it for null before notifying on confirm.
	 */
	OnClickListener listener;

	// scroll事件加锁 ， 同一时间只允许访问一个锁
	int defaultScrollKey = 0;
	/**
	 * setScrollKey only compares keys for equality, so these values just need to differ from each
	 * other and from defaultScrollKey.
	 */
	int provinceScrollKey = 4;
	int cityScrollKey = 2;
	int countyScrollKey = 1;

	/**
	 * add is the object that confirm will overwrite; tmpAddress starts as a copy so wheel changes
	 * stay separate until then.
	 */
	public SettingEditAddressDialog(Context context,AddressUC add) {
		super(context, R.style.CustomTranslucentDialog);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(R.layout.dialog_individual_setting_address);
		this.address = add;
		tmpAddress = new AddressUC();
		tmpAddress.copy(address);
		this.context = context;
		// 地址容器
		container = (ViewGroup)findViewById(R.id.container);
		// 确认
		TextView surebt = (TextView)findViewById(R.id.confirm_surebt);
		// 取消
		TextView cancel = (TextView)findViewById(R.id.confirm_cancelbt);
		// 监听
		surebt.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void showDialog(){
		// 重新打开时从原值开始，取消过的选择不再带入
		tmpAddress.copy(address);
		// Rebuilding replaces the three wheels and their adapters, which the scroll listeners and
		// reset methods reach through the fields.
		initAdrressContianer();
		this.show();
	}

	/**
	 * 设定滚动的
	 * @param key
	 * 	scroll enable = true
	 * 	wheel view 防止冲突
	 */
	private void setScrollKey(int key){
		/**
		 * 锁机制
		 */
		if(key != defaultScrollKey){
			// A non-default key enables only the matching wheel, e.g. provinceScrollKey leaves
			// city and county disabled until that scroll finishes.
			provinceView.setEnabled(key == provinceScrollKey);
			cityView.setEnabled(key == cityScrollKey);
			countyView.setEnabled(key == countyScrollKey);
		}else{
			// defaultScrollKey releases the lock and re-enables all three wheels.
			provinceView.setEnabled(true);
			cityView.setEnabled(true);
			countyView.setEnabled(true);
		}
	}

	private void initAdrressContianer(){
		// Clearing first keeps repeat calls from stacking extra wheels; the three are then added
		// in the order province, city, county.
		container.removeAllViews();
		provinceView =  AddressUCWheelUtil.addddressUCWheel(container);
		// Only the province wheel gets its real list here; city and county start on NO_LIMITS and
		// are replaced by changeProvince and changeCity at the end of this method.
		provinceAdapter = SettingEditAddressDialog.this.setWheelViewAdapter(provinceView, AddressUCData.PROVINCES, address.getProvincePosition());
		provinceView.addScrollingListener(new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
				/**
				 * 加锁 黑色
				 */
				SettingEditAddressDialog.this.setScrollKey(provinceScrollKey);
				// Current -1 matches no index in getItem, so no row is highlighted while the wheel
				// moves; setting the adapter again makes the rows redraw.
				provinceAdapter.setCurrent(AddressAdapter.defaultKey);
				provinceView.setViewAdapter(provinceAdapter);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The item under the wheel after scrolling becomes the new province index;
				// resetProvince then cascades to city and county.
				int index = provinceView.getCurrentItem();
				SettingEditAddressDialog.this.resetProvince(tmpAddress, index);
				/**
				 * 释放锁
				 */
				SettingEditAddressDialog.this.setScrollKey(defaultScrollKey);
			}});

		cityView = AddressUCWheelUtil.addddressUCWheel(container);
		cityAdapter = SettingEditAddressDialog.this.setWheelViewAdapter(cityView, AddressUCData.NO_LIMITS,0);
		cityView.addScrollingListener(new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
				SettingEditAddressDialog.this.setScrollKey(cityScrollKey);
				cityAdapter.setCurrent(AddressAdapter.defaultKey);
				cityView.setViewAdapter(cityAdapter);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int index = cityView.getCurrentItem();
				// Picking a city also resets the county to its first entry through resetCity.
				SettingEditAddressDialog.this.resetCity(tmpAddress, index);
				SettingEditAddressDialog.this.setScrollKey(defaultScrollKey);
			}});

		countyView = AddressUCWheelUtil.addddressUCWheel(container);
		countyAdapter = SettingEditAddressDialog.this.setWheelViewAdapter(countyView, AddressUCData.NO_LIMITS,0);
		countyView.addScrollingListener(new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
				SettingEditAddressDialog.this.setScrollKey(countyScrollKey);
				countyAdapter.setCurrent(AddressAdapter.defaultKey);
				countyView.setViewAdapter(countyAdapter);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int index = countyView.getCurrentItem();
				SettingEditAddressDialog.this.resetCounty(tmpAddress, index);
				SettingEditAddressDialog.this.setScrollKey(defaultScrollKey);
			}});
		// Enables all three new wheels before any scroll starts.
		this.setScrollKey(defaultScrollKey);
		// 更改市
		this.changeProvince(address);
		// 更改县
		this.changeCity(address);
	}

	/**
	 * Builds an adapter over list, highlights and scrolls to current, and returns it so the caller
	 * can keep it in a field for later setCurrent calls.
	 */
	private AddressAdapter setWheelViewAdapter(WheelView wheel,String[] list,int current){
		AddressAdapter adapter = new AddressAdapter(context, list);
		adapter.setCurrent(current);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		return adapter;
	}

	/**
	 * 重新设定 省  value ， 改变了市--县
	 * @param add
	 * @param index
	 */
	private void resetProvince(AddressUC add , int index){
		// Restores the highlight that onScrollingStarted cleared with -1.
		provinceAdapter.setCurrent(index);
		provinceView.setViewAdapter(provinceAdapter);
		// 完善数据
		tmpAddress.province = AddressUCData.PROVINCES_ID[index];
		// 更改市
		resetCity(add,0);
	}

	/**
	 * 重新设定 市 value ， 改变了县
	 * @param add
	 * @param index
	 */
	private void resetCity(AddressUC add , int index){
		// The city id comes from the C_ID row of the province already stored, so resetProvince
		// must set province before calling here; index 0 gives the province's first city.
		add.city = AddressUCData.C_ID[add.getProvincePosition()][index];
		// Rebuilds the city wheel for the stored province and highlights the stored city, which
		// also restores the highlight after a city scroll.
		this.changeProvince(add);
		this.resetCounty(add, 0);
	}

	/**
	 * 重新设定 县 value
	 * @param add
	 * @param index
	 */
	private void resetCounty(AddressUC add , int index){
		// The county id depends on the province and city positions already written to add, so this
		// must run after resetCity has stored the city.
		add.county = AddressUCData.C_C_ID[add.getProvincePosition()][add.getCityPosition()][index];
		// Every caller passes tmpAddress as add, so this rebuilds the county wheel from the same
		// object that was just updated.
		this.changeCity(tmpAddress);
	}

	/**
	 * 市 wheel 更换
	 * @param add
	 */
	private void changeProvince(AddressUC add){
		String[] arr = AddressUCData.CITIES[add.getProvincePosition()];
		// Reassigns cityAdapter; the city scroll listener reads it through the field, so later
		// scrolls clear the highlight on the new adapter.
		cityAdapter = setWheelViewAdapter(cityView, arr,add.getCityPosition());
		// Cyclic only when the list has at least two entries.
		cityView.setCyclic(arr.length > 1);
	}

	/**
	 * 县 wheel 更换
	 * @param add
	 */
	private void changeCity(AddressUC add){
		String[] arr = AddressUCData.COUNTIES[add.getProvincePosition()][add.getCityPosition()];
		countyAdapter = setWheelViewAdapter(countyView, arr, add.getCountyPosition());
		countyView.setCyclic(arr.length > 1);
	}

	public void setOnClickListener(OnClickListener listener){
		this.listener = listener;
	}

	/**
	 * 地址 默认适配器  UI可修改
	 *
	 */
	public static class AddressAdapter extends AbstractWheelTextAdapter{

		public static final int defaultKey = -1;

		/**
		 * Index of the highlighted row; defaultKey (-1) highlights none.
		 */
		int current = 0;

		Context context;

		LayoutInflater inflater;

		String[] list;

		protected AddressAdapter(Context context,String[] list) {
			super(context);
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * 设定当前数据
		 * @param cur
		 */
		public void setCurrent(int cur){
			this.current = cur;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_dialog_individual_setting_address_text, parent, false);
			}
			// Names of five or more characters are cut to four plus a dot, e.g. a six-character
			// name shows as its first four characters followed by ".".
			String text = list[index];
			if(text.length()>=5){
				text = text.substring(0, 4)+".";
			}
			((TextView)convertView).setText(text);
			// convertView is reused, so the selected state is set on every row, both on and off.
			convertView.setSelected(index==current);
			return convertView;
		}

		@Override
		public int getItemsCount() {
			return list.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Out-of-range indexes give null instead of throwing.
			return index>=0&&index<list.length?list[index]:null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel leaves address untouched; tmpAddress is copied from it again on the next
		// showDialog.
		case R.id.confirm_cancelbt:
			this.dismiss();
			break;
		case R.id.confirm_surebt:
			/**
			 * 重新设定 address 属性
			 */
			this.address.copy(tmpAddress);

			// The listener receives the original address object, already updated, before the
			// dialog closes.
			if(listener!=null){
				listener.onClick(v,this.address);
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnClickListener{

		public void onClick(View v,AddressUC address);
	}
}
