package app.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.weldanix.HumanJapanese.R;

/**
 * Fits the reader sidebar to the height it actually gets after its first layout.
 */
final class SidebarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	// Locals
	private ReaderActivity activity;
	private ReaderActivity context;
	
	// Constructor
	SidebarLayoutListener(ReaderActivity activity, ReaderActivity context)
	{
		this.activity = activity;
		this.context = context;		
	}
	
	@Override
  public void onGlobalLayout()
  {
  	View content = activity.outermostContainer;
  	
    // Remove this listener so that it only gets called once
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
    	content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    else
    	content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // Heights are known only after layout, which is why they are read here rather than at
    // creation.
    activity.footerOffset = activity.footer.getHeight();
    
    activity.sneakPeekBannerHeight = activity.sneakPeekBanner.getHeight();
    
    // Hide the logo icon when the container is too short
    View logo = activity.findViewById(R.id.imgSidebarLogo);
    // The 660 dp threshold is converted to pixels so it can be compared with the container height.
    if(logo != null && activity.outermostContainer.getHeight() < DisplayUtils.dpToPx(660, context))
    	logo.setVisibility(View.GONE);
    
    // Create a maximum limit to the number of lines that can be displayed for this layout - this will avoid overflows
    int maxLines = activity.bookmarkNotes.getHeight()/activity.bookmarkNotes.getLineHeight();
    activity.bookmarkNotes.setMaxLines(maxLines);

		// Hide the bookmark section when there isn't enough height
		if(DisplayUtils.pxToDp(activity.outermostContainer.getHeight(), context) < 360)
		{
			// Hide the bookmark information completely
	  	activity.bookmarkNotes.setVisibility(View.GONE);
	  	activity.bookmarkHeader.setVisibility(View.GONE);
			activity.bookmarkBackground.setVisibility(View.GONE);
		}
  }
}
