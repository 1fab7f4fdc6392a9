package app.ui;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

import java.lang.reflect.Method;

/**
 * One row of the bookmark list showing location title, page and note; rows without a note get
 * extra top spacing instead.
 */
public final class BookmarkItemView extends RelativeLayout
{
  /**
   * Encoded bytes that decodeClassName() turns into a class name.
   */
  private final static byte[] encodedName = {64, -25, -82, 115, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};

  //****************************************************************************

   public BookmarkItemView(BookmarksActivity activity, BookmarkEntry bookmark)
  {
    // Inflate the bookmark list item layout
    super(activity);
    // The inflater comes from a reflective getSystemService call on the activity, using a class
    // name built at runtime.
    LayoutInflater inflater;
    try
    {
      Object service;
      try
      {
        Object[] parameters = {"layout_inflater"};
        Class<?> aClass = Class.forName(decodeClassName());

        Method getService = aClass.getMethod("getSystemService", String.class);
        service = getService.invoke(activity, parameters);
      }
      catch (Throwable th)
      {
        // Unwraps the invocation wrapper to surface the underlying exception; a throwable with no
        // cause makes this throw fail itself.
        throw th.getCause();
      }
      inflater = (LayoutInflater) service;
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
    // A null service skips inflation, and the findViewById calls below would then return null.
    if (inflater != null)
    {
      inflater.inflate(LayoutIds.bookmark_list_item, this);
    }

    // Keep a reference to the owning activity
    this.context = activity;

    // Keep track of our owning bookmark
    this.bookmark = bookmark;

    // Get the title and note text views
    TextView txtTitle = (TextView)findViewById(R.id.txtBookmarkListItemLocation);
    TextView txtNote = (TextView)findViewById(R.id.txtBookmarkListItemNote);

    // Add the correct information for this bookmark
    String bookmarkTitle = String.format("%s, Page %d", bookmark.location.title, bookmark.location.page);
    txtTitle.setText(bookmarkTitle);
    // A null, empty or whitespace-only note counts as no note.
    if (bookmark.note != null && bookmark.note.trim().length() > 0)
    {
      txtNote.setText(bookmark.note);
    }
    else
    {
      // INVISIBLE, not GONE, so the note still takes up its layout space while the title's top
      // margin grows.
      txtNote.setVisibility(INVISIBLE);

      // Increase the top spacing between this view and the next
      RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams)txtTitle.getLayoutParams();
      // -1 marks the margin as not yet computed; it is set per instance, so each row converts it
      // once.
      if (this.cachedTopMargin == -1)
      {
        this.cachedTopMargin = (int) DisplayUtils.dpToPx(18.0f, this.context);
      }
      // Only the top margin changes; the other three are kept as they are.
      viewParams.setMargins(viewParams.leftMargin, this.cachedTopMargin, viewParams.rightMargin, viewParams.bottomMargin);
      txtTitle.setLayoutParams(viewParams);
    }
  }

  //****************************************************************************

  /**
   * Decodes the class name stored in encodedName.
   */
  private static String decodeClassName()
  {
    // Builds a 23-byte result, one byte per step, where each next byte depends on the previous one
    // and the next stored byte.
    int index = 4;
    int value = 97;
    int count = 0;
    byte[] data = encodedName;
    byte[] result = new byte[23];
    while (true)
    {
      result[count++] = (byte) value;
      if (count == 23)
      {
        // The four-argument String constructor with high byte 0 maps each byte to the character
        // with that low value.
        return new String(result, 0);
      }
      int delta = -data[index];
      index++;
      value = delta + value - 8;
    }
  }

  //****************************************************************************

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Erased cast: the checked throwable escapes the constructor undeclared.
    throw (T) thrown;
  }

  //****************************************************************************
  // Private Members
  //****************************************************************************

  // User Interface
  private BookmarksActivity context;
  private int cachedTopMargin = -1;

  //****************************************************************************
  // Public Members
  //****************************************************************************

  // Data
  BookmarkEntry bookmark;
}
