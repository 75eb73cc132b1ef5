/*
 * Implements an AWT list panel whose rows show a text label with optional trailing icons, drawn
 * with a per-row font and color over an optional patterned background image. The list scrolls
 * vertically with a scrollbar and horizontally when the mouse hovers near either edge. HyperList
 * is a facade: its public methods forward to the nested Content component, which keeps parallel
 * per-row vectors, recomputes one shared row height and a virtual size whenever rows are added or
 * deleted, and paints the visible rows through an off-screen buffer. A mouse press on a row can
 * change the selection and is reported to the ActionListener as one letter for the button and
 * click kind followed by the row's key string. In special mode the single selected row is drawn in
 * its own color, and deselecting a row while that mode is on fires an "s" command.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class HyperList extends Panel
{
  /**
   * Vertical scrollbar. Its value becomes Content's vertical offset, and every paint resets its
   * value, visible amount and range from the content.
   */
  public Scrollbar schieber = null;
  private Content inhalt = null;
  private Image backgroundImage = null;
  /**
   * The low four bits choose the background layout and the bits above them give an integer scale
   * factor; see paintBackground.
   */
  private int imageFlags = 0;
  private static final int ICON_XSIZE = 18;
  private static final int ICON_YSIZE = 18;
  private static final int INSET_XSIZE = 2;
  private static final int INSET_YSIZE = 4;
  private static final int XSCROLLSPEED = 3;
  /**
   * A one-point font. calculateExtend also passes it to the font metrics lookup.
   */
  private Font NOSIZEFONT = new Font("Arial", java.awt.Font.PLAIN, 1);
  public int STANDARDFONTSIZE = 15;
  private Color selectionBColor = new Color(0, 0, 128);
  private Color selectionFColor = Color.white;
  private Color specialColor = new Color(128, 0, 0);
  public Color backgroundColor = Color.lightGray; // default backgound color
  private Color foregroundColor = Color.black;
  /**
   * Receives every row press and the "s" deselect event. It may be null, and each call site checks
   * for that first.
   */
  ActionListener al = null;
  /**
   * Set to this panel in the constructor and used as the source of every ActionEvent the list
   * fires.
   */
  Object fakeSource;
  /**
   * Tells Content.paint to re-render the background image into its cached buffer. paint clears it
   * once it has done so.
   */
  public boolean backgroundUpdateNeeded = false;
  private int paintCount = 0;
  private int nextLevel = 1;
  private final int maxCount = 65536;
  /**
   * -1 means no forced size. preferredSize uses the forced pair only when both values are zero or
   * more.
   */
  private int forcedWidth = -1;
  private int forcedHeight = -1;
  /**
   * Number of selected rows, kept in step by Content.select and deselect. getSelectedItems uses it
   * as the length of its result array.
   */
  private int selectionCount = 0;
  private boolean multipleSelections;
  /**
   * While true, the selected row is drawn in specialColor, the next select clears every selection
   * first, and deselect fires an "s" action.
   */
  private boolean specialSelected = false;

  /**
   * Stores the rows and draws them, and acts as the listener for its own mouse, key and component
   * events and for the owner's scrollbar.
   */
  public static class Content extends Component implements
                                                ComponentListener,
                                                AdjustmentListener, 
                                                KeyListener,
                                                MouseListener, 
                                                MouseMotionListener {

    /**
     * The enclosing list, whose colors, flags, counters and listener this component reads and
     * writes.
     */
    private final HyperList owner;

    /**
     * words, shownWords, fonts, colors, selections, icons and sizes always have the same length,
     * and element k of each describes row k, so every insert and removal must touch all seven.
     * words holds the key returned to callers and sent in action commands.
     */
    private Vector words;
    private Vector shownWords;
    private Vector fonts;
    private Vector colors;
    /**
     * A non-null element (this component itself) marks the row as selected; null means not
     * selected.
     */
    private Vector selections;
    /**
     * Each element is a Vector of Images for one row, where any Image may be followed by an
     * Integer giving its drawn width.
     */
    private Vector icons;
    private Vector sizes;
    /**
     * Icons drawn during the last completed paint. newDrawnImages collects the icons of the paint
     * in progress, and the two vectors are swapped when it ends.
     */
    private Vector drawnImages;
    private Vector newDrawnImages;
    /**
     * Vertical and horizontal scroll offsets in pixels, kept in range by checkDelta and
     * checkDeltaX.
     */
    private int delta;
    private int deltaX;
    /**
     * virtualWidth is the widest row in pixels, and virtualHeight is the row height times the row
     * count.
     */
    private int virtualWidth;
    private int virtualHeight;
    /**
     * One height shared by all rows. It stays 0 until the first reDoLayout.
     */
    private int maxItemHeight;
    /**
     * Size of the drawing area, which is the component size minus the insets. It stays -1 until
     * the first paint allocates the buffers.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean mouseInside;
    private boolean scrollLeft;
    private boolean scrollRight;
    /**
     * puffer is the back buffer for each frame. pufferImg caches the rendered background image and
     * is copied into puffer on each paint.
     */
    private Image puffer;
    private Image pufferImg;
    private Graphics pg;
    private Graphics pgImg;
    /**
     * Together with repaintNeeded, this lets a repaint() made during paint be turned into one more
     * repaint after paint finishes.
     */
    private boolean paintInProgress;
    private boolean repaintNeeded;
    private Color veryLightGray;

    public Content(final HyperList owner) {

      this.owner = owner;

      delta = 0;
      deltaX = 0;
      virtualWidth = 0;
      virtualHeight = 0;
      maxItemHeight = 0;
      screenWidth = -1;
      screenHeight = -1;
      mouseInside = false;
      scrollLeft = false;
      scrollRight = false;
      puffer = null;
      pufferImg = null;
      pg = null;
      pgImg = null;
      paintInProgress = false;
      repaintNeeded = false;
      veryLightGray = new Color(224, 224, 224);

      // Each per-row vector starts with room for 100 elements and grows by 100 at a time.
      words = new Vector(100, 100);
      shownWords = new Vector(100, 100);
      fonts = new Vector(100, 100);
      colors = new Vector(100, 100);
      selections = new Vector(100, 100);
      icons = new Vector(100, 100);
      sizes = new Vector(100, 100);
      newDrawnImages = new Vector(3, 5);
      drawnImages = new Vector(3, 5);
      
    } // constructor()


    // ------------------------------------------------------------------------------------------------------

    public synchronized int addEntry(
        final String w, 
        final String s, 
        final Color c, 
        final Font f) {
      
      int result;
      Color color;
      String showString;

      // A null color falls back to the owner's foreground color, black.
      color = c;
      if (color == null) {
        color = owner.foregroundColor;
      }

      // A null display string means the key itself is shown.
      showString = s;
      if (s == null) {
        showString = w;
      }
      
      // The text is measured once here and the rectangle cached in sizes; reDoLayout and paint
      // read only this cached value.
      final Rectangle extend = calculateExtend(showString, f);

      // The new row's index is the old row count, for example 0 for the first entry; the row is
      // then appended to all seven vectors.
      result = words.size();
      words.addElement(w);
      shownWords.addElement(showString);
      fonts.addElement(f);
      colors.addElement(color);
      selections.addElement(null);
      icons.addElement(new Vector(1, 2));
      sizes.addElement(extend);

      // Recomputes the row height and the virtual size, clamps the scroll offset and repaints.
      reDoLayout();

      return (result);
    } // addEntry()


    // ------------------------------------------------------------------------------------------------------

    public synchronized void addIcon(final int id, final Image img, final Integer tag) {

      // A null image is ignored. Otherwise the image, then its optional tag, is appended; for
      // example addIcon(2, img, 30) makes row 2's vector end with [img, 30].
      if (img != null) {
        ((Vector)icons.elementAt(id)).addElement(img);
        if (tag != null) {
          ((Vector)icons.elementAt(id)).addElement(tag);
        }
        // This only repaints. The row widths and heights that include icons are recomputed at the
        // next reDoLayout, which runs when rows are added or deleted.
        repaint();
      }
    } // addIcon()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent event) {
      
      // The scrollbar's value becomes the vertical offset, and setDelta clamps it to the
      // scrollable range.
      setDelta(owner.schieber.getValue());
      repaint();
      
    } // adjustmentValueChanged()


    // ------------------------------------------------------------------------------------------------------

    public Rectangle calculateExtend(final String text, final Font currentFont) {

      final FontMetrics defaultFont;
      final FontMetrics specialFont;
      final int width;
      final int height;
      final int base;

      defaultFont = Toolkit.getDefaultToolkit().getFontMetrics(owner.NOSIZEFONT);
      // The metrics come from the default toolkit, so measuring needs no Graphics object from this
      // component.
      specialFont = Toolkit.getDefaultToolkit().getFontMetrics(currentFont);
      width = specialFont.stringWidth(text);
      height = specialFont.getHeight();
      base = specialFont.getAscent();

      // The fields are reused: x is line height minus ascent, y is the ascent, width is the text
      // width and height is the line height. For example, height 18, ascent 14 and width 60 give
      // (4, 14, 60, 18); paint uses y as the baseline offset.
      return (new Rectangle(height - base, base, width, height));

    } // calculateExtend()


    // ------------------------------------------------------------------------------------------------------

    private void checkDelta() {
      
      // The upper limit leaves 3 pixels of slack after the last row. With virtualHeight 220 and
      // screenHeight 100, a delta of 150 becomes 123.
      if (this.delta + screenHeight - 3 > this.virtualHeight) {
        
        this.delta = this.virtualHeight - screenHeight + 3;
      
      }
      // This check runs after the upper clamp, so a list shorter than the screen, whose upper
      // limit is negative, ends up at 0.
      if (this.delta < 0) {
        
        this.delta = 0;
        
      }

    } // checkDelta()


    // ------------------------------------------------------------------------------------------------------

    private void checkDeltaX() {
      

      // This is the same clamp for the horizontal offset, without slack. With virtualWidth 300 and
      // screenWidth 200 the limit is 100; content narrower than the screen gives 0.
      if (deltaX > virtualWidth - screenWidth) {
        deltaX = virtualWidth - screenWidth;
      }
      if (deltaX < 0) {
        deltaX = 0;
      }
    } // checkDeltaX()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void componentHidden(final ComponentEvent event) {
      //no code
    } // componentHidden()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void componentMoved(final ComponentEvent event) {
      //no code
    } // componentMoved()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void componentResized(final ComponentEvent event) {
      
      // After a resize the list scrolls back to the top.
      setDelta(0);
      repaint();
    
    } // componentResized()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void componentShown(final ComponentEvent event) {
      //no code
    } // componentShown()


    // ------------------------------------------------------------------------------------------------------

    public int countItems() {
      
      return (words.size());
    
    } // countItems()


    // ------------------------------------------------------------------------------------------------------

    public void delIcon(final int id, final Image img) {

      Vector icon;
      int i;

      synchronized (this) {
        // The search and removal run under the component lock; the repaint runs after it is
        // released.
        icon = (Vector)icons.elementAt(id);

        i = 0;
        while (i < icon.size()) {

          // The match is by identity, so only the same Image object is found, and only its first
          // occurrence is removed.
          if (icon.elementAt(i) == img) {

            icon.removeElementAt(i);
            // A tag right after the removed image is removed with it, which keeps the image/tag
            // pairing intact. For example, removing a from [a, 30, b] leaves [b].
            if (i < icon.size()) {
              if (icon.elementAt(i) instanceof Integer) {
                icon.removeElementAt(i); // remove the tag related to the icon
              }
            }
            break;
          }

          i++;
        }
      }

      repaint();
    } // delIcon()


    // ------------------------------------------------------------------------------------------------------

    public synchronized void deleteAll() {

      int i;

      // Rows are removed from the last one down, so each removal takes the current last element.
      for (i = words.size() - 1; i >= 0; i--) {

        // Deselecting before removal keeps selectionCount correct. In special mode this also fires
        // the "s" action.
        if (isSelected(i)) {
          deselect(i);
        }

        words.removeElementAt(i);
        shownWords.removeElementAt(i);
        fonts.removeElementAt(i);
        colors.removeElementAt(i);
        selections.removeElementAt(i);
        icons.removeElementAt(i);
        sizes.removeElementAt(i);

      }

      // With no rows left, the row height becomes INSET_YSIZE (4), virtualHeight becomes 0 and the
      // offset is clamped to 0.
      reDoLayout();
      
    } // deleteAll()


    // ------------------------------------------------------------------------------------------------------

    public synchronized void deleteEntry(final int id) {
      
      // Rows after id move down one index. An out-of-range id makes Vector.elementAt inside
      // isSelected throw ArrayIndexOutOfBoundsException.
      if (isSelected(id)) {
        deselect(id);
      }

      this.words.removeElementAt(id);
      this.shownWords.removeElementAt(id);
      this.fonts.removeElementAt(id);
      this.colors.removeElementAt(id);
      this.selections.removeElementAt(id);
      this.icons.removeElementAt(id);
      this.sizes.removeElementAt(id);

      reDoLayout();

    } // deleteEntry()


    // ------------------------------------------------------------------------------------------------------

    public void deselect(final int id) {
      // An out-of-range id is caught here and reported on stderr instead of being thrown.
      try { 
        if (isSelected(id)) {
        
          // In special mode an "s" command with modifiers 0 is fired before the row is cleared.
          // The special flag itself stays set.
          if (owner.specialSelected && owner.al != null) {
          
            owner.al.actionPerformed(new ActionEvent(owner.fakeSource, 0, "s", 0));
          
          }
      
          selections.setElementAt(null, id);
          owner.selectionCount--;
          repaint();

        }
      
      } catch (Exception e) {
        
        System.err.println("ERROR: unknown item deselected. " + e);
      
      }
    } // deselect()


    // ------------------------------------------------------------------------------------------------------

    public synchronized int getFirstSelectedIndex() {

      int i;

      // Returns the lowest selected index, or -1 when nothing is selected.
      for (i = 0; i < words.size(); i++) {

        if (isSelected(i)) {

          return (i);
        }
      }

      return (-1);
    } // getFirstSelectedIndex()


    // ------------------------------------------------------------------------------------------------------

    public String getItem(final int i) {
      try { 
      
        // An out-of-range index ends in the catch below, which returns null.
        return ((String)words.elementAt(i));
      
      } catch (Exception e) {
      
        return (null);
      
      }
    } // getItem()


    // ------------------------------------------------------------------------------------------------------

    public synchronized String[] getItems() {

      int i;
      final String[] result;

      result = new String[words.size()];
      // Element i of the result is row i's key; only the filling order is reversed.
      for (i = words.size() - 1; i >= 0; i--) {

        result[i] = (String)words.elementAt(i);

      }

      return (result);
    } // getItems()


    // ------------------------------------------------------------------------------------------------------

    public synchronized String[] getSelectedItems() {

      int i;
      int h;
      final String[] result;

      // The array length comes from selectionCount. The loop starts at the highest index, so with
      // rows 1 and 4 selected the result is {key4, key1}.
      result = new String[owner.selectionCount];
      h = 0;
      for (i = words.size() - 1; i >= 0; i--) {

        if (isSelected(i)) {

          result[h++] = (String)words.elementAt(i);
        }
      }

      return (result);
    } // getSelectedItems()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public boolean imageUpdate(
        final Image img, 
        final int infoflags, 
        final int x, 
        final int y, 
        final int width, 
        final int height) {

      // Neither an animation frame nor a complete image has arrived.
      if ((infoflags & (FRAMEBITS | ALLBITS)) == 0) {
      
        // No error, so the image is still loading; returning true keeps the notifications coming.
        if ((infoflags & (ERROR | ABORT)) == 0) {
        
          return true;
        
        }
        // On error or abort, a failing background image is dropped so that paint falls back to the
        // plain color. Returning false stops further notifications.
        if (img == this.owner.backgroundImage) {
          
          this.owner.backgroundImage = null;
        
        }

        repaint();

        return (false);
      }

      // New pixels for the background image mean the cached background must be re-rendered on the
      // next paint.
      if (img == this.owner.backgroundImage) {
        
        this.owner.backgroundUpdateNeeded = true;
      
      }

      repaint();

      // For animation frames, notifications continue only for images drawn in the last completed
      // paint. Icons scrolled out of view, and images that are complete, get false.
      if ((infoflags & FRAMEBITS) != 0) {
        
        if (drawnImages.contains(img)) {
        
          return (true);
        
        }
      }

      return (false);
    } // imageUpdate()


    // ------------------------------------------------------------------------------------------------------

    public boolean isSelected(final int id) {

      // A non-null marker means selected. An out-of-range id throws from Vector.elementAt.
      return (selections.elementAt(id) != null);
    
    } // isSelected()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void keyPressed(KeyEvent event) {
      //no code
    } // keyPressed()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void keyReleased(KeyEvent evt) {
      //no code
    } // keyReleased()
  

    // ------------------------------------------------------------------------------------------------------

    @Override
    public void keyTyped(KeyEvent evt) {
      //no code
    } // keyTyped()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mouseClicked (MouseEvent event) {
      //no code
    } // mouseClicked()

    @Override
    public void mouseDragged (MouseEvent e) {
      //no code
    } // mouseDragged()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mouseEntered (MouseEvent e) {
      //no code
    } // mouseEntered()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mouseExited (MouseEvent event) {

      // Once the mouse leaves, each paint moves deltaX back toward 0 by XSCROLLSPEED, so a repaint
      // is needed only when the list is scrolled sideways.
      mouseInside = false;
      if (deltaX > 0) {

        repaint();

      }
    } // mouseExited()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mouseMoved (MouseEvent event) {

      int x;

      x = event.getX();

      mouseInside = true; // mouse status variable
      // The edge zones are the outer quarters. With screenWidth 200, x below 50 scrolls left if
      // deltaX is above 0, and x of 150 or more scrolls right if there is more content.
      scrollLeft = x < screenWidth / 4 && deltaX > 0;
      scrollRight = x >= 3 * screenWidth / 4 && deltaX < virtualWidth - screenWidth;

      // The repaint starts the paint loop that steps deltaX; paint keeps requesting repaints while
      // the scroll continues.
      if (scrollLeft || scrollRight) {
        
        repaint();
      
      }
    } // mouseMoved()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mousePressed (MouseEvent event) {

      int modifiers; // the event's modifier flags
      int x;
      int y;
      int id;
      int delivered_id;

      x = event.getX();
      y = event.getY();

      // Rows start at virtual y 0. With maxItemHeight 22, delta 30 and y 20, (20 + 30) / 22 gives
      // row 2.
      if (maxItemHeight > 0) {
        id = (y + delta) / maxItemHeight;
      } else {
        // Before any layout, the index is pushed past the last row so that the press is ignored.
        id = words.size() + 10;
      }

      // Presses below the last row do nothing and fire nothing.
      if (id < words.size()) {

        modifiers = event.getModifiers();

        // Every branch below replaces this default letter.
        delivered_id = '-';

        // The right button gives 'r' for a single click and 'R' for two or more clicks. The
        // selection is not changed.
        if ((modifiers & Event.META_MASK) != 0) // right mouse button
        {

          if (event.getClickCount() < 2) {

            delivered_id = 'r';

          }
          else {

            delivered_id = 'R';

          }

        } else if ((modifiers & Event.ALT_MASK) != 0) // middle mouse button
        {

          // The middle button gives 'm' or 'M' in the same way.
          if (event.getClickCount() < 2) 

            delivered_id = 'm';
          else

            delivered_id = 'M';

        } else // left mouse
        {

          // A single left click toggles the row's selection and reports 'l'.
          if (event.getClickCount() == 1) // single mouse click toggles selection
          {

            if (isSelected(id)) {

              deselect(id);
            } else {

              select(id);
            }

            delivered_id = 'l';

          } else // multiple clicks
          {

            // Repeated left clicks toggle the row in multiple-selection mode; otherwise they put
            // the row into special mode.
            if (owner.multipleSelections) {

              if (isSelected(id)) {

                deselect(id);
              } else {

                select(id);
              }
            } else {

              setSpecial(id, true);

            }

            delivered_id = 'L';

          }
        }

        if (owner.al != null) { // ignore if ActionListener is empty

          // The command is the letter followed by the row's key from words, not its shown text.
          // For example, a single left click on key "apple" sends "lapple", and the event id and
          // modifiers are both the mouse modifiers.
          owner.al.actionPerformed(new ActionEvent(owner.fakeSource, modifiers, (char)delivered_id + (String)words.elementAt(id), modifiers));
        
        }
      }
    } // mousePressed()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void mouseReleased (MouseEvent event) {
      //no code
    } // mouseReleased()


    // ------------------------------------------------------------------------------------------------------

    @Override 
    public synchronized void paint(Graphics g) {

      int count;
      int actualWidth;
      int actualHeight;
      int id;
      int xpos;
      int ypos;
      int itemWidth;
      int h;
      int k;
      Rectangle extend;
      Vector image;

      // Any repaint() called from here on only sets repaintNeeded, which is checked at the end.
      paintInProgress = true;
      repaintNeeded = false;

      // Horizontal auto-scroll moves 3 pixels per paint. When the mouse has left, deltaX returns
      // toward 0; for example 2 becomes -1, which checkDeltaX then clamps to 0.
      if (mouseInside) {

        if (scrollLeft && deltaX > 0) {

          deltaX -= XSCROLLSPEED;
          repaintNeeded = true;
        
        } else if (scrollRight && deltaX < virtualWidth - screenWidth) {

          deltaX += XSCROLLSPEED;
          repaintNeeded = true;

        }
      } else if (deltaX > 0) {

        deltaX -= XSCROLLSPEED;
        repaintNeeded = true;
      
      }

      checkDeltaX();

      // The icon list is rebuilt from scratch during this paint.
      newDrawnImages.removeAllElements();

      // The scrollbar is synced on each paint: value delta, visible amount screenHeight, range 0
      // to virtualHeight.
      owner.schieber.setValues(delta, screenHeight, 0, virtualHeight);
      // The insets reserve space for the frame. A 204 by 104 component gives a 202 by 100 drawing
      // area.
      actualWidth = getSize().width - INSET_XSIZE;
      actualHeight = getSize().height - INSET_YSIZE;

      if (actualWidth > 0 && actualHeight > 0) {
        // Both buffers are allocated on the first paint and reallocated whenever the drawing area
        // changes size, and the background is then re-rendered.
        if (puffer == null ||
            actualWidth != screenWidth || actualHeight != screenHeight) {
          
          puffer = createImage(actualWidth, actualHeight);
          pg = puffer.getGraphics();
          pufferImg = createImage(actualWidth, actualHeight);
          pgImg = pufferImg.getGraphics();
          screenWidth = actualWidth;
          screenHeight = actualHeight;
          owner.backgroundUpdateNeeded = true;

        }

        // The full component size is restored for the background fill and the frame lines.
        actualWidth += INSET_XSIZE;
        actualHeight += INSET_YSIZE;

        // The costly background render happens only when flagged, for example after a resize, a
        // new image or new image data.
        if (owner.backgroundUpdateNeeded) {

          owner.backgroundUpdateNeeded = false;

          if (owner.backgroundImage != null) {

            paintBackground(pgImg, owner.backgroundImage, actualWidth, actualHeight);

          }
        }

        pg.setColor(owner.backgroundColor); // background is cleard with the standard
        // Without an image the buffer is filled with the background color; otherwise the cached
        // background is copied in.
        if (owner.backgroundImage == null) {

          pg.fillRect(0, 0, actualWidth, actualHeight);

        } else {

          pg.drawImage(pufferImg, 0, 0, this);

        }

        // paint only those entries which are visible

        if (maxItemHeight > 0 || words.size() > 0)
        {
          // Drawing starts at the first row that is at least partly visible. With delta 30 and row
          // height 22, id is 1 and ypos is -8, so the row's top 8 pixels are clipped.
          count = words.size();

          id = delta / maxItemHeight;
          ypos = id * maxItemHeight - delta;
          // Drawing stops at the bottom of the area or after the last row.
          while (ypos < screenHeight && id < count) {

            // The text starts 3 pixels in and moves left by the horizontal scroll.
            xpos = XSCROLLSPEED - deltaX;
            extend = ((Rectangle)sizes.elementAt(id));

            // A selected row gets a full-width bar in the special or selection color, and its text
            // is drawn in the selection foreground.
            if (selections.elementAt(id) != null) // if selected draw special background color
            {

              if (owner.specialSelected) {

                pg.setColor(owner.specialColor);
              } else {

                pg.setColor(owner.selectionBColor);
              }

              pg.fillRect(0, ypos, screenWidth, maxItemHeight);
              pg.setColor(owner.selectionFColor);

            } else {

              pg.setColor((Color)colors.elementAt(id));
            }

            // draw once with the tiny font before switching to the item's font
            pg.setFont(owner.NOSIZEFONT);
            pg.drawString("", 0, 0);

            pg.setFont((Font)fonts.elementAt(id));
            // The text is centered vertically at baseline ypos + (rowHeight - textHeight) / 2 +
            // ascent. With a row height of 22, text height 18 and ascent 14, that is ypos + 16.
            pg.drawString((String)shownWords.elementAt(id), xpos,
                          ypos + (maxItemHeight - extend.height) / 2 + extend.y);

            // The icons start right where the text ends.
            image = (Vector)icons.elementAt(id);
            if (image.size() > 0) {

              itemWidth = xpos + extend.width;
              h = 0;
              while (h < image.size()) {

                // The image is read before h steps over its tag.
                Image icon = (Image)image.elementAt(h);
                k = ICON_XSIZE;
                // An Integer after the image sets its width and is skipped by the extra increment;
                // otherwise the width is ICON_XSIZE (18).
                if (h < image.size() - 1 &&
                    image.elementAt(h + 1) instanceof Integer) {

                  k = ((Integer)image.elementAt(h + 1)).intValue();
                  h++;
                }

                // Every icon is ICON_YSIZE pixels tall and centered in the row, with a 1-pixel gap
                // after each one.
                pg.drawImage(icon, itemWidth, ypos + (maxItemHeight - ICON_YSIZE) / 2,
                             k, ICON_YSIZE, this);
                // Recorded so that imageUpdate keeps animating icons that are on screen.
                newDrawnImages.addElement(icon);
                itemWidth += k + 1;

                h++;
              }
            }

            id++;

            ypos = id * maxItemHeight - delta;

          }
        }

        // copy the double buffer onto the screen
        g.drawImage(puffer, INSET_XSIZE, INSET_YSIZE / 2, this);

        // draw a 3D-rectangle
        g.setColor(Color.gray);
        // Gray and black lines run along the top and left, and light gray and very light gray
        // along the bottom, framing the copied buffer.
        g.drawLine(0, 0, actualWidth - 1, 0);
        g.drawLine(0, 0, 0, actualHeight - 1);
        g.setColor(Color.black);
        g.drawLine(1, 1, actualWidth, 1);
        g.drawLine(1, 1, 1, actualHeight - 1);
        g.setColor(Color.lightGray);
        g.drawLine(1, actualHeight - 2, actualWidth - 1, actualHeight - 2);
        g.setColor(veryLightGray);
        g.drawLine(0, actualHeight - 1, actualWidth - 1, actualHeight - 1);

        // After the swap, drawnImages holds this paint's icons, and the old vector is emptied and
        // reused on the next paint.
        image = drawnImages;
        drawnImages = newDrawnImages;
        newDrawnImages = image;

        paintInProgress = false;

        // Issues one more repaint for a pending scroll step or for a request made during this
        // paint.
        if (repaintNeeded) {

          repaint();

        }
      } else {

        // A drawing area of zero or negative size draws nothing and only clears the flag.
        paintInProgress = false;

      }
    } // paint()


    // ------------------------------------------------------------------------------------------------------

    private void paintBackground(
        final Graphics g, 
        final Image image, 
        final int actualWidth, 
        final int actualHeight) {

      int x;
      int y;
      int refX;
      int refY;
      int actualScale;
      boolean yEven;

      // Without Graphics or a background color nothing is drawn, and the flag is set so that a
      // later paint tries again.
      if (g != null && owner.backgroundColor != null) {

      if (image != null) {

        // For example, imageFlags 0x23 gives scale 2 and mode 3. A scale of 0 is treated as 1.
        actualScale = (owner.imageFlags >> 4);
        if (actualScale <= 0) {
          actualScale = 1;

        }
        // While the image is loading these sizes can be -1, so the color fill below is used;
        // imageUpdate later sets the flag that re-renders it.
        refX = image.getWidth(this);
        refY = image.getHeight(this);

        yEven = false;
        if (refX > 0 && refY > 0) {
          switch ((owner.imageFlags & 15)) {
            // Mode 1 fills the area with scaled tiles in a grid starting at the top-left corner.
            case 1:

              // tiled 

              for (y = 0; y < actualHeight; y += refY * actualScale) {
                for (x = 0; x < actualWidth; x += refX * actualScale) {

                  g.drawImage(image, x, y, refX * actualScale, refY * actualScale, this);
                }
              }

              break;

            // Mode 2 shifts every second row left by half a tile. With refX 40 and scale 1, the
            // second row starts at x = -20.
            case 2:

              // vertical shift 

              for (y = 0; y < actualHeight; y += refY * actualScale, yEven = !yEven) {
                x = 0;
                if (yEven) {

                  x = -(refX * actualScale) / 2;

                }

                for (; x < actualWidth; x += refX * actualScale) {

                  g.drawImage(image, x, y, refX * actualScale, refY * actualScale, this);
                }
              }

              break;

            // Mode 3 shifts every second column up by half a tile.
            case 3:

              // horizontal shift 

              for (x = 0; x < actualWidth; x += refX * actualScale, yEven = !yEven) {
                y = 0;
                if (yEven) {

                  y = -(refY * actualScale) / 2;

                }

                for (; y < actualHeight; y += refY * actualScale) {

                  g.drawImage(image, x, y, refX * actualScale, refY * actualScale, this);
                }
              }
              break;

            // Mode 4 centers the image over the color fill. An image larger than the area gets a
            // negative origin and is cropped on both sides.
            case 4:

              // centered 

              g.setColor(owner.backgroundColor);
              g.fillRect(0, 0, actualWidth, actualHeight);
              g.drawImage(image,
                          (actualWidth - refX * actualScale) / 2, (actualHeight - refY * actualScale) / 2,
                          refX * actualScale, refY * actualScale, this);

              break;

            // Mode 0 and modes 5 to 15 stretch the image over the whole area.
            default:

              // simply scaled 

              g.drawImage(image, 0, 0, actualWidth, actualHeight, this);
              break;



          }

        } else {

          g.setColor(owner.backgroundColor);
          g.fillRect(0, 0, actualWidth, actualHeight);
        }
      } else // image == null)
      {
        g.setColor(owner.backgroundColor);
        g.fillRect(0, 0, actualWidth, actualHeight);

      }
    } else {

        owner.backgroundUpdateNeeded = true; // for background image later


      }
    } // paintBackground()


    // ------------------------------------------------------------------------------------------------------

    private void reDoLayout() {

      int maxHeight;
      int maxWidth;
      int h;
      int k;
      int m;
      int iconIndex;
      Rectangle extend;
      Vector image;
      Object next;

      maxHeight = 0;
      maxWidth = 0;
      h = 0;
      for (k = 0; k < sizes.size(); k++) {

        extend = (Rectangle)sizes.elementAt(k);
        // A row's width is the text width plus 2, plus 2 more if it has icons, plus each icon's
        // width plus 1. For example, text 60 with icons [a, 30, b] gives 62 + 2 + 31 + 19 = 114.
        m = extend.width + INSET_XSIZE;
        image = (Vector)icons.elementAt(k);
        if (image.size() > 0) {

          m += INSET_XSIZE;
        }

        for (iconIndex = 0; iconIndex < image.size(); iconIndex++) {

          // h is set as soon as any row has an icon and is never reset, so a single icon anywhere
          // raises every row to at least ICON_YSIZE.
          h = 1;
          if (iconIndex + 1 < image.size()) {

            next = image.elementAt(iconIndex + 1);
          
          } else {

            // This component serves as a non-Integer placeholder when no element follows the last
            // icon.
            next = this;
          
          }
          if (next instanceof Integer) {

            iconIndex++;
            m += ((Integer)next).intValue() + 1;
          
          } else {

            m += ICON_XSIZE + 1;
          
          }
        }

        if (maxHeight < extend.height) {

          maxHeight = extend.height;
        }

        if (maxWidth < m) {

          maxWidth = m;
        }
      }
      if (h != 0 && maxHeight < ICON_YSIZE) {

        maxHeight = ICON_YSIZE;

      }

      // 4 pixels of padding are added. For example, text heights 15 and 18 with an icon give 18 +
      // 4 = 22, and 3 rows then give virtualHeight 66.
      maxHeight += INSET_YSIZE;

      maxItemHeight = maxHeight;
      virtualHeight = maxHeight * sizes.size();
      virtualWidth = maxWidth;

      // The offset is clamped here because the content may have shrunk below the current scroll
      // position.
      checkDelta();

      repaint();
    
    } // reDoLayout()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void repaint() {
    
      // While paint runs, the request is stored and paint issues a single repaint at its end.
      if (paintInProgress) {

        repaintNeeded = true;
      
      } else {

        super.repaint();
      
      }
    } // repaint()


    // ------------------------------------------------------------------------------------------------------

    public void select(final int id) {

      int i;
      try { 
        // Selecting a row that is already selected changes nothing and leaves the count as it is.
        if (isSelected(id) == false) {
      
          // Everything is cleared first in special mode, or in single-selection mode when
          // something is already selected. For example, with row 3 selected in single mode,
          // select(5) deselects row 3 and then selects row 5.
          if (owner.specialSelected ||
              (owner.multipleSelections == false && owner.selectionCount > 0)) {
          
            for (i = 0; i < words.size(); i++) {

              if (isSelected(i)) {

                deselect(i);
              
              }
            }
        
            // Leaves special mode, so the new selection is drawn in the normal selection color.
            owner.specialSelected = false;
      
          }
      
          selections.setElementAt(this, id);
          owner.selectionCount++;
          repaint();
      
        }
      
      } catch (Exception e) {
      
        System.err.println("ERROR: unknown item selected. " + e);
      
      }
    } // select()


    // ------------------------------------------------------------------------------------------------------

    public void setDelta(final int delta) {

      // The raw value, for example from the scrollbar, is clamped to the scrollable range.
      this.delta = delta;
      checkDelta();
    
    } // setDelta()


    // ------------------------------------------------------------------------------------------------------

    public void setSpecial(final int id, final boolean b) {

      int i;

      if (b) {

        // Clearing the flag first means deselecting the others fires no "s" actions. Because
        // selectionCount is then 0, select does not clear again.
        owner.specialSelected = false; // disable marking

        // de-select all other selected items, too

        for (i = 0; i < words.size(); i++) {

          if (isSelected(i)) {

            deselect(i);
          }
        }
        select(id);

        // Set only after select so that the chosen row is drawn in specialColor.
        owner.specialSelected = true;
        repaint();
      } else if (owner.specialSelected && isSelected(id)) {

        // The flag is cleared before deselect, so leaving special mode this way fires no "s"
        // action.
        owner.specialSelected = false;
        deselect(id);

      }
    } // setSpecial()


    // ------------------------------------------------------------------------------------------------------

    @Override
    public void update(Graphics g) {
      
      // Skips Component.update's background clear; the buffer copy covers the whole drawing area.
      paint(g);
   
    } // update()
  
  } // class Content


  // ------------------------------------------------------------------------------------------------------
  // ------------------------------------------------------------------------------------------------------

  /**
    Creates the list together with its vertical scrollbar.
    @param al ActionListener to which actions shall be performed.
    @param multipleSelections Should it be possible to select more than one item?
    @param backgroundColor Background color of the list, or null for the default.
  */

  public HyperList(final ActionListener al, final boolean multipleSelections, final Color backgroundColor) {

    super(new BorderLayout());

    // Makes this panel, not Content, the source reported in every ActionEvent.
    fakeSource = this;

    this.multipleSelections = multipleSelections;
    this.al = al; // actionListener which listens to "local" actions.

    // A null color keeps the light gray default.
    if (backgroundColor != null) {
      this.backgroundColor = backgroundColor;
    }

    inhalt = new Content(this);

    setBackground(null);

    // Content handles its own mouse, motion, component and key events.
    inhalt.addMouseListener(inhalt);
    inhalt.setBackground(backgroundColor);
    add("Center", inhalt);
    inhalt.addMouseMotionListener(inhalt);
    inhalt.addComponentListener(inhalt);
    inhalt.addKeyListener(inhalt);

    // These are placeholder values; each paint of Content resets them from the content size.
    schieber = new Scrollbar(Scrollbar.VERTICAL, 1, 1, 0, 1);
    schieber.addAdjustmentListener(inhalt);
    schieber.setBackground(backgroundColor);
    add("East", schieber);
  } // constructor HyperList


  // ------------------------------------------------------------------------------------------------------

  public int addEntry(final String w, final Color color, final Font f){

    int linePos;
    String item;
    String string;

    // Only the first newline splits the text: "id7\nSeven" gives key "id7" and shown text "Seven",
    // and any later newlines stay in the shown text. Without a newline both are w.
    linePos = w.indexOf('\n');

    item = w;
    string = w;
    
    if (linePos >= 0) {

      item = w.substring(0, linePos);
      string = w.substring(linePos + 1);
    }

    return (inhalt.addEntry(item, string, color, f));

  }

  // ------------------------------------------------------------------------------------------------------

  public int addEntry(final String w, final String s, final Color c, final Font f) {

    // A null s shows w as the row's text.
    return (inhalt.addEntry(w, s, c, f));

  } // addEntry()


  // ------------------------------------------------------------------------------------------------------

  public void addIcon(final int id, final Image img, final Integer tag) {

    inhalt.addIcon(id, img, tag);

  } // addIcon()


  // ------------------------------------------------------------------------------------------------------

  public int countItems() {

    return (inhalt.countItems());

  } // countItems()


  // ------------------------------------------------------------------------------------------------------

  public void delIcon(final int id, final Image img) {

    inhalt.delIcon(id, img);

  } // delIcon()

  // ------------------------------------------------------------------------------------------------------

  public void deleteAll(){

     inhalt.deleteAll();

  } // deleteAll()

  // ------------------------------------------------------------------------------------------------------

  public void deleteEntry(final int id) {

    inhalt.deleteEntry(id);

  } // deleteEntry()


  // ------------------------------------------------------------------------------------------------------

  public void deselect(final int id) {

    inhalt.deselect(id);

  } // deselect()


  // ------------------------------------------------------------------------------------------------------

  public void forceSize(final int width, final int height) {

    // Takes effect only when a layout manager next asks for the preferred size.
    forcedWidth = width;
    forcedHeight = height;

  } // forceSize()



  // ------------------------------------------------------------------------------------------------------

  public int getFirstSelectedIndex() {

    return (inhalt.getFirstSelectedIndex());

  } // getFirstSelectedIndex()


  // ------------------------------------------------------------------------------------------------------

  public Dimension getForcedSize() {

    // Returns (-1, -1) when no size was ever forced.
    return (new Dimension(forcedWidth, forcedHeight));

  } // getForcedSize()


  // ------------------------------------------------------------------------------------------------------

  public String getItem(final int id) {

    return (inhalt.getItem(id));

  } //getItem()


  // ------------------------------------------------------------------------------------------------------

  public String[] getItems() {

    return (inhalt.getItems());

  } // getItems()


  // ------------------------------------------------------------------------------------------------------

  public String[] getSelectedItems() {

    return (inhalt.getSelectedItems());

  } //  getSelectedItems()


  // ------------------------------------------------------------------------------------------------------

  public boolean isInSpecialMode() {

    return (specialSelected);

  } // isInSpecialMode()


  // ------------------------------------------------------------------------------------------------------

  @Override
  public Dimension preferredSize() {

    // AWT's getPreferredSize delegates to this method, so layout managers see the forced size once
    // both values are zero or more.
    if (forcedWidth >= 0 && forcedHeight >= 0) {

      return (new Dimension(forcedWidth, forcedHeight));

    }
    else {

      return (super.preferredSize());
    }
  } // preferredSize()


  // ------------------------------------------------------------------------------------------------------

  public void select(final int id) {

    inhalt.select(id);

  } // select


  // ------------------------------------------------------------------------------------------------------

  public void setBackgroundImage(final Image img, final int imageFlags) {

    // A null image turns the background into a plain color fill. Setting the flag makes the next
    // paint re-render the cached background with the new flags.
    backgroundImage = img;
    this.imageFlags = imageFlags;
    paintCount = 0;
    nextLevel = 1;
    backgroundUpdateNeeded = true;
    inhalt.repaint();

  } // setBackgroundImage()


  // ------------------------------------------------------------------------------------------------------

  public void setSpecial(final int id, final boolean b) {

    inhalt.setSpecial(id, b);

  } // setSpecial()


  // ------------------------------------------------------------------------------------------------------

  @Override
  public void update(Graphics g) {
    
    // Paints the child components without first clearing the panel's background.
    super.paint(g);
      
  } // update()


} // class HyperList
