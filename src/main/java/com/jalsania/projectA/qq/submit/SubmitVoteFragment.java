/*
 * Lets the user edit a vote's option texts, its single or multiple choice mode with a maximum
 * selection count, and its deadline. The vote starts from the SubmitVoteEntity in the host
 * activity's intent under "vote", or a new one. onCreateView inflates the layout and wires the
 * cancel view, then onActivityCreated builds the option rows, choice mode and deadline radios from
 * that entity. The save menu item copies the rows and the max-select field into the entity,
 * validates it, and hands it back through SubmitVoteActivity.setResult before finishing the
 * activity. A shared row counter, currentMaxItem, ties the add button, each row's delete button
 * and the max-select watcher together.
 */
package com.jalsania.projectA.qq.submit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class SubmitVoteFragment  extends BaseFragment implements View.OnClickListener {


    /**
     * Number of empty option rows shown for a new vote, and also the hint and fallback value of
     * the max-select field.
     */
    private static int minMaxSelect = 2;
    /**
     * Upper limit on option rows; the add button is hidden once the row counter reaches it.
     */
    private static int maxSelectCount = 20;
    Context context;

    /**
     * 操作的对象
     */
    SubmitVoteEntity voteEntity;

    LayoutInflater inflater;
    View root;
    View cancelVoteView;

    LinearLayout itemsWrapper;
    TextView addItemTextView;
    /**
     * Number of option rows currently in itemsWrapper: raised by the add button, lowered by each
     * row's delete button, and used as the ceiling by the max-select watcher.
     */
    int currentMaxItem = minMaxSelect;

    RadioGroup sigleOrMultiRadionGroup;
    EditText maxSelectedEditText;
    RadioGroup deadlineRadioGroup;

    MenuItem saveVoteSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        // The entity is read before super.onCreate so every later lifecycle step sees a non-null
        // voteEntity.
        voteEntity = (SubmitVoteEntity) getActivity().getIntent().getSerializableExtra("vote");
        if (voteEntity == null) {
            voteEntity = new SubmitVoteEntity();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.one_item, menu);
        saveVoteSetting = menu.findItem(R.id.one);
        saveVoteSetting.setTitle("保存");
        ((ActionBarActivity) getActivity()).setTitle("投票话题设置");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.one:

                // The entity must be refreshed from the views first, because checkDataValidity
                // reads voteItemList, which only changes here.
                initialVoteEntity();
                //检查数据有效性
                if (checkDataValidity(voteEntity)) {
                    //返回获取到数据
                    successReturnVoteEnitity();
                }
                
                break;
        default:
        	break;
        }
        // The super result is returned whether or not the save item was handled.
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflater is kept because addSelectItem inflates each new row later with it.
        root = inflater.inflate(R.layout.fragment_submit_vote, container, false);
        cancelVoteView = root.findViewById(R.id.cancel_vote);
        cancelVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isGiveUpVote();
            }
        });  
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run here, not in onCreate, because they look up views under root, which exists
        // only after onCreateView.
        addAndRemoveOperation();
        sigleOrMultiSelectOperation();
        deadlineOperation();
    }
    
    
    
    /**
     * 返回投票实体
     */
    private void successReturnVoteEnitity()
    {
        SubmitVoteActivity.setResult(getActivity(), voteEntity);
        getActivity().finish();
    }
    
    
    
    /**
     * 初始化MAxSelected 和 选择项目
     */
    private void initialVoteEntity()
    {
        //初始化选则项
        voteEntity.voteItemList.clear();
        // getItemsList drops blank rows, so voteItemList holds only filled, trimmed texts.
        voteEntity.voteItemList.addAll(getItemsList());
        // 初始化最多可选择数
        if (maxSelectedEditText.getVisibility() == View.VISIBLE) {
            String maxSelectNumberString = maxSelectedEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(maxSelectNumberString)) {
                // The limit is clamped to the filled options, not the rows: with 4 rows, one left
                // blank, a typed 4 is saved as 3.
                int maxSelectNumber = Integer.valueOf(maxSelectNumberString);
                voteEntity.setMaxSelect(maxSelectNumber <= voteEntity.voteItemList.size()
                        ? maxSelectNumber : voteEntity.voteItemList.size());
            }
            else {
                // Multi-choice with an empty field falls back to minMaxSelect, i.e. 2.
                voteEntity.setMaxSelect(minMaxSelect);
            }
        }
        else {
            // A hidden field means the single-choice radio is active, so exactly one option may be
            // chosen.
            voteEntity.setMaxSelect(1);
        }
    }

    /**
     * 检查投票的有效性
     * 
     * @param voteEntity
     */
    private boolean checkDataValidity(SubmitVoteEntity voteEntity)
    {
        boolean flag = true;
        // With fewer than two filled options the dialog's confirm discards the whole vote by
        // returning a null result.
        if (voteEntity.voteItemList.size() < 2) {
            //选择项不足两个
            UniversalConfirmDialog dialog = new UniversalConfirmDialog(context,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SubmitVoteActivity.setResult(getActivity(), null);
                            getActivity().finish();
                        }
                    });
            dialog.showDialog(getString(R.string.svote_item_validate_error), "确定", "取消");
            flag = false;
        }
        else if (checkHasEmptyItem()) {
            //有空值选项
            UniversalConfirmDialog dialog = new UniversalConfirmDialog(context,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            successReturnVoteEnitity();
                        }
                    });
            dialog.showDialog(getString(R.string.svote_item_validate_doff), "确定", "取消");
            flag = false;
        }
        return flag;
    }
    
    
    
    @Override
    public void onClick(View arg0) {
        // The cancel view uses its own anonymous listener, which ends in the same give-up prompt.
        isGiveUpVote();
    }
    /**
     * 提示是否放弃提交投票
     */
    private void isGiveUpVote()
    {
        // Confirming returns a null result, so the caller gets no vote at all.
        new UniversalConfirmDialog(context,new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                SubmitVoteActivity.setResult(getActivity(), null);
                getActivity().finish();
            }
        }).showDialog("确定取消投票设置？", "确定", "取消");
    }
    
	private void addAndRemoveOperation() {
		itemsWrapper = (LinearLayout) root.findViewById(R.id.items_wrapper);
		addItemTextView = (TextView) root.findViewById(R.id.add_item);
		// Rows and counter are rebuilt from the entity; with fewer than two saved items, two empty
		// rows are shown instead of the saved ones.
		itemsWrapper.removeAllViews();
		currentMaxItem = minMaxSelect;
		int voteSize = voteEntity.voteItemList.size();
		if (voteSize < currentMaxItem) {
			for (int i = 1; i <= currentMaxItem; i++) {
				addSelectItem(itemsWrapper, i, null);
			} 
		}else {
		    //item数
		    for (int i=1;i<=voteSize;i++) {
		        addSelectItem(itemsWrapper, i, voteEntity.voteItemList.get(i-1));
		    }
		    currentMaxItem=voteSize;
		}
		// GONE here removes the button from the layout, while the click handler below only makes
		// it INVISIBLE.
		addItemTextView.setVisibility(currentMaxItem >= maxSelectCount ? View.GONE
				: View.VISIBLE);
		addItemTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// At 19 rows a click makes the counter 20, hides the button and adds row 20;
				// further clicks do nothing.
				if (currentMaxItem < maxSelectCount) {
					currentMaxItem++;
					if (currentMaxItem >= maxSelectCount) {
						view.setVisibility(View.INVISIBLE);
					}
					addSelectItem(itemsWrapper, currentMaxItem, null);
				}
			}
		});
	}

	/**
	 * The index only numbers the hint, and callers pass the counter, not the position; after
	 * deleting row 2 of 3, adding a row gives a second "选项3".
	 */
	private EditText addSelectItem(final LinearLayout group, int i,String item) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.item_submit_vote_edittext, group, false);
		EditText edit = (EditText) view.findViewById(R.id.editor);
		edit.setHint("选项" + i + "...");
		edit.setText(item);
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				// Marks the whole row as selected while its editor has focus.
				view.setSelected(isFocus);
			}
		});
		View cancel = view.findViewById(R.id.cancelbt);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				group.removeView(view);
				// The counter drops with every removed row, and the add button reappears because
				// the count is then below the limit.
				currentMaxItem--;
				if (currentMaxItem < maxSelectCount) {
					addItemTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		group.addView(view);
		// During the initial build, the last row added ends up with focus.
		edit.requestFocus();
		return edit;
	}
    
	/**
	 * 获取非空选则项任务的字符串集
	 */
    private List<String> getItemsList()
    {
        List<String> list = new ArrayList<String>();
        // Each child is one inflated row holding an R.id.editor field.
        final int count = itemsWrapper.getChildCount();
        for (int i=0;i<count;i++) {
            EditText editText = (EditText) itemsWrapper.getChildAt(i).findViewById(R.id.editor);
            String string = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(string)) {
                list.add(string);
            }
        }
        return list;
    }
    
    /**
     * 检查是否有空白项
     */
    private boolean checkHasEmptyItem()
    {
    	// Returns true at the first row whose trimmed text is empty.
    	final int count = itemsWrapper.getChildCount();
        for (int i=0;i<count;i++) {
            EditText editText = (EditText) itemsWrapper.getChildAt(i).findViewById(R.id.editor);
            String string = editText.getText().toString().trim();
            if (TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }
    
	private void sigleOrMultiSelectOperation() {
		sigleOrMultiRadionGroup = (RadioGroup) root
				.findViewById(R.id.sigleOrMulti);
		maxSelectedEditText = (EditText) root.findViewById(R.id.maxSelected);
		maxSelectedEditText.setHint(String.valueOf(minMaxSelect));
		
		// Child 0 is the single-choice radio and child 1 the multiple-choice one; a saved
		// maxSelectNum of 2 or more selects multiple.
		int radioId = 0;
		if (voteEntity.maxSelectNum >= 2) {
			radioId = 1;
			maxSelectedEditText.setText(String.valueOf(voteEntity.maxSelectNum));
			maxSelectedEditText.setVisibility(View.VISIBLE);
		} else {
		    // INVISIBLE rather than GONE keeps the layout steady, and initialVoteEntity reads this
		    // visibility to decide the mode.
		    maxSelectedEditText.setVisibility(View.INVISIBLE);
		}
		RadioButton button = (RadioButton) sigleOrMultiRadionGroup
				.getChildAt(radioId);
		button.setChecked(true);

		sigleOrMultiRadionGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Only the field's visibility changes here; the entity is updated when
						// saving.
						switch (arg1) {
						case R.id.radio_one:
							maxSelectedEditText.setVisibility(View.INVISIBLE);
							break;
						case R.id.radio_more:
							maxSelectedEditText.setVisibility(View.VISIBLE);
							break;
						default:
							Log.i("message", "RadioButton's Id is not in the group!");
							break;
						}
					}
				});

		maxSelectedEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable maxSelected) {
				// 自动监听超过选项
				if (maxSelected != null
						&& !TextUtils.isEmpty(maxSelected.toString())) {
					// A value above the row count or equal to 0 loses its last typed character:
					// with 4 rows, typing 5 after 3 gives "35", which is cut back to "3". The
					// replace fires this watcher again, and "3" passes.
					int maxSelect = Integer.valueOf(maxSelected.toString());
					if ((maxSelect > currentMaxItem) || (maxSelect == 0)) {
						CharSequence temp = maxSelected.subSequence(0,
								maxSelected.length() - 1);
						maxSelected.replace(0, maxSelected.length(), temp);
					}
				}
			}
		});
	}

    private void deadlineOperation() {
		deadlineRadioGroup = (RadioGroup) root.findViewById(R.id.deadlineGroup);
		// Deadline types 7, 182 and 365 select children 1, 2 and 3; any other stored value selects
		// child 0.
		int dfault = 0;
		switch (voteEntity.dealineType) {
		case 7:
			dfault = 1;
			break;

		case 182:
			dfault = 2;
			break;
		case 365:
			dfault = 3;
			break;
		}
		RadioButton button = (RadioButton) deadlineRadioGroup
				.getChildAt(dfault);
		// The default is checked before the listener is attached, so this does not write back to
		// the entity.
		button.setChecked(true);

		deadlineRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Days for the chosen radio; an id outside these cases stores 0. An
						// untouched group keeps the entity's original dealineType.
						int dateTime = 0;
						switch (arg1) {
						case R.id.timeLimit_month:
							dateTime = 30;
							break;
						case R.id.timeLimit_week:
							dateTime = 7;
							break;
						case R.id.timeLimit_halfYear:
							dateTime = 182;
							break;
						case R.id.timeLimit_year:
							dateTime = 365;
							break;
						}
						voteEntity.setDateType(dateTime);
					}
				});
	}

}
