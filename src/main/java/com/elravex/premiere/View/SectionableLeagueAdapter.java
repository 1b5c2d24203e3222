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
public abstract class SectionableLeagueAdapter extends BaseAdapter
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
	 * Items per row. It starts as the holder's child count and divides every row computation, so
	 * it must stay at least 1.
	 */
	int colCount;
	int itemHolderID;
	ViewGroup measuredRow;
	/**
	 * Read once in the constructor. Sections added to the data afterwards are not seen by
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
	public SectionableLeagueAdapter(LayoutInflater inflater, int rowResID, int headerID, int itemHolderID)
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
	public SectionableLeagueAdapter(LayoutInflater inflater, int rowResID, int headerID, int itemHolderID, int resizeMode)
	{
		this.inflater = inflater;
		this.rowResID = rowResID;
		this.headerID = headerID;
		this.itemHolderID = itemHolderID;
		this.resizeMode = resizeMode;

		// A row is inflated here only to count the item slots inside the holder.
		View row = inflater.inflate(rowResID, null);
		if (row == null) throw new IllegalArgumentException("Invalid row layout ID provided.");

		ViewGroup holder = (ViewGroup)row.findViewById(itemHolderID);
		if (holder == null) throw new IllegalArgumentException("Item holder ID was not found in the row.");
		if (holder.getChildCount() == 0) throw new IllegalArgumentException("Item holder does not contain any items.");

		colCount = holder.getChildCount();
		// An abstract method is called from the constructor, before subclass instance fields
		// exist. Subclasses must answer from state already available, such as static lists.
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
     * Each non-empty section takes its item count divided by colCount, rounded up. With colCount 2
     * and sections of 5 and 2 items, that is 3 + 1 = 4 rows. It never returns 0, so an empty list
     * still gets one row.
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
		
        // Locates the section containing row position. itemPos ends as the flat index of the row's
        // first item, and rowCount as the items left in that section from it. With colCount 2 and
        // sections of 5 and 2: row 2 gives itemPos 4 and rowCount 1; row 3 gives itemPos 5 and
        // rowCount 2.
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
        
        // The header font and the layout listener are applied only when a row is first inflated.
        // Recycled rows keep them.
        if (view == null)
        {
            view = inflater.inflate(rowResID, parent, false);
            
            // Only the first row inflated in MODE_VARY_COUNT is kept for measuring.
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
		
        // Section types are asked for by flat item index. prevType is -1 for the very first item.
        int prevType = (itemPos > 0 ? getTypeFor(itemPos - 1) : -1);
		TextView txt;
		
		if (getDataCount() > 0)
		{				
			txt = (TextView)view.findViewById(headerID);
			int currType = getTypeFor(itemPos);
			
			// Rows of this adapter never show a section header: both branches set it to GONE. The
			// text is still updated when a section starts.
			if (currType != prevType)
			{
				txt.setVisibility(View.GONE);
				txt.setText(getHeaderForSection(currType));
			}
			else
				txt.setVisibility(View.GONE);
		}

		customizeRow(position, view);
		
		ViewGroup holder = (ViewGroup)view.findViewById(itemHolderID);  // call bindView() on each of the columns

		// rowCount may be larger than colCount, so both limits are checked. Slots past either are
		// made INVISIBLE, not GONE, so column widths stay aligned.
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
			
			// Every item is assumed to be as wide as the first. A 720 px row with 240 px items
			// gives 3 columns.
			int parentWidth = measuredRow.getWidth();    			
			ViewGroup itemHolder = (ViewGroup)measuredRow.findViewById(itemHolderID);
			View firstItem = itemHolder.getChildAt(0);
			
			int currentWidth = firstItem.getWidth();
			
			// Before the first layout pass, widths are 0. Returning early waits for a later pass
			// and avoids a zero divisor.
			if (parentWidth <= 0 || currentWidth <= 0) return;

			colCount = parentWidth / currentWidth;
			
			// The listener runs only until one usable measurement is taken, so later width changes
			// keep the old colCount. notifyDataSetChanged makes getCount() recompute rows with the
			// new value.
			measuredRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			SectionableLeagueAdapter.this.notifyDataSetChanged();
		}
    };
}
