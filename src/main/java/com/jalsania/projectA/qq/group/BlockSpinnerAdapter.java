/*
 * Spinner adapter that shows block names and reports each block's id as the item id.
 * createFromBlocks builds the name array so that index i of the names matches index i of the
 * blocks list.
 */
package com.jalsania.projectA.qq.group;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Block;

import java.util.List;

public class BlockSpinnerAdapter extends ArrayAdapter<String>{
    /**
     * Held by reference and read on each getItemId call, so its order and size must stay in step
     * with the names array.
     */
    private List<Block> blocks;
    @Override
    public long getItemId(int position) {
        // Returns the block's own id rather than the position, so a spinner's selected item id is
        // a block id.
        return blocks.get(position).id;
    }

    /**
     * 
     * this is for the Spinner Component
     * 
     * @param blocks
     * @param objects
     */
    public BlockSpinnerAdapter(Context context,List<Block> blocks,
            String[] objects) {
        super(context, R.layout.item_common_spinner, objects);
        this.blocks = blocks;
    }

    /**
     * 根据板块列表来创建Adapter.
     * 
     * @param blocks
     *            板块列表.
     * @return 对应的Adapter
     */
    public static BlockSpinnerAdapter createFromBlocks(Context context,List<Block> blocks) {
        // An empty list gives an adapter with no items.
        int count = blocks.size();
        String[] objects = new String[count];
        for(int i=0;i<count;i++){
            objects[i] = blocks.get(i).name;
        }
        return new BlockSpinnerAdapter(context,blocks,objects);
    }
}
