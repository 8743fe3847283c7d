/*
 * Lays out one page of emoticons as a vertical stack of horizontal rows with COLUM cells per row.
 * Each cell is an ImageView tagged with its token text. init stores the listener and entries, then
 * setupSmiles fills the rows in entry order. It pads the grid with blank cells and rows so a
 * partial page keeps the same cell size. Clicking a cell passes its tag to the listener.
 */
package com.jalsania.projectA.qq.smile;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SmilePageView extends LinearLayout implements View.OnClickListener {

	public static final int ROW = 3;
	public static final int COLUM = 5;
	private LinkedHashMap<String, Integer> smiles = new LinkedHashMap<String, Integer>();
	private LinearLayout currentLinearLayout = null;
	private LinearLayout.LayoutParams lineParams = null;
	private OnSmileSelectedListener listener = null;
	public static final String SMILE_MAP = "SMILE_MAP";

	public SmilePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public SmilePageView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public SmilePageView(Context context) {
		this(context, null);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	public void init(HashMap<String, Integer> smileRes, OnSmileSelectedListener onSmileSelectedListener) {
		listener = onSmileSelectedListener;
		// Rows get zero height and weight 1, so they share the page height evenly.
		lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lineParams.weight = 1;
		// Entries follow the passed map's iteration order, so a LinkedHashMap page keeps its table
		// order.
		smiles.putAll(smileRes);
		currentLinearLayout = null;
		setupSmiles();
	}

	private void setupSmiles() {
		Iterator<Map.Entry<String, Integer>> it = smiles.entrySet().iterator();
		// Cells get zero width and weight 1, so the cells in a row share its width evenly. One
		// params object is used for every cell.
		LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(entry.getValue());
			imageView.setTag(entry.getKey());
			imageView.setOnClickListener(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			addSmile(imageView);
		}
		// Padding example: 7 entries fill a row of 5 and a row of 2. Three blank cells complete
		// the second row, and one empty View becomes the third row.
		fillLineIfNeed(params);
		fillRowIfNeed();
	}

	private void fillRowIfNeed() {
		// With more than ROW rows, need is negative and nothing is added.
		int need = ROW - getChildCount();
		for (int i = 0; i < need; i++) {
			View v = new View(getContext());
			v.setLayoutParams(lineParams);
			addView(v);
		}
	}

	private void fillLineIfNeed(LayoutParams params) {
		int need = COLUM - currentLinearLayout.getChildCount();
		for (int i = 0; i < need; i++) {
			// Blank cells have no image, tag or click listener.
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(params);
			addSmile(imageView);
		}
	}

	private void addSmile(ImageView imageView) {
		currentLinearLayout = getCurrentLinearLayout();
		currentLinearLayout.addView(imageView);
	}

	private LinearLayout getCurrentLinearLayout() {
		// A new row is created and attached when none exists yet or the current row already holds
		// COLUM cells.
		if (currentLinearLayout == null || currentLinearLayout.getChildCount() == COLUM) {
			currentLinearLayout = new LinearLayout(getContext());
			currentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			currentLinearLayout.setLayoutParams(lineParams);
			currentLinearLayout.setGravity(Gravity.CENTER);
			addView(currentLinearLayout);
		}
		return currentLinearLayout;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onSmileSelected((String) v.getTag());
		}
	}

	public static interface OnSmileSelectedListener {
		void onSmileSelected(String inserted);
	}
}
