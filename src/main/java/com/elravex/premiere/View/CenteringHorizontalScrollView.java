/*
 * Makes a horizontal strip of ImageViews page between nationalities. A swipe wider than a tenth of
 * the item width moves the active index by one, and scrollToActiveItem then highlights that image,
 * dims its neighbours, smooth-scrolls to centre it and writes the index to
 * MarketActivity.currentNationality. Sizes, margin and flags come from MarketActivity statics,
 * which must be set before inflation.
 */
package com.elravex.premiere.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravex.premiere.Controller.MarketActivity;

public class CenteringHorizontalScrollView extends HorizontalScrollView implements
		View.OnTouchListener {

	View targetLeft;
	ImageView leftImage;
	View targetRight;
	ImageView rightImage;

	private Context mContext;
	private int mItemWidth;

	/**
	 * Field initialisers run before the constructor body, so the starting page is whatever
	 * MarketActivity.currentNationality holds at inflation.
	 */
	private int mActiveItem = MarketActivity.currentNationality;
	private static final int SWIPE_PAGE_ON_FACTOR = 10;

	/**
	 * Raw X of the first move event of the latest gesture; the starting 300 is replaced on the
	 * first move.
	 */
	private float mPrevScrollX = 300;

	private boolean mStart = true;

	public CenteringHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mItemWidth = (int) MarketActivity.width;

		// Handle touch events here to page between items on swipe
		setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		int scrollX = (int)event.getRawX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only the first move of a gesture records its start; returning false lets the scroll
			// view keep scrolling while the finger moves.
			if (mStart) {
				mPrevScrollX = scrollX;
				mStart = false;
			}
			return false;

		case MotionEvent.ACTION_UP:
			mStart = true;
			// With an item width of 500, page is 50: a finger moving from x 400 to 320 travels 80
			// to the left and advances one item, while a 30-pixel move either way changes nothing.
			int page = mItemWidth / SWIPE_PAGE_ON_FACTOR;

			if (mPrevScrollX - scrollX > page) {
				if (mActiveItem < getMaxItemCount() - 1)
					mActiveItem++;
			} else if (scrollX - mPrevScrollX > page) {
				if (mActiveItem > 0)
					mActiveItem--;
			}

            // Index 0 is pushed to 1 and 9 to 8, so with ten children the first and last are never
            // left active by a swipe.
            if(mActiveItem==0){
                mActiveItem = 1;

            }else if(mActiveItem==9){
                mActiveItem = 8;

            }
			scrollToActiveItem();

			return true;
		}

		return false;
	}

	private int getMaxItemCount() {
		return getLinearLayout().getChildCount();
	}

	private LinearLayout getLinearLayout() {
		return (LinearLayout) getChildAt(0);
	}

	/*
	 * Make the first item that starts at or after the scroll position active
	 */
	public void centerCurrentItem() {
		if (getMaxItemCount() == 0)
			return;

		int scrollX = this.getScrollX();
		View view;
		int itemIndex = -1;

		// If no child starts at or after scrollX, the loop ends with itemIndex equal to the child
		// count, and scrollToActiveItem clamps it to the last child; the count check runs first,
		// so getLeft is never called on a missing child.
		do {
			itemIndex++;
			view = getLinearLayout().getChildAt(itemIndex);
		} while (itemIndex < this.getMaxItemCount()
				&& view.getLeft() < scrollX);

		if (mActiveItem != itemIndex) {
			mActiveItem = itemIndex;
			scrollToActiveItem();
		}

	}

	/*
	 * Scroll the scroller to the current active item
	 */
	public void scrollToActiveItem() {
		int maxItem = this.getMaxItemCount();
		if (maxItem == 0){
			return;
		}

		MarketActivity.currentTeamIdSelected = -1;

		mActiveItem = Math.max(0, Math.min(maxItem - 1, mActiveItem));

		View activeView = getLinearLayout().getChildAt(mActiveItem);
		// Every child is cast to ImageView, so the strip must contain only images.
		ImageView iw = (ImageView) activeView;
		iw.setAlpha(1.0f);

		int heightSize = (int) MarketActivity.height;
		int widthSize = (int) MarketActivity.width;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				widthSize, heightSize);

		iw.setLayoutParams(layoutParams);
		layoutParams.setMargins((int) MarketActivity.margin, 0,
				(int) MarketActivity.margin, 0);
		iw.setLayoutParams(layoutParams);

		if((mActiveItem-1)>=0){
		targetLeft = getLinearLayout().getChildAt(
				mActiveItem - 1);

		leftImage= (ImageView) targetLeft;
			leftImage.setAlpha(0.5f);

		int heightSizeLeft = (int) MarketActivity.height;
		int widthSizeLeft = (int) MarketActivity.width;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				widthSizeLeft, heightSizeLeft);

		layoutParams2.setMargins((int) MarketActivity.margin, 0,
				(int) MarketActivity.margin, 0);
		leftImage.setLayoutParams(layoutParams2);
		}

		if((mActiveItem+1)<maxItem){
		targetRight = getLinearLayout().getChildAt(
				mActiveItem + 1);
		rightImage= (ImageView) targetRight;
		rightImage.setAlpha(0.5f);

		int heightSizeRight = (int) MarketActivity.height;
		int widthSizeRight = (int) MarketActivity.width;
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				widthSizeRight, heightSizeRight);

		layoutParams3.setMargins((int) MarketActivity.margin, 0,
				(int) MarketActivity.margin, 0);
		rightImage.setLayoutParams(layoutParams3);
		}

		// For example, with a view width of 1080 and no padding, an active item whose left edge is
		// at 900 and whose width is 400 gives an offset of 340 and a scroll to 560, which places
		// the item mid-screen.
		int scrollX = activeView.getLeft();
		int activeWidth = (activeView.getRight() - scrollX);

		int centeringOffset = (this.getWidth() - getPaddingLeft()
				- getPaddingRight() - activeWidth) / 2;
		int scrollPos = scrollX - centeringOffset;

		MarketActivity.currentNationality = mActiveItem;

		// The first call only reveals HSVImage and clears first_run; later calls fetch teams for
		// the new nationality.
		if (MarketActivity.first_run == false) {
			MarketActivity.getTeams();
		} else {
			MarketActivity.first_run = false;
            MarketActivity.HSVImage.setVisibility(View.VISIBLE);
		}

		super.smoothScrollTo(scrollPos, 0);
	}

	public void setCurrentItemAndCenter(int item) {
		mActiveItem = item;
		scrollToActiveItem();
	}

	public int getCurrentItemAndCenter() {
		return mActiveItem;
	}

}
