package com.elravex.premiere.View;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;

/**
 * <p>This abstract class facilitates the creation of multiple adapters for ListViews,
 * by allowing for the display a list of parts that define sections of the same ListView 
 * and then providing a single view in each row that defines every item.</p>
 * 
 * <p>The purpose of this adapter is to display items by columns, each row consisting of
 * same type of items laid out on the same plane. This basic functionality has been extended
 * to provide proper recycling capabilities, dynamic column count adjustment when items
 * change size, and interactive state support.</p>
 */
public abstract class SectionableAdapter extends BaseAdapter
{		
	/**
	 * <p>When using this mode, each row will have identical layout and dimensions. 
	 * The last row of the section will have invisible elements needed to make sure
	 * that the layout remains aligned.</p>
	 */
	public static final int MODE_VARY_WIDTHS = 0;
	
	/**
	 * <p>When using this mode, the number of elements per row will be automatically
	 * recalculated to fit the width of the ListView. The layout is responsible to make
	 * sure that the width values of items contained therein are at least equal as the
	 * width of the layouut itself. For example, elements can take part of the width
	 * by using a weight of 1.</p>
	 */
	public static final int MODE_VARY_COUNT = 1;
	
	/**
	 * Items per row. It starts as the holder's child count and is the divisor in every row
	 * computation, so it must stay at least 1.
	 */
	int colCount;
	int itemHolderID;
	ViewGroup measuredRow;
	/**
	 * Cached once in the constructor. Sections added to the data later are not counted by
	 * getCount() or getView().
	 */
	private int sectionsCount;
	private LayoutInflater inflater;
	private int rowResID;
	private int headerID;
	private int resizeMode;
	
	/**
	 * <p>Each SectionableAdapter has its <i>vary_widths</i> <i>resize mode</i> by default.</p> 
	 * @param inflater should be your context's <i>getLayoutInflater()</i>
	 * @param rowResID is the resource ID for the row's layout
	 * @param headerID is the resource ID for the header view within the row layout
	 * @param itemHolderID is the resource ID for the items holder element
	 * @see SectionableAdapter#MODE_VARY_WIDTHS
	 * @see SectionableAdapter#MODE_VARY_COUNT
	 */
	public SectionableAdapter(LayoutInflater inflater, int rowResID, int headerID, int itemHolderID)
	{
		this(inflater, rowResID, headerID, itemHolderID, MODE_VARY_WIDTHS);
	}
	
	/**
	 * <p>You have the ability to specify the <i>resize mode</i> for this SectionableAdapter.</p>
	 * @param inflater should be your context's <i>getLayoutInflater()</i>
	 * @param rowResID is the resource ID for the row's layout
	 * @param headerID is the resource ID for the header view within the row layout
	 * @param itemHolderID is the resource ID for the items holder element
	 * @param resizeMode defines which mode to use
	 * @see SectionableAdapter#MODE_VARY_WIDTHS
	 * @see SectionableAdapter#MODE_VARY_COUNT
	 */
	public SectionableAdapter(LayoutInflater inflater, int rowResID, int headerID, int itemHolderID, int resizeMode)
	{
		this.inflater = inflater;
		this.rowResID = rowResID;
		this.headerID = headerID;
		this.itemHolderID = itemHolderID;
		this.resizeMode = resizeMode;

		// A throwaway row is inflated only to count the item slots in the holder.
		View row = inflater.inflate(rowResID, null);
		if (row == null) throw new IllegalArgumentException("Invalid row layout ID provided.");

		ViewGroup holder = (ViewGroup)row.findViewById(itemHolderID);
		if (holder == null) throw new IllegalArgumentException("Item holder ID was not found in the row.");
		if (holder.getChildCount() == 0) throw new IllegalArgumentException("Item holder does not contain any items.");

		colCount = holder.getChildCount();
		// Calls an abstract method from the constructor, before subclass instance fields are set.
		// Subclasses must answer from state that already exists.
		sectionsCount = getSectionsCount();
	}
	
	/**
	 * <p>For every item within the dataset, there should be a type. Provide a callback for defining the 
	 * list section for an item at the specified position. Number of columns in each row is irrelevant.
	 * <p><i>Example:</i>
	 * <pre class="prettyprint">
	 * 	int dataCount = 0;
	 * 	int returnType = -1;
	 * 	
	 * 	for (int i = 0;i<getSectionsCount();i++) 
	 * 	{ 
	 * 		int count = getCountInSection(i); 
	 * 		if (position < dataCount + count){ returnType = i; break; }
	 * 		dataCount += count;
	 * 	}
	 * 	
	 * 	return returnType;</pre>
	 * 
	 * @param position in the list view
	 * @return the type of the item under the specified position
	 */
	protected abstract int getTypeFor(int position);
	
	/**
	 * <p>It is good a good practice to display labels in each section header. Provide the text to be displayed
	 * in the header of the list section specified by the <i>section</i> parameter.</p>
	 * @param section 
	 * @return String to be displayed in the section's header
	 */
	protected abstract String getHeaderForSection(int section);
	
	/**
	 * <p>Provide the number of items contained in the dataset for the section specified by the <i>section</i> parameter.</p>
	 * @param section 
	 * @return count of items
	 */
	protected abstract int getCountInSection(int section);
	
	/**
	 * <p>Get the total sections count for the entire list.</p>
	 * @return total sections count
	 */
	protected abstract int getSectionsCount();
	
	/**
	 * <p>Get the total items count for the entire list.</p>
	 * @return total items count
	 */
	protected abstract int getDataCount();
	
	/**
	 * <p>This method is called once for each list item in order to populate the item's view
	 * located at the specified position with the appropriate data.</p>
	 * @param view
	 * @param position
	 */
	protected abstract void bindView(View view, int position);
	
	/**
	 * <p>Override to implement additional list item customizations which do not
	 * require data population. One common task is applying an interactivity state
	 * based on the item's position, for example using the <i>setActivated</i> method.</p>
	 * @param position of the current item which requires customization
	 * @param view that can customized
	 */
	protected void customizeRow(int position, View view) {}
	
    /**
     * Rows per section are rounded up. With colCount 3 and sections of 7, 0 and 3 items, the count
     * is 3 + 0 + 1 = 4 rows. With no items at all it still returns 1, so one empty row is shown.
     */
    @Override
    public int getCount() 
    {    	
		int count = 0;
		
    	for (int i = 0; i < sectionsCount; i++)
    	{
    		int dataCount = getCountInSection(i);
    		
    		if (dataCount > 0) 
    			count += ((dataCount - 1) / colCount) + 1;
    	}
    	
        return count == 0 ? 1 : count;
    }
    
    @Override
    public long getItemId(int id) {
        return 0;
    }
    
    @Override    
    public View getView(int position, View view, ViewGroup parent) 
    {
        int itemPos = 0;                                                    // position of the first item on the row
        int i = 0, rows = 0,                                                // rows counter, 
    		itemCount = 0, groupCount, 										// data counter, number in current row
    		rowCount = 0;													// number of items in the current row
		
        // Finds the section holding row position. itemPos becomes the flat index of the row's
        // first item, and rowCount the items left in that section from there. With colCount 3 and
        // sections of 7 and 3: row 2 gives itemPos 6 and rowCount 1; row 3 gives itemPos 7 and
        // rowCount 3.
        rowOuter:
        while (i < sectionsCount)
        {
        	groupCount = getCountInSection(i);
        	itemCount += groupCount;
        	
        	if (groupCount > 0 && position <= rows + ((groupCount - 1 ) / colCount))
        	{
        		itemPos += (position - rows) * colCount;				// calculate position
        		rowCount = itemCount - itemPos;
        		break rowOuter;
        	}
        	else
        	{
        		if (groupCount > 0)
            		rows += ((groupCount - 1) / colCount) + 1; 			// calculate rows         		
        	}
        	
    		itemPos += groupCount;
    		i++;
        }
        
        // The header typeface and the measuring listener are set only on inflation. Recycled rows
        // keep them.
        if (view == null)
        {
            view = inflater.inflate(rowResID, parent, false);
            
            // Only the first inflated row is measured, and only in MODE_VARY_COUNT.
            if (measuredRow == null && resizeMode == MODE_VARY_COUNT)
            {
	            measuredRow = (ViewGroup)view;
	            measuredRow.getViewTreeObserver().addOnGlobalLayoutListener(layoutObserver);
            }
            
            TextView header = (TextView)view.findViewById(headerID);
            Typeface font;  
            font = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "fonte_magnata.otf");
            header.setTypeface(font, Typeface.BOLD);
        }
		
        // A header shows only when the row's first item is in a different section than the item
        // before it, which is the first row of each section. Types are looked up by item index,
        // not row index.
        int prevType = (itemPos > 0 ? getTypeFor(itemPos - 1) : -1);
		TextView txt;
		
		// With no data, the header is left as inflated or recycled.
		if (getDataCount() > 0)
		{				
			txt = (TextView)view.findViewById(headerID);
			int currType = getTypeFor(itemPos);
			
			if (currType != prevType)
			{
				txt.setVisibility(View.VISIBLE);
				txt.setText(getHeaderForSection(currType));
			}
			else
				txt.setVisibility(View.GONE);
		}

		customizeRow(position, view);
		
		ViewGroup holder = (ViewGroup)view.findViewById(itemHolderID);  // call bindView() on each of the columns

		// rowCount can exceed colCount, so both bounds are checked. Unused slots become INVISIBLE
		// so the row keeps its alignment.
		for (i = 0; i < holder.getChildCount(); i++)
		{
			View itemView = holder.getChildAt(i);
			if (i >= colCount || i >= rowCount || itemView == null)
			{
				if (itemView != null) itemView.setVisibility(View.INVISIBLE);
				continue;
			}
						
			bindView(itemView, itemPos + i);
    		itemView.setVisibility(View.VISIBLE);
		}

        return view;
	}
    
    /**
     * <p>This global layout observer listens for changes in the layout of the ListView in order to 
     * adjust the number of items that are displayed per row and to notify the adapter of those changes.</p>
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutObserver = new ViewTreeObserver.OnGlobalLayoutListener()
    {
		@Override
		public void onGlobalLayout() 
		{
			if (measuredRow == null) return;
			
			// All items are assumed as wide as the first one. A 1080 px row with 360 px items
			// gives 3 columns.
			int parentWidth = measuredRow.getWidth();    			
			ViewGroup itemHolder = (ViewGroup)measuredRow.findViewById(itemHolderID);
			View firstItem = itemHolder.getChildAt(0);
			
			int currentWidth = firstItem.getWidth();
			
			// Widths are 0 before the first layout, so the listener waits for a later pass instead
			// of dividing by zero.
			if (parentWidth <= 0 || currentWidth <= 0) return;

			colCount = parentWidth / currentWidth;
			
			// The listener is removed after the first usable measurement, so later width changes
			// do not update colCount. notifyDataSetChanged makes getCount() recount rows with the
			// new colCount.
			measuredRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			SectionableAdapter.this.notifyDataSetChanged();
		}
    };
}
