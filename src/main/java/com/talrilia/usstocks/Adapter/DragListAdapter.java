/*
 * Backs a reorderable watch list of ETFdate stocks with pinning and multi-select deletion. getView
 * inflates a new row on each call and binds name, code and check state. During a drag it hides the
 * row at invisilePosition and, according to lastFlag, slides the rows on one side of it by one row
 * height. copyList snapshots the order into mCopyList, exchangeCopy reorders the snapshot and
 * pastList writes it back, while exchange reorders the shown list directly. Checkbox clicks fill
 * the static MyChoosedItems, which the shared delete button removes from the list before it
 * updates search-history flags in DbHelper.
 */
package com.talrilia.usstocks.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.View.DragListView;
import com.talrilia.usstocks.Vo.ETFdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * Function：自选股adapter 
 */  
@SuppressLint("UseSparseArrays")
public class DragListAdapter extends BaseAdapter {

	private static final String TAG = "DragListAdapter";  
	private Context context;
	/**
	 * The shown rows, held by reference from the caller; pinning, deleting and exchange reorder or
	 * shrink this same list.
	 */
	private ArrayList<ETFdate> MyStocksDatas;
	private DragListView dragListView;
	private DragListAdapter adapter;
	HashMap<Integer,Integer> ChoosedItems=new HashMap<Integer,Integer>();//用来保存被选中选中删除的位置
	private TextView m_tvChooseNums;//被选中项目数量
	private CheckBox m_cbCheckBox;//复选框
	private ImageView m_ivDelete;//删除公用
	private ImageView m_ivDrag;//排序公用
	private ImageView m_ivStick;//置顶公用
	private TextView m_tvStockName;//股票名称相
	private TextView m_tvStockCode;//股票代码
	/**
	 * Static, so every instance shares one selection; each constructor call replaces it with a new
	 * empty list, dropping any earlier selection.
	 */
	private static List<ETFdate> MyChoosedItems;//保存选中项
	
    /**
     * 如果是隐藏由当前位置到下个位置的变化，那么显示的itemView的position 发生了变化，因此,被隐藏的位置要始终隐藏
     * 那么invisilePosition显然是要变化的
     */
    private int invisilePosition = -1;  

    
    /**
     * 在开始拖动的时候，其实做了一个假象，一个虚拟的ItemView假象，如果不隐藏，会挺难看的
     * 至少有两个Item是熟悉的，我们拖动的那个Item一直跟随手指移动，
     * 原位置仍然存在item，很碍眼，那么只要消除原位置的item就可以了，但是那个位置也不能空着，
     * 那个地方始终要是一个item来占位，那么任务就是 1:当item 在不断移动的时候， 
     * 要不停地改变那一个item的位置，然而我们又不能做的太彻底，也就是他的ItemView一直布局在那里，只是内容变化，
     * 我的策略就是 当决定不拖动的时候，原位置的item 和新item交换数据 2：真实的item进行隐藏。
     * 这些是标志能够显示第几个真实的itemView
     */
    public boolean isHidden;  

    /**
     * Row height in pixels, set by setHeight and used as the slide distance for the drag
     * animations.
     */
    private int height; 
    //是否让mCopyList的数据集跟随着变化   
    private boolean isChanged = true;  
    /**
     * When true, the row at invisilePosition is drawn normally instead of hidden.
     */
    private boolean ShowItem = false;  
    
    /**
     * Drag-time snapshot of MyStocksDatas holding the same ETFdate objects, so check flags changed
     * through either list show in both.
     */
    private ArrayList<ETFdate> mCopyList = new ArrayList<ETFdate>();  

    /**
	 * true 用来标记 当前的拖动方向是否没有变化  
	 * 意思是 在刚拖动的时候 即向上拖动,然后下一个位置还是上拖动，这时候api的handleMOve所监听到的下一个位置应该是 0
	 */
    private boolean isSameDragDirection = true;//用来记录上次拖动的方向  
    /**
     * -1 turns off the drag slide; 1 slides rows below the hidden row up by height, 0 slides rows
     * above it down.
     */
    private int lastFlag = -1;  
    
    /**
     * 下一个view的position
     */
    private int dragPosition = -1; 
    
    

    public DragListAdapter(Context context, ArrayList<ETFdate> MyStocksDatas,DragListView dragListView,DragListAdapter adapter,TextView choosed,ImageView delect) {  
        this.context = context;  
        this.MyStocksDatas = MyStocksDatas;  
        this.dragListView=dragListView;
        this.adapter = adapter;
        this.m_tvChooseNums = choosed ;
        this.m_ivDelete = delect;
        MyChoosedItems=new ArrayList<ETFdate>();
    }  

    /**
     * 是否显示隐藏的拖动的View的下一个position
     * @param showItem
     */
    public void showDropItem(boolean showItem) {  
        ShowItem = showItem;  
    }  

    /**
     * 设置隐藏拖动的View的当前position
     * @param position
     */
    public void setInvisiblePosition(int position) {  
        invisilePosition = position;  
    }  

    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	LayoutInflater layoutInflater = LayoutInflater.from(context); 
        // convertView is not reused, so each call builds a new row; the m_ fields point only at
        // the views of the row bound last.
        convertView = layoutInflater.inflate(R.layout.drag_list_item, null);  

        m_ivStick = (ImageView) convertView.findViewById(R.id.drag_list_item_stick);  
        m_tvStockName = (TextView) convertView.findViewById(R.id.drag_list_item_name);  
        m_tvStockCode = (TextView) convertView.findViewById(R.id.drag_list_item_code);
        m_ivDrag = (ImageView) convertView.findViewById(R.id.drag_list_item_drag);
        m_cbCheckBox = (CheckBox) convertView.findViewById(R.id.check_del);
      
    	m_tvStockName.setText(MyStocksDatas.get(position).getName()); 
        m_tvStockCode.setText(MyStocksDatas.get(position).getCode()); 
        m_cbCheckBox.setChecked(MyStocksDatas.get(position).getIschecked());
        m_cbCheckBox.setTag(position);
        m_ivStick.setTag(position);//把position标记给置顶按钮用

        // Hiding and sliding apply only while isChanged is true; exchange and exchangeCopy set it.
        if (isChanged) { 
			Log.i(TAG, "position == " + position);  
            Log.i("devtrace", "holdPosition == " + invisilePosition);  
            // INVISIBLE keeps the row's space, so a gap stays where the dragged item will land.
            if (position == invisilePosition && !ShowItem) {  
                convertView.findViewById(R.id.drag_list_item_name).setVisibility(View.INVISIBLE);  
                convertView.findViewById(R.id.drag_list_item_code).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.drag_list_item_drag).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.drag_list_item_stick).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.check_del).setVisibility(View.INVISIBLE);//开始无状态

            }  

            if (lastFlag != -1) {  
            	  if (lastFlag == 1) {  
                      // Example with lastFlag 1, invisilePosition 2 and height 80: rows 3 onward
                      // start a slide of -80 pixels, moving up by one row.
                      if (position > invisilePosition) {  
                          Animation animation = getFromSelfAnimation(0, -height);  
                          convertView.startAnimation(animation);  
                      }  

                  } else if (lastFlag == 0) {  
                      if (position < invisilePosition) {  
                          Animation animation = getFromSelfAnimation(0, height);  
                          convertView.startAnimation(animation);  
                      }  

                  }  
            }  

        }  
        m_ivStick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Inserting at 0 shifts the tapped item to position+1, which is why the toast and
				// the removal use that index; tapping position 3 of [A,B,C,X] gives [X,A,B,C,X],
				// then [X,A,B,C].
				MyStocksDatas.add(0, MyStocksDatas.get(position));
				Toast.makeText(context, MyStocksDatas.get(position+1).getName()+ "  "+"已置顶", Toast.LENGTH_SHORT).show();
				MyStocksDatas.remove(position+1);
				notifyDataSetChanged();//删除后刷新
			}
		});
        // The delete button is shared by all rows, so each bind replaces its listener with one
        // acting on the same shared list and selection.
        m_ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no selection the tap does nothing.
				if(MyChoosedItems!=null && MyChoosedItems.size()!=0){
					//当选中项不是0个，才进行删除
					MyStocksDatas.removeAll(MyChoosedItems);//删除所有选中项
					
					//修改点击删除 因为自选股在删除股票，一定先到搜索页添加了这个选中的股票   所以GetSearchHistoryItem应该存在，还有一个判断 如果存在 且 =2 才实现下面操作，
					for(int i=0;i<MyChoosedItems.size();i++)
					{
						// Only stocks present in search history whose stored value is "2" are
						// changed, to "1"; other entries keep their value.
						if(DbHelper.getInstance().IsInSearchHistoryList(MyChoosedItems.get(i).getStock_id())&&(DbHelper.getInstance().GetSearchHistoryItem(MyChoosedItems.get(i).getStock_id())).equalsIgnoreCase("2")){//当从自选股里面的删除按钮删掉之后，要把添加按钮置前
						DbHelper.getInstance().UpdateOneFieldValue(MyChoosedItems.get(i).getStock_id(), "1");
						}
					}
					
					// Clearing before the refresh makes the count text show zero, and the icon is
					// then set to grey.
					MyChoosedItems.clear();
					notifyDataSetChanged();
					
					m_tvChooseNums.setText("已选择"+MyChoosedItems.size()+"个");
					m_ivDelete.setImageResource(R.drawable.shanchu_grey);
				}
			}
		});
        m_cbCheckBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				//判断当前checkbox状态
				ETFdate cm = MyStocksDatas.get(position);//当前位置对应类
				
				// Toggles the item's flag and keeps MyChoosedItems in step with it; remove matches
				// by equals and drops one entry for the object.
				if(cm.getIschecked()){//取消选中  
					cm.setIschecked(false);   //set数据  全局
					MyStocksDatas.set(position,cm);
					MyChoosedItems.remove(cm);//把cm从选中集合里去掉
					m_tvChooseNums.setText("已选择"+MyChoosedItems.size()+"个");
				}

				else{   //选中
					cm.setIschecked(true); //set数据
					MyStocksDatas.get(position).setIschecked(true);//set全局数据
					MyChoosedItems.add(cm);//把cm加入选中集合
					m_tvChooseNums.setText("已选择"+MyChoosedItems.size()+"个");
				}
				
				// The delete icon is bright only while at least one item is selected.
				if(MyChoosedItems.size()>0){//有选中项  删除亮色  
					m_ivDelete.setImageResource(R.drawable.shanchu);
					
				}
				else{//无选中项删除灰色  无点击效果
					m_ivDelete.setImageResource(R.drawable.shanchu_grey);
				} 
			}
		});
		return convertView;
	}
	/**
	 * Moves the item at startPosition to endPosition by inserting its reference and then removing
	 * the old slot, whose index depends on the direction. On [A,B,C,D,E], 1 to 3 inserts at 4 to
	 * give [A,B,C,D,B,E], then removes index 1 to give [A,C,D,B,E]. 3 to 1 inserts at 1 to give
	 * [A,D,B,C,D,E], then removes index 4 to give [A,D,B,C,E].
	 */
	public void exchange(int startPosition, int endPosition) {  
		        System.out.println(startPosition+"--"+endPosition);  
    		        Object startObject = getItem(startPosition);  
    		        if (startPosition < endPosition) {  
    		        	MyStocksDatas.add(endPosition + 1, (ETFdate) startObject);  
    		        	MyStocksDatas.remove(startPosition);  
    		        } else {  
    		        	MyStocksDatas.add(endPosition, (ETFdate) startObject);  
    		        	MyStocksDatas.remove(startPosition + 1);  
    		        }  
    		        isChanged = true;  
    		    }  

    		    /**
    		     * Same move as exchange, applied to the mCopyList snapshot; copyList must have run
    		     * first so the indexes exist.
    		     */
    		    public void exchangeCopy(int startPosition, int endPosition) {  
		        System.out.println(startPosition+"--"+endPosition);  
    		        Object startObject = getCopyItem(startPosition);  
    		        if (startPosition < endPosition) {  
    		            mCopyList.add(endPosition + 1, (ETFdate) startObject);  
    		            mCopyList.remove(startPosition);  
    		        } else {  
    		            mCopyList.add(endPosition, (ETFdate) startObject);  
    		            mCopyList.remove(startPosition + 1);  
    		        }  
    		        isChanged = true;  
    		    }  

    		    public Object getCopyItem(int position) {  
    		        return mCopyList.get(position);  
    		    }  
    		    
		@Override  
		public int getCount() {  
		    return MyStocksDatas.size();  
		}  

		@Override  
		public Object getItem(int position) {  
		    return MyStocksDatas.get(position);  
		}  

		@Override  
		public long getItemId(int position) {  
		    // The id is the position, so it changes when rows move.
		    return position;  
		}  
		/**
	     * 拷贝List ，在拖放的时候能够修改这个数据源，
	     * 在 ACTION_UP的时候将数据源数据更新，然后 数据源数据复原，
	     * 这样就可以保证 ItemView的顺序按照 Adapter中的数据为主，
	     * 也能够按照拖动不断地调整布局内容。
	     */
	    public void copyList() {  
	    	// Clearing first keeps the snapshot from doubling on repeated calls.
	    	mCopyList.clear();  
	        for (ETFdate item : MyStocksDatas) {  
	            mCopyList.add(item);  
	        }  
	    } 

	    public void pastList() {  
	    	// Replaces the shown contents with the snapshot while keeping the same list object the
	    	// caller passed in.
	    	MyStocksDatas.clear();  
	        for (ETFdate item : mCopyList) {  
	        	MyStocksDatas.add(item);  
	        }  
	    } 
	    /**
		 * 设置此次动画是否向同一个方向进行，true
		 * 用来标记 当前的拖动方向是否没有变化  意思是 在刚拖动的时候 即向上拖动，然后下一个位置还是上拖动
		 * 这时候api的handleMOve所监听到的下一个位置应该是 0
		 * @param value
		 */
		public void setIsSameDragDirection(boolean value) {
			this.isSameDragDirection = value;
		}
		/**
		 * 设置此次动画与上次动画的方向
		 * @param flag 0 向上  1  向下
		 */
		public void setLastFlag(int flag){
			this.lastFlag = flag;
		}
		
		/**
		 * 设置Item的高度
		 * @param value
		 */
		public void setHeight(int value){
			this.height = value;
		}
		
		/**
		 * 设置此次动画的item的position
		 */
		public void setCurrentDragPosition(int position){
			this.dragPosition = position;
		}
		
		/** 
		 * 返回自身 的动画
		 */ 
		public Animation getFromSelfAnimation(int x, int y){ 
			// Slides the view from its own place to an absolute offset of x, y pixels; fillAfter
			// keeps it at that offset once the 100 ms run ends.
			TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, y);
			
			go.setInterpolator(new AccelerateDecelerateInterpolator());  
			go.setFillAfter(true);  
			go.setDuration(100);  
			// This call replaces the interpolator set above, so the slide only accelerates.
			go.setInterpolator(new AccelerateInterpolator());  
			
			return go;
		} 
		
		/** 
		 * 返回移动到某地 的动画
		 */ 
		public Animation getToSelfAnimation(int x,int y){  
			// Reverse of getFromSelfAnimation: starts offset by x, y pixels and ends at the view's
			// own place.
			TranslateAnimation go = new TranslateAnimation(
					Animation.ABSOLUTE, x,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, y,
					Animation.RELATIVE_TO_SELF, 0);
			
			go.setInterpolator(new AccelerateDecelerateInterpolator());  
			go.setFillAfter(true);  
			go.setDuration(100); 
			go.setInterpolator(new AccelerateInterpolator());  
			
			return go;  
		}  
}
