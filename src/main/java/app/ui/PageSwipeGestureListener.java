/*
 * Turns gestures on one view into reader callbacks: a single tap goes to onSingleTap, and each
 * fling is classified into a direction code for onSwipe. The thresholds are static and shared.
 * They are filled from the view configuration by any construction that finds one of them zero.
 * Both handlers return false, so events are not reported as consumed.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class PageSwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	// Class data
	private static int pagingTouchSlop;
	private static int touchSlop;
	private static int minFlingVelocity;
	
	// Locals
	private View view;
	private ReaderActivity context;
	private ReaderActivity listener;

	// Constructor
	public PageSwipeGestureListener(ReaderActivity _context, ReaderActivity _listener, View _view)
	{
		this.context = _context;
		this.listener = _listener;
		this.view = _view;
		
		// Initialize the shared swipe thresholds once
		if(pagingTouchSlop == 0 || touchSlop == 0 || minFlingVelocity == 0)
		{
			ViewConfiguration configuration = ViewConfiguration.get(this.context);			
			
			PageSwipeGestureListener.pagingTouchSlop = configuration.getScaledPagingTouchSlop();
			PageSwipeGestureListener.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			// Vertical allowance is triple the system slop, so slightly diagonal flings still
			// count as horizontal.
			PageSwipeGestureListener.touchSlop = configuration.getScaledTouchSlop() * 3;
		}
	}
	
  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    this.listener.onSingleTap(this.view);
    return false;
  }
  
  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
  	// Default to non-movement
  	int direction = 1;
  	
  	// Too much vertical movement counts as no swipe
    if(Math.abs(event1.getY() - event2.getY()) > touchSlop)
  	{
  		;
  	}
    
  	// Check for drag from right to left
  	else if(event1.getX() - event2.getX() > pagingTouchSlop && Math.abs(velocityX) > minFlingVelocity)
  	{
  		// Code 3 is a leftward fling past the paging slop and fast enough; anything else outside
  		// codes 2 and 3 stays 1.
  		direction = 3;
  	}

  	// Check for drag from left to right
  	else if(event2.getX() - event1.getX() > pagingTouchSlop && Math.abs(velocityX) > minFlingVelocity)
  	{
  		// Code 2 mirrors code 3 for a rightward fling.
  		direction = 2;
  	}
  	
    this.listener.onSwipe(this.view, direction);
    return false;
  }
}
