package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;

/**
 * Full-screen, swipeable viewer for all photos of the current chapter, opening on the photo named
 * by the launching intent.
 */
public class PhotoViewerActivity extends Activity implements PagerView.PageChangeListener
{
  // User Interface
  private TextView numberView;
  private TextView captionView;
  private Button closeButton;
  /**
   * Starts false, so the first toggle fades the overlay controls in.
   */
  private boolean controlsVisible = false;
  /**
   * In milliseconds; used both as the fade length and as the delay before the new caption appears,
   * so the text changes only once the controls are hidden.
   */
  private final long animationDuration = 300;

  // Data
  private ArrayList<PhotoInfo> photos;

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  public static void toggleControls(PhotoViewerActivity photoActivity)
  {
    photoActivity.setControlsVisible(!photoActivity.controlsVisible);
  }

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Setup
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.photo_viewer);

    // Get references to our UI elements
    FrameLayout pnlPhotoViewerContainer = (FrameLayout)findViewById(R.id.pnlPhotoViewerContainer);
    captionView = (TextView)findViewById(R.id.txtPhotoViewerCaption);
    numberView = (TextView)findViewById(R.id.txtPhotoViewerNumber);
    closeButton = (Button)findViewById(R.id.btnPhotoViewerClose);

    // Get the currently selected photo
    Intent intent = getIntent();
    // May be absent; no photo then matches and the viewer opens on the first one.
    String currentPhoto = intent.getStringExtra("FullScreenPhotoCode");

    // Get a reference to the application's data manager
    AppData dataManager = ((HumanJapaneseApplication)getApplication()).appData;

    // Get a list of all the photos for the current chapter
    PageLocation currentLocation = dataManager.getCurrentLocation();
    // Assumes the current location is set and the chapter has at least one photo; with an empty
    // list, showPhoto(0) below would fail.
    photos = dataManager.getPhotos(currentLocation.chapterId);

    // Create an view for the pager widget to hold the photos
    PagerView photoPager = new PagerView(this);
    pnlPhotoViewerContainer.addView(photoPager);

    // Add an adapter the pager to cycle through the photos on swipes
    PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
    photoPager.setAdapter(adapter);
    photoPager.setOnPageChangeListener(this);

    // Display the current photo
    int currentPhotoIndex = 0;
    for (int i = 0; i < photos.size(); i++)
    {
      // A null code on a photo would throw here, since the method is called on the stored code.
      if (photos.get(i).code.equalsIgnoreCase(currentPhoto))
      {
        currentPhotoIndex = i;
        break;
      }
    }
    // The pager and the caption are set separately, so both must get the same index.
    photoPager.setCurrentItem(currentPhotoIndex);
    showPhoto(currentPhotoIndex);
  }

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  public void btnClose_Pressed(View view)
  {
    // End this activity
    finish();

    // Handle a custom closing animation
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  @Override
  public final void onPageChanged(int index)
  {
    // When the page changes, fade out the controls, then show the new photo
    setControlsVisible(false);
    // The caption and number are updated only after the fade-out has had 300 ms, via
    // DelayedPageChangeRunnable.
    Handler handler = new Handler();
    Runnable runnable = new DelayedPageChangeRunnable(this, index);
    // Rapid swipes queue one runnable each, and each shows its own page; the last one posted ends
    // up visible.
    handler.postDelayed(runnable, animationDuration);
  }

  //****************************************************************************

  @Override
  public void onBackPressed()
  {
    // End this activity
    super.onBackPressed();

    // Handle a custom closing animation
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  //****************************************************************************

  private void setControlsVisible(boolean shouldBeVisible)
  {
    // Determine the new alpha value
    float newAlpha;
    if (shouldBeVisible)
    {
      newAlpha = 1.0f;
    }
    else
    {
      newAlpha = 0.0f;
    }

    // Set the new alpha value for all the controls
    numberView.animate().setDuration(animationDuration);
    captionView.animate().setDuration(animationDuration);
    closeButton.animate().setDuration(animationDuration);
    numberView.animate().alpha(newAlpha);
    captionView.animate().alpha(newAlpha);
    closeButton.animate().alpha(newAlpha);

    // Keep track of the new visibility
    controlsVisible = shouldBeVisible;
  }

  //****************************************************************************

  void showPhoto(int photoIndex)
  {
    // Display the newly selected photo
    PhotoInfo photo = photos.get(photoIndex);
    captionView.setText(photo.caption);
    // Shown as 1-based; index 2 of 5 photos reads "Photo 3 of 5".
    numberView.setText(String.format("Photo %d of %d",
                                     photoIndex + 1,
                                     photos.size()));
  }

  //****************************************************************************

  public static final class PhotoPagerAdapter extends PagerAdapterBase
  {
    public PhotoViewerActivity owner;

    public PhotoPagerAdapter(PhotoViewerActivity owner)
    {
      this.owner = owner;
    }

    @Override
    public final int getCount()
    {
      // The count is read live from the owner's list, so it must not change while the pager is
      // showing.
      return owner.photos.size();
    }

    @Override
    public final PhotoImageView instantiateItem(PagerView container, int position)
    {
      // Load the proper photo from the asset library
      PhotoInfo currentPhoto = owner.photos.get(position);
      // Full-screen images are loaded from this asset folder by file name.
      String fullPhotoPath = "images/fullscreenphotos/" + currentPhoto.fileName;
      Drawable image = FileUtils.loadDrawable(fullPhotoPath, owner);

      // Add this photo to the slider
      PhotoImageView photoView = new PhotoImageView(container.getContext());
      photoView.setImageDrawable(image);
      PhotoTapListener tapListener = new PhotoTapListener(this);
      photoView.setOnViewTapListener(tapListener);
      // Each photo fills the pager.
      container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      return photoView;
    }

    @Override
    public final void destroyItem(PagerView container, PhotoImageView photoView)
    {
      // Removes exactly the view that instantiateItem added for the page.
      container.removeView(photoView);
    }

    @Override
    public final boolean isViewFromObject(View view, PhotoImageView photoView)
    {
      // Identity comparison, since instantiateItem returns the added view itself as the page key.
      return view == photoView;
    }
  }
}
