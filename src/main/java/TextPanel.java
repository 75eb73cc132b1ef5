import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shows markup text in a double-buffered Content with an optional vertical scrollbar. New text can
 * follow the bottom with an animated scroll.
 */
public class TextPanel extends Panel
                       implements ComponentListener, AdjustmentListener,
                                  KeyListener, MouseListener,
                                  MouseMotionListener
{

/**
 * Each entry k is one of four kinds. If colors[k] is null, it is a picture named by words[k]. If
 * fonts[k] is null and words[k] is null, it is a horizontal rule; if fonts[k] is null and words[k]
 * is set, it is an indent command holding a percentage. Otherwise it is a text word, and a null
 * word means a line break. xPosWords[k+1] holds where entry k ends.
 */
public static class Content extends Component
{
  private final TextPanel textPanel ; //to access TextPanel instance
  private int maxLines ;             //max. number of lines for text
  private int maxWords ;             //max. number of words for text
  private int actLine ;              //indexes clearly visible
  private int actWord ;              //lines and words
  /**
   * Index 0 is the baseline of the line in text pixels, index 1 its first entry. Row actLine+1 is
   * already written while line actLine is still being filled.
   */
  private int [][] yPosLines ;       //y-pos of line + number of first word
  private int [] xPosWords ;         //x-start-pos of word
  private String [] words ;          //text filed
  private Font [] fonts ;            //fonts of words
  private Color [] colors ;          //colors of words

  private int actFontHeight ;        //height of actual font
  private int minLeftBorder ;        //left border if not first line
  private int width, height ;        //size of display
  private int delta ;                //y-value of first complete line
  private boolean layoutInProgress ; //is new text layout calculation running?
  private int actLayoutWord ;        //actual workingpoisition for fast relayouting
  private int oldWidth ;             //older values of width and height
  private int oldHeight ;
  private int oldTextHeight ;

  private double stepSize ;          //for speed and kind of scrolling
  private int stepsMade ;            //for ---- " ---
  private double actPoint ;          //*relative*pos*in*pixels*
  private Image puffer,              //image for text
                pufferImg ;          //image for background image
  private Graphics pg,
                   pgImg;
  private boolean paintInProgress ;  //if running, avoid recalculations
  private boolean repaintNeeded ;    //but update the display at the end
  public boolean atLeastOncePainted;
  
  public Content(TextPanel textPanel)
  {
    this(textPanel,200, 1000);
  }

  /**
   * maxLines and maxWords are raised to at least 3, since row 1 is written here and appendWord
   * needs one slot beyond the current line and entry.
   */
  public Content(TextPanel textPanel,
                 int maxLines,
                 int maxWords)
  {
    super() ;
    this.textPanel = textPanel ;
    //init pointers and variables
    this.maxLines = 3 ;
    this.maxWords = 3 ;
    this.actLine = 0 ;
    this.actWord = 0 ;
    this.actFontHeight = 0 ;
    this.minLeftBorder = 0 ;
    this.width = - 1 ;
    this.height = - 1 ;
    this.delta = 0 ;
    layoutInProgress = false ;
    actLayoutWord = - 1 ;
    oldWidth = - 1 ;
    oldHeight = - 1 ;
    oldTextHeight = 0 ;
    stepSize = 1.0 ;
    stepsMade = 0 ;
    actPoint = 0.0 ;
    puffer = null ;
    pufferImg = null ;
    pg = null ;
    pgImg = null ;
    paintInProgress = false ;
    repaintNeeded = false;
    atLeastOncePainted = false ;
    //enlarge limits if necessary
    if(maxLines > this.maxLines)
    { this.maxLines = maxLines ; }
    if(maxWords > this.maxWords)
    { this.maxWords = maxWords ; }
    //init arrays
    this.yPosLines = new int[this.maxLines][2] ;
    this.xPosWords = new int[this.maxWords] ;
    this.words = new String[this.maxWords] ;
    this.fonts = new Font[this.maxWords] ;
    this.colors = new Color[this.maxWords] ;
    this.yPosLines[0][0] = 0 ;
    this.yPosLines[0][1] = 0 ;
    // -1 marks the next line as not started, so paint's check for a new line never matches it.
    this.yPosLines[1][1] = - 1 ;
    this.xPosWords[0] = textPanel.LEFTBORDER ;
    this.actFontHeight = 0 ;
  } //end Content()

  /**
   * Lays out one entry at the end of the text. Width and height are read lazily, only if both are
   * still unknown, because entries can arrive before the component is laid out. Writes reach index
   * actLine+1 and actWord+1, so one slot of margin is kept. When the margin runs out, the older
   * half of the lines is dropped first. If snipping is switched off, nothing is freed and the
   * entry is not stored.
   */
  private synchronized void appendWord(String word,
                                       Font font,
                                       Color color)
  {
    //if necessary, try to get real size of window*area
    if(this.width <= 0 && this.height <= 0)
    { this.width = getSize().width ;
      this.height = getSize().height ;
    }
    //if necessary, try to "shorten" the text
    if(actLine >= maxLines - 1 || actWord >= maxWords - 1)
    { snipText(actLine / 2); }
    //check if array is still too short
    if(!(actLine >= maxLines - 1 || actWord >= maxWords - 1))
    {
      //add word
      words[actWord] = word ;
      fonts[actWord] = font ;
      colors[actWord] = color ;
      //determine size of font
      if(font == null) //html line break
      { font = textPanel.breakLineFont ; }
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
      int h = fm.getHeight();
      int w = 0;
      Image pic = null ;

      //special handling for special fonts
      if(color == null) //picture instead of word
      {
        // Measured with this component as observer, so imageUpdate is called when the size
        // arrives.
        pic = textPanel.app.getImage(word);
        h = pic.getHeight(this) ;
        w = pic.getWidth(this) ;
        // The image size may still be unknown here. paint widens the gap once the real width is
        // known.
        if(w < 0) //pic not found -> replace by standard size
        { w = 0 ; }
      }
      else if(fonts[actWord] == null) //special command for line-break
      {
        // An indent command has no height. A rule at the start of a line is drawn on that line
        // instead of opening an empty one; only the local word changes, and the stored entry stays
        // null.
        if(word != null) //sized line break
        {
          h = 0 ;
          try
          {
            // Percentage of the view width, e.g. "25" with width 400 gives an indent of 100 px for
            // the following words. Negative values use the current x position; a non-number leaves
            // the indent unchanged.
            minLeftBorder = Integer.parseInt(word) * width / 100 ;
            if(minLeftBorder < 0)
            { minLeftBorder = xPosWords[actWord] ; }
          }
          catch(Exception e) //sized border invalid: keep old border
          { }
        }
        else if(xPosWords[actWord] <= textPanel.LEFTBORDER + minLeftBorder)
        { word = "" ; } //dont make empty line at new line beginning
      }
      else if(word != null) //"normal word"
      { w = fm.stringWidth(word) ; }
      //produce linebreak?
      if(xPosWords[actWord] + w > width &&
         xPosWords[actWord] > textPanel.LEFTBORDER + minLeftBorder ||
         word == null)
      {
        // Wrapping happens only for a word that does not start the line. A word wider than the
        // view therefore stays on its own line and runs past the right edge.
        actFontHeight = h ;
        // A break after a word closes the line without extra height. A break right after another
        // break, or at the very start, first gives the empty line the height of the break font.
        if(word == null)
        {
          if(actWord > 0 && words[actWord - 1] != null)
          { actFontHeight = 0 ; }
          else
          { yPosLines[actLine][0] += h ; }
        }
        yPosLines[actLine + 1][0] = yPosLines[actLine][0] + actFontHeight ;
        yPosLines[actLine + 1][1] = actWord ;
        xPosWords[actWord] = textPanel.LEFTBORDER + minLeftBorder ;
        xPosWords[actWord + 1] = textPanel.LEFTBORDER + minLeftBorder + w ;
        actWord ++ ;
        actLine ++ ;
      }
      else
      {  //produce one line for bigger font, if necessary
        // A taller word pushes the baseline of the current line down; earlier lines keep their
        // positions.
        if(h > actFontHeight)
          { yPosLines[actLine][0] += h - actFontHeight ;
            actFontHeight = h ;
          }
        xPosWords[actWord+1] = xPosWords[actWord] + w ;
        if(xPosWords[actWord] < minLeftBorder)
          { xPosWords[actWord] = minLeftBorder +
                         textPanel.LEFTBORDER ;
            xPosWords[actWord + 1] = xPosWords[actWord] + w ;
          }
        actWord ++ ;
      }
    }
    // During reDoLayout every stored entry is replayed, so reDoLayout issues the repaint itself.
    if(!layoutInProgress)
      { repaint() ; }
  } //end appendWord()

  public void breakLine()
  {
    appendWord(null, textPanel.breakLineFont,Color.black);
  } //end html-like line break

  /**
   * Replaces the settings given to the TextPanel constructor; line breaks then use a plain font of
   * size BREAKFONTSIZE.
   */
  public void configureTextPanel(final GroupChat inApp,
                                 final boolean explicitNoBottomFollowing,
                                 final boolean explicitNoTextSnipping,
                                 final int BREAKFONTSIZE)
  {
    textPanel.app=inApp;
    textPanel.explicitNoBottomFollowing = explicitNoBottomFollowing;
    textPanel.explicitNoTextSnipping = explicitNoTextSnipping;
    textPanel.breakLineFont=
      textPanel.requestFont(0,0,0,BREAKFONTSIZE);
  } //end configureTextPanel

  public String getText()
  {
    String s="";
    for(int i=0;i<actWord;i++) {
      s+=getWord(i);
    }
    return(s);
  } //end getText

  /**
   * Baseline of the last line plus a 6 px margin.
   */
  public int getTextHeight()
  {
    return yPosLines[actLine][0] + 6 ;
  } //end getTextHeight

  /**
   * Plain-text form of one entry: pictures become <PIC>, rules an underscore line, indent commands
   * four spaces, and breaks newlines. An index outside the arrays gives "".
   */
  public String getWord(int idx) //called by getText
  {
    try {
      if(colors[idx] == null)
        { return("<PIC>"); }
      else if(fonts[idx] == null)
        { if(words[idx] == null)
          { return("___________________________________\n\n"); }
          else //linebreak has a 4 spaces long offset
          { return("    "); }
        }
      else
        { if(words[idx] == null)
           { return("\n"); }
          else
           { return(words[idx]); }
        }
      } //end try
      catch(Exception e) {
        return(""); }
  } //end getWord()

  /**
   * Returning true keeps image updates coming. A failed background image falls back to the
   * background color. A finished frame of an animated image keeps updates only while the last
   * paint drew it, and the image leaves drawnImages on the first such frame.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y,
                             int w, int h)
  {
    if ((infoflags & (FRAMEBITS | ALLBITS)) == 0) //noch keine Bilddaten
    {
      if ((infoflags & (ABORT | ERROR)) != 0)
      {
        if(img == textPanel.backgroundImage) //fehlgeschlagenes Hintergrundbild:
          { textPanel.backgroundImage = null; } //d.h. Standardhintergrundfarbe
        repaint();
        return false;
      }
      // No data yet: keep waiting.
      return true;
    } //end if --> no image info available!
    else
    { //Bilddaten gefunden
      if(img == textPanel.backgroundImage) //hat sich ein Hintergrundbild
        { textPanel.backgroundUpdateNeeded = true; } //geändert?
      repaint() ;
      if((infoflags & FRAMEBITS)!=0) { //Frame fertig vorhanden?
        if(textPanel.drawnImages.contains(img)) {
          textPanel.drawnImages.removeElement(img);
          return(true);
        }
      }
      return false;
    }
  } //end imageUpdate()

  public synchronized void paint(Graphics og)
  {
    paintInProgress = true ;
    repaintNeeded = false ;
    //delete newDrawnImages
    textPanel.newDrawnImages.removeAllElements();
    // first output now, possible formerly blocked content
    if(this.atLeastOncePainted==false) {
        if(this.height>0 && this.width>0) {
        //we suppose display size is available
        this.atLeastOncePainted = true;
        for(int i=0;i<textPanel.savedText.size();i++) {
          String s=(String)textPanel.savedText.elementAt(i);
          textPanel.print(s);
        }
        textPanel.savedText.removeAllElements();
      }
    }
    //check if background image should be redrawn
    if(textPanel.paintCount < textPanel.maxCount)
    { if(textPanel.paintCount++ >= textPanel.nextLevel)
        { textPanel.backgroundUpdateNeeded = true;
          // Doubling nextLevel redraws the background on the 2nd, 3rd, 5th, 9th, 17th... paint.
          // Slow-loading images get repeated chances while redraws become rarer, and counting
          // stops at maxCount.
          textPanel.nextLevel *= 2;
        }
    }
    //some display updates are necessary, or not?
    if(layoutInProgress)
      { repaintNeeded = true ; }
    else
    { //x-Dimensions-init-size-values
      int w = getSize().width ; //area,
      int h = getSize().height ; //visible area,
      int HT = getTextHeight() ; //area

      //set scrolling
      if(textPanel.scrollingActive)
      { if(stepsMade++ < textPanel.scrollSpeed)
          { actPoint += stepSize; //*relative*pos*in*pixels*
            // Animated scroll: each paint moves the view by stepSize pixels and requests another
            // repaint until scrollSpeed steps are done.
            setDelta( (int) actPoint ) ;
          }
        else
          // display correction --> "glue" new Text to old one
          { oldTextHeight = (int) (actPoint + 0.1) + height ;
            textPanel.scrollingActive = false ;
          }
        repaintNeeded = true ;
      }
      else if(oldTextHeight < HT)
      { if(textPanel.bottomFollowingOn && this.height < HT)
          if(textPanel.scrollSpeed <= 0)
          {
             // no scrolling
            setDelta(HT - h) ;
            oldTextHeight= HT ;
          }
          else
          {
           // scrolling later
            textPanel.scrollingActive = true ;
            if(oldTextHeight < this.height)
              { oldTextHeight = this.height ; }
            // Starts from the delta that showed the old bottom, or from 0 if the old text fit. For
            // example, text growing from 500 to 620 px with scrollSpeed 40 gives 3 px per paint.
            actPoint = oldTextHeight - height ;
            stepSize =
               (double) (HT - oldTextHeight) / textPanel.scrollSpeed;
            stepsMade = 0 ;
            repaintNeeded = true ;
          }
        else
          { oldTextHeight = HT ; }
      }
      //update schieber
      if(textPanel.schieberUpdateForbidden == false)
        { textPanel.schieber.setValues(this.delta, this.height, 0,HT); }
      else
        { textPanel.schieberUpdateForbidden = false; }
      //check for no visible output
      if(w <= 0 || h <= 0)
        { paintInProgress = false ;
          return ; }

      //make buffer
      if(puffer == null || w != oldWidth ||
         h != oldHeight)
      //  not redundant, so screenwidth is maybe better than expected
      { puffer = createImage(w, h);
        pg = puffer.getGraphics();
        pufferImg = createImage(w, h);
        pgImg = pufferImg.getGraphics();
        oldWidth = w;
        oldHeight = h;
        // New buffers need the background image drawn again and the text rewrapped for the new
        // width.
        textPanel.backgroundUpdateNeeded = true;
        reDoLayout(false);
      }
      //paint background image. Hintergrundbild malen?
      if(textPanel.backgroundUpdateNeeded)
      { textPanel.backgroundUpdateNeeded = false ;
        if(textPanel.backgroundImage != null)
          { paintBackground(pgImg, textPanel.backgroundImage, w, h); }
      }

      //paint background
      pg.setColor(textPanel.backgroundColor) ;
      if(textPanel.backgroundImage == null)
        { pg.fillRect(0, 0, w, h) ; }
      else
        { pg.drawImage(pufferImg, 0, 0, this) ; }
      pg.setColor(Color.black) ;
      //mouse painting?
      if(textPanel.isScetchBoard)
        pg.drawLine(textPanel.xPosMouseDown,textPanel.yPosMouseDown,
                    textPanel.xPosMouseActual,textPanel.yPosMouseActual) ;

      //reduce search range
      int i ; //loop variable (line)
      // Steps back to the last line whose baseline lies above delta, so the line cut by the top
      // edge is drawn too.
      for(i=actLine;(i>0)&&(yPosLines[i][0]>=delta);i--);
      //do the output
      int k=yPosLines[i][1] ; //init word counter
      boolean fertig = true ; //get out of full output?
      int dy ;                 //saved scroll offset
      pg.setFont(textPanel.NOSIZEFONT); //standard font as pg-default font
      pg.drawString("",0,0);
      Font CurrentFont=textPanel.NOSIZEFONT;
      dy = delta ;
      while(k < actWord && fertig) //subdraw only if more lines are available
      {
        if(yPosLines[i+1][1] == k) //new line reached?
        {
          // Output stops once the line just finished already lay below the bottom edge, so the
          // line cut by the bottom edge is still drawn.
          fertig = (yPosLines[i][0] < dy + height) ; //completely out of range?
          i++;
        }
        if(colors[k] == null) //draw pictures
        {
          int yPic;                  //real position
          Image actImage = textPanel.app.getImage(words[k]);
          int wPic = actImage.getWidth(null);
          int hPic = actImage.getHeight(null);
          yPic = yPosLines[i][0] - dy;
          // A picture is centred on a point a third of the line height above the baseline. For
          // example, line height 30 and picture height 20 put its top 20 px above the baseline.
          if(i > 0)
            yPic -= (yPosLines[i][0] - yPosLines[i-1][0]) / 3 + hPic / 2 ;
          else
            yPic -= yPosLines[i][0] / 3 + hPic / 2 ;
          //avoid breaking image output, enlarge empty space
          if(xPosWords[k] + wPic > xPosWords[k+1])
          {
            // Layout may have reserved too little width while the image size was unknown. The rest
            // of this line is shifted right by the difference, and the stored positions keep the
            // correction.
            int correction = xPosWords[k] + wPic - xPosWords[k+1];
            int yj = k + 1;  //also correct other items
            int EndWordNumber = actWord;
            if(i < actLine)
              EndWordNumber = yPosLines[i + 1][1] - 1 ;
            while(yj <= EndWordNumber)
              xPosWords[yj++] += correction; //enlarge space
          }
          pg.drawImage(actImage,xPosWords[k],yPic,this) ;
          // Images drawn now are collected so imageUpdate can tell which animated images are still
          // on screen.
          textPanel.newDrawnImages.addElement(actImage) ;
        }
        else if(fonts[k] == null) //draw horiz. line
        {
          if(words[k] == null)
          {
            int yl = yPosLines[i][0] - dy ;
            int x1 = textPanel.LEFTBORDER ;
            if(i > 0)
              yl -= (yPosLines[i][0] - yPosLines[i-1][0]) / 3 ;
            else
              yl -= yPosLines[i][0] / 3 ;
            // Three strokes give an etched rule: dark gray above, gray on the line, white below,
            // from LEFTBORDER to the same margin on the right.
            pg.setColor(Color.gray);
            pg.drawLine(x1, yl, w - x1, yl);
            pg.setColor(Color.darkGray);
            pg.drawLine(x1, yl - 1, w - x1, yl - 1);
            pg.drawLine(x1, yl - 1, x1, yl + 1);
            pg.setColor(Color.white);
            pg.drawLine(x1+1, yl + 1, w - x1 - 1, yl + 1);
            pg.drawLine(w - x1, yl, w - x1, yl + 1);
          }
        }
        else //draw string
        {
          pg.setColor(colors[k]);
          // CurrentFont avoids a setFont call for every word that uses the same font.
          if(CurrentFont!=fonts[k]){
            pg.setFont(textPanel.NOSIZEFONT);
            pg.drawString("",0,0);
            CurrentFont=fonts[k];
            pg.setFont(fonts[k]);
          }
          if(words[k] != null) //real word?
            pg.drawString(words[k],xPosWords[k],
                          yPosLines[i][0] - dy);
        }
        k++ ;
      } //end while -- subdraw itself

      og.drawImage(puffer,0,0,this) ;
    } //end else
    // After the swap, drawnImages holds the images of this paint. The old vector is reused and
    // emptied at the start of the next paint.
    Vector oldDrawnImages = textPanel.drawnImages;
    textPanel.drawnImages = textPanel.newDrawnImages;
    textPanel.newDrawnImages = oldDrawnImages;
    paintInProgress = false ;
    // Repaints requested while painting were only noted by repaint() and are issued once here.
    if(repaintNeeded)
      { repaint() ; }
  } //end paint()

  private void paintBackground(final Graphics graph,
                               Image img, final int W, final int H)
  {
    if(graph != null && textPanel.backgroundColor != null)
      if(img != null)
      {
        // imageFlags packs the mode into the low four bits and the tile scale above them. For
        // example, 0x21 is mode 1 (tiled) at twice the image size. A scale of 0 counts as 1.
        int ts = textPanel.imageFlags >> 4 ; //tile scale
        if(ts <= 0)
          ts = 1;
        int iBSB = textPanel.imageFlags & 0xf; //layout mode
        int w0 = img.getWidth(this);
        int h0 = img.getHeight(this);
        if(w0 > 0 && h0 > 0)
        { boolean swap;
          int x, y;
          switch(iBSB)
          {
            case 1: //tiled
              for(y = 0 ; y < H ; y += h0 * ts)
                for(x = 0 ; x < W ; x += w0 * ts)
                  graph.drawImage(img, x, y, w0 * ts, h0 * ts, this) ;
              break;
            case 2: //horiz. strip
              swap = false;
              // Every second row starts half a tile to the left, giving a staggered pattern; case
              // 3 does the same for columns.
              for(y = 0 ; y < H ; y += h0 * ts)
              {
                x = swap? - w0 * ts / 2: 0;
                while(x < W)
                { graph.drawImage(img, x, y, w0 * ts, h0 * ts, this);
                  x += w0 * ts;
                }
                swap = !swap;
              }
              break;
            case 3: //vert. strip
              swap = false;
              for(x = 0 ; x < W ; x += w0 * ts)
              {
                y = swap? - h0 * ts / 2: 0;
                while(y < H)
                { graph.drawImage(img, x, y, w0 * ts, h0 * ts, this);
                  y += h0 * ts;
                }
                swap = !swap;
              }
              break;
            case 4: //mittig
              graph.setColor(textPanel.backgroundColor);
              graph.fillRect(0, 0, W, H);
              x = (W - w0 * ts) / 2;
              y = (H - h0 * ts) / 2;
              graph.drawImage(img, x, y, w0 * ts, h0 * ts, this);
              break;
            default: //paint fullscreen
              graph.drawImage(img, 0, 0, W, H, this) ;
            }
          } //end if img ok
          else //image size not yet known --> just fill background bg-color
            { graph.setColor(textPanel.backgroundColor);
              // backgroundUpdateNeeded is not set here; imageUpdate sets it when the image data
              // arrive.
              graph.fillRect(0, 0, W, H);
            }
        }
        else //no image available --> fill background bg-color
          { graph.setColor(textPanel.backgroundColor);
            graph.fillRect(0, 0, W, H);
          }
      else //graphics or bgcolor not available: try to get it later again
        { textPanel.backgroundUpdateNeeded = true; }
  } //end paintBackground()

  /**
   * Rewraps all stored entries, but only when the size changed or force is set. Entries are
   * replayed in place, which works because entry i is read before appendWord writes slot i. A
   * running scroll animation is finished at once, since positions change under it.
   */
  public synchronized void reDoLayout(boolean force) //re-arrange lines
  { //concurrency issues handled by hand
    layoutInProgress = true ;
    actLayoutWord = actWord ;
    Dimension d = getSize() ;
    if (d.width != width || d.height != height || force)
    {
      width = getBounds().width ;
      height = getBounds().height ;
      //only if scrolling, perform immediate result
      if(textPanel.scrollingActive)
      { actPoint += ( textPanel.scrollSpeed - stepsMade) * stepSize ;
        stepsMade = textPanel.scrollSpeed ;
        oldTextHeight = (int) (actPoint + 0.1) + height ;
        setDelta( (int) (actPoint + 0.1)) ;
        textPanel.scrollingActive = false ;
      }
      //reset arrays and counters
      yPosLines[0][0] = 0 ;
      yPosLines[0][1] = 0 ;
      yPosLines[1][1] = - 1 ;
      xPosWords[0] = textPanel.LEFTBORDER ;
      actFontHeight = 0 ;
      actWord = 0 ;
      actLine = 0 ;
      //calculate word positions
      for(int i = 0;i < actLayoutWord; i++)
        { appendWord(words[i],fonts[i],colors[i]); }
      // With bottom following on, the new height counts as already shown, so the rewrap starts no
      // scroll animation.
      if(textPanel.bottomFollowingOn)
        { oldTextHeight = getTextHeight();
        }
    }
    layoutInProgress = false ;
    repaint();
  } //end reDoLayout()

  /**
   * Only counters and offsets are reset; the arrays keep their old entries until appendWord
   * overwrites them.
   */
  public synchronized void remove()
  {
    if(layoutInProgress) //dont delete if layout is in progress
    { try{ Thread.sleep(100); }
      catch(Exception e){}
    }
    if(textPanel.scrollingActive)
    { actPoint = 0.0 ;
      stepsMade = textPanel.scrollSpeed ;
      oldTextHeight = 0 ;
      setDelta(0) ;
      textPanel.scrollingActive = false ;
    }
    //refresh arrays and indexes of TextPanel.Content
    yPosLines[0][0] = 0 ;
    yPosLines[0][1] = 0 ;
    yPosLines[1][1] = - 1 ;
    xPosWords[0] = textPanel.LEFTBORDER ;
    actFontHeight = 0 ;
    oldTextHeight = 0 ;
    actWord = 0 ;
    actLine = 0 ;
    setDelta(0);
    textPanel.schieber.setValues(1,1,0,1);
    repaint();
  } //end remove

  /**
   * During paint a request is only noted; paint issues one repaint at its end.
   */
  public void repaint()
  {
    if(paintInProgress)
      { repaintNeeded = true ; }
    else
      { super.repaint() ; }
  } //end repaint()

  /**
   * Clamps the scroll offset to 0..textHeight-viewHeight. For example, text 500, view 200 and
   * value 400 give 300. An unknown height (-1) counts as 0.
   */
  public void setDelta(int value)
  {
    int h = height ;
    if(h < 0)
      { h = 0 ; }
    delta = value ;
    if(delta + h >= getTextHeight())
      { delta = getTextHeight() - h ; }
    if(delta < 0)
      { delta = 0 ; }
  } //end setDelta

  /**
   * Drops every line before destLine. Entries from that line's first one onward move to index 0,
   * line rows shift up, and all y values drop by that line's baseline, so the view and any scroll
   * animation stay on the same text.
   */
  public synchronized void snipText(int destLine)
  {
    if(!textPanel.explicitNoTextSnipping)
    { StringBuffer buff = new StringBuffer(4 * (actWord / 2));
      System.out.print("ACTION: start to shorten text ... ");
      //establish readable text for later use
      int i = 0,              //saved word counter
          j = 0 ;             //dest counter
      int oldTH= yPosLines[destLine][0];
      int oldActWord  = yPosLines[destLine][1];
      int k = oldActWord ;    //source counter
      // The dropped entries go to the history before they are overwritten.
      while(i < oldActWord)
        { buff.append(getWord(i++)); }
      // Copies up to actWord inclusive so that the end position xPosWords[actWord] moves too.
      while(k <= actWord)
      { words[j] = words[k];
        fonts[j] = fonts[k];
        colors[j] = colors[k];
        xPosWords[j] = xPosWords[k];
        j++ ;
        k++ ;
      }
      //refresh references
      i = 0;
      j = destLine ;
      while(j <= actLine)
      { yPosLines[i][0] = yPosLines[j][0] - oldTH;
        yPosLines[i][1] = yPosLines[j][1] - oldActWord ;
        i++;
        j++;
      }
      //refresh indexes
      actWord = actWord - oldActWord ;
      actLine = actLine - destLine ;
      //copy into buffer
      textPanel.historicalText = textPanel.historicalText +
                                   buff.toString() ;
      // Past 100000 characters the older half of the history is dropped.
      if(textPanel.historicalText.length() > 100000)
      { //delete older parts of text
        textPanel.historicalText = textPanel.historicalText.substring
                                   (textPanel.historicalText.length() / 2) ;
      }
      setDelta(this.delta - oldTH) ; //advance scrolling position
      this.oldTextHeight -= oldTH;
      if(textPanel.scrollingActive)
        this.actPoint -= oldTH;
      textPanel.schieber.setValues(this.delta, height,
                                   0, getTextHeight()) ; //refresh schieber
      System.out.println("end");
    } //end if snippable
  } //end snipText()

} //end Class Content ------------------------------------------------------

 //attributes of TextPanel-------------------------------------------------
 public Scrollbar schieber = null; //moveable sub-window-size
 public Content inhalt = null;     //real viusualization of text
 private Image backgroundImage = null;
 public Color backgroundColor = Color.lightGray;
 private GroupChat app = null; //to get images

 public boolean isBanner = false;
 public boolean isScetchBoard = false;
 private int forcedWidth = -1; //possible forced size
 private int forcedHeight = -1;
 private boolean scrollbarOn=true; //usually, true
 private boolean keyboardOn=true; //allow key control
 private boolean scrollingActive=false;
 private boolean bottomFollowingOn=true;
 private boolean explicitNoBottomFollowing=false;
 private boolean explicitNoTextSnipping=false;

 private int scrollSpeed=40;
 public boolean backgroundUpdateNeeded = false ;
 private int paintCount = 0; //for background-redraw count
 private int nextLevel = 1 ; //redraw count
 private final int maxCount = 65536; //max background-redraw count
 private int imageFlags = 0; //image background flags
 public String bannerURL = null ;
 public Font breakLineFont = new Font("Arial",Font.PLAIN,12);

 private Vector drawnImages;
 private Vector newDrawnImages;

 String historicalText = "" ; //contains text already removed from display

 int xPosMouseDown=0;
 int yPosMouseDown=0;
 int xPosMouseActual=0;
 int yPosMouseActual=0;
 boolean mouseDown=false;
 private boolean schieberUpdateForbidden = true ;

 //konstants -------------------------------------------------
 public Font NOSIZEFONT = new Font("Arial",Font.PLAIN, 1) ;
 public Color STANDARDTEXTCOLOR = Color.black ;
 public int STANDARDFONTSIZE = 16;
 public int LEFTBORDER=4 ;

 //cache
 private static Hashtable cache = new Hashtable();
 private Vector savedText = new Vector() ;

 //banner variables
 private Cursor bannerCursor=
   new Cursor(Cursor.HAND_CURSOR) ;

 /**
  * Defaults: no app, 150 lines, 1500 entries, scrollbar shown.
  */
 public TextPanel()
 {
   this(null, 150, 1500, false, false, true, false);
 }

 public TextPanel(GroupChat theApp,
                  int maxLines,int maxWords,
                  boolean explicitNoBottomFollowing,
                  boolean explicitNoTextSnipping,
                  boolean scrollbarOn,
                  boolean isScetchBoard)
 {
   super(new BorderLayout());
   this.scrollbarOn=scrollbarOn;
   this.isScetchBoard = isScetchBoard;
   this.explicitNoBottomFollowing = explicitNoBottomFollowing;
   this.bottomFollowingOn=!this.explicitNoBottomFollowing ;
   this.explicitNoTextSnipping = explicitNoTextSnipping;

   app = theApp;
   inhalt = new Content(this,maxLines,maxWords);

   drawnImages = new Vector(4,4);
   newDrawnImages = new Vector(4,4);

   add("Center", inhalt);
   if(isScetchBoard) {
     inhalt.addMouseMotionListener(this) ;
     inhalt.addMouseListener(this) ;
   }
   // Created even when not shown, because Content and the key handling always use it. Its values
   // are pixels of the text.
   schieber = new Scrollbar(Scrollbar.VERTICAL, 1, 1, 0, 1);
   schieber.addAdjustmentListener(this);

   if(scrollbarOn)
     add("East",schieber);

   addComponentListener(this);
   addKeyListener(this);
   addMouseListener(this);
   inhalt.addKeyListener(this);
   requestFocus();
 }

 /**
  * User scrolling stops the animation, and reaching the bottom switches bottom following back on.
  */
 public void adjustmentValueChanged(AdjustmentEvent e) {
   //userinteraktion mit Schieber
   scrollingActive = false;
   // Makes the next paint skip its scrollbar update so the value being dragged is not overwritten;
   // paint clears the flag again.
   schieberUpdateForbidden = true ;
   inhalt.setDelta(schieber.getValue());
   inhalt.repaint();
   if(schieber.getValue() ==
      schieber.getMaximum() - schieber.getVisibleAmount()) {
       setBottomFollowing(true);
   }
   else {
        setBottomFollowing(false);
   }
 }

 public void clear()
 {
   historicalText = "";
   inhalt.remove() ;
 }

 public void componentHidden(ComponentEvent e) {}

 public void componentMoved(ComponentEvent e) {}

 public void componentResized(ComponentEvent e) {
   // Old scrollbar values are read before the relayout changes the text height.
   int alterSchiebemaximum =
                               schieber.getMaximum();
   int alterVisibel = schieber.getVisibleAmount() ;
   int alterValue = schieber.getValue();

   //dimensionen koennten sich geaendert haben
   inhalt.reDoLayout(false) ;

   //suche position des Schiebers
   int schiebeWert ;
   int TL = inhalt.getTextHeight(); //Textlaenge
   int Inh = getSize().height ;

   // An old maximum equal to the visible amount means nothing was scrollable, which also avoids
   // dividing by zero.
   if(alterSchiebemaximum == alterVisibel) {
     schiebeWert =0; //Kein Schiebeauges noetig
   }
   else {
    // Keeps the relative position. For example, old value 100 of 400 scrollable pixels, with new
    // text of 1000 px in a 300 px view, gives 100 * 700 / 400 = 175.
    schiebeWert=
         alterValue * (TL-Inh) /
         (alterSchiebemaximum -
           alterVisibel);
    }
    if(bottomFollowingOn) //Bleibe der neuste Text visibel ?
    {
      schiebeWert = TL-Inh;
      if(schiebeWert<0)
        schiebeWert=0;
    }
    //aktualisiere delta und schieberwerte
    inhalt.setDelta(schiebeWert);
    schieber.setValues(schiebeWert,
                       Inh,0,TL);
    // Following stays on only at the bottom or when the text fits.
    if(schiebeWert !=
       (TL-Inh) &&
       Inh<=TL)
    { setBottomFollowing(false);
    }
    else { setBottomFollowing(true); }
 }

 public void componentShown(ComponentEvent e) {}

 public void forceSize(int width,int height) {
   forcedWidth = width;
   forcedHeight = height;
 }

 public Dimension getForcedSize() {
   return(new Dimension(forcedWidth,forcedHeight));
 }

 public int getScrollSpeed() {
   return(scrollSpeed) ;
 }

 public synchronized String getText(boolean withHistory)
 {
   if(withHistory)
     { return(historicalText + inhalt.getText()) ; }
   else
     { return(inhalt.getText()) ; }
 } //end getText()

 /**
  * Arrows move by one pixel and page keys by the visible amount. Any key clamps the value and
  * re-evaluates bottom following.
  */
 public void keyPressed(KeyEvent e) // auf Cursortaste u.a. reagieren
 {
   if(keyboardOn)
   {
     int inhaltCursor =
         schieber.getValue();
     int sichtbarCursor =
         schieber.getVisibleAmount();
     int inhaltMax =
         schieber.getMaximum();
     int newValue = inhaltCursor ;

     switch(e.getKeyCode())
     {
       case KeyEvent.VK_UP:
         newValue = inhaltCursor - 1 ;
         scrollingActive = false ;
         break;
       case KeyEvent.VK_DOWN:
         newValue = inhaltCursor + 1 ;
         scrollingActive = false ;
         break;
       case KeyEvent.VK_PAGE_UP:
         newValue = inhaltCursor - sichtbarCursor;
         scrollingActive = false ;
         break;
       case KeyEvent.VK_PAGE_DOWN:
         newValue = inhaltCursor + sichtbarCursor;
         scrollingActive = false ;
         break;
     }
     if(newValue < 0)
       { newValue = 0 ; }
     if(newValue > inhaltMax - sichtbarCursor)
       { newValue = inhaltMax - sichtbarCursor; }
     schieber.setValue(newValue) ;
     inhalt.setDelta(newValue) ;
     if(newValue == inhaltMax - sichtbarCursor) {
       setBottomFollowing(true) ;
     }
     else {
       setBottomFollowing(false) ;
     }
     inhalt.repaint();
    }
 }

 public void keyReleased(KeyEvent e)
 {
 }

 public void keyTyped(KeyEvent e)
 {
 }

 public void mouseClicked(MouseEvent e) // fuer Hyperlinks interessant
 {
  if(isBanner && bannerURL!=null)
    { if(app!=null) {
        app.showURL(bannerURL,"_blank"); }
    }
  requestFocus() ;
 }

 public void mouseDragged(MouseEvent e)
 {
  if(isScetchBoard) {
    xPosMouseActual=e.getX() ;
    yPosMouseActual=e.getY() ;
    inhalt.repaint() ;
  }
 }

 public void mouseEntered(MouseEvent e)
 {
   if(isBanner && bannerURL!=null)
     setCursor(bannerCursor);
 }

 public void mouseExited(MouseEvent e) {}

 public void mouseMoved(MouseEvent e)
 {
   if(isScetchBoard) {
     xPosMouseActual=-e.getX() ;
     yPosMouseActual=-e.getY() ;
   }
 }

 public void mousePressed(MouseEvent e)
 {
  mouseDown=true;

  if(isScetchBoard) {
    xPosMouseDown=e.getX();
    yPosMouseDown=e.getY();
    xPosMouseActual=xPosMouseDown;
    yPosMouseActual=yPosMouseDown;
  }
  else //not scetch board
  {
    int m=e.getModifiers();
    // Shift with the first button shows the displayed text without history, headed by the current
    // time.
    if(((m & InputEvent.BUTTON1_MASK )!=0 &&
        (m & InputEvent.SHIFT_MASK )!=0))
    { FlexibleFrame.MessageFrame
      ("Copy'nPaste",
        new Date(System.currentTimeMillis()).toString()+
        "\n\n"+getText(false)) ;
    }
  }
 }

 public void mouseReleased(MouseEvent e)
 {
  mouseDown=false;
 }

 public Dimension preferredSize() {
   repaint() ;
   // The forced size applies only when both values are at least 0.
   if(forcedWidth>=0 && forcedHeight>=0) {
        return(new Dimension(forcedWidth,forcedHeight));
   }
   else {
        return(super.preferredSize());
   }
 }

 //Hauptmethode - ein String wird ins TextPanel gedruckt
 public
 void print(String text)
 {
   // Markup: # breaks a line; _, " and § toggle bold, italic and underline; \ escapes the next
   // character; ° starts a command sequence. Text printed before the first paint with a known size
   // is queued in savedText. The Content lock is taken first, as the first paint holds it while it
   // prints the queue.
   synchronized(inhalt) { synchronized(this) {
   if(inhalt.atLeastOncePainted) {
   String Text=text ;
   // Newlines become #, the only line-break sign from here on, so a # in the input also breaks the
   // line. The next lines turn doubled markers into escapes, so "__" prints one underscore.
   Text=GroupChat.replace(Text,"\n","#") ;

   //Sonderzeichen:
   Text=GroupChat.replace(Text,"__","\\_") ;
   Text=GroupChat.replace(Text,"\"\"","\\\"") ;
   Text=GroupChat.replace(Text,"§§","\\§") ;

   try { //erkenne fette/kursive/unterstrichene Bloecke
       Color StdColor=STANDARDTEXTCOLOR;
       String Mem="" ;       //Zwischenpuffer
       boolean picFound=false;
       int bold=0,       //_bold_
           italic=0,     //"italic"
           underline=0;  //§underline§
       char c;
       int actFontSize=STANDARDFONTSIZE;

       //hauptparser von text
       for(int i=0;i<Text.length();i++) {
         c=Text.charAt(i);
         switch(c) {
             case '#':
               if(Mem.length()>0) {
                 inhalt.appendWord(Mem,
                            requestFont(bold,italic,underline,actFontSize),
                            StdColor);
               }
               Mem="";
               inhalt.breakLine();
               break;
             case ' ':
               // The space stays part of the word so its width separates words. A space right
               // after a flushed marker still produces a one-space word.
               inhalt.appendWord(Mem+c,
                            requestFont(bold,italic,underline,actFontSize),
                            StdColor);
               Mem="";
               break;
             case '\\' : //ein \_ oder \§ oder \" gefunden
               i++;
               if(i<Text.length()) {
                 Mem=Mem+Text.charAt(i);
               }
               break;
             // Pending text is flushed with the old style before the marker changes it.
             case '_': case '"':case '§':case '°':
               if(Mem.length()>0) { //bereits interner puffer (zB "lustig")
                 inhalt.appendWord(Mem,
                            requestFont(bold,italic,
                                                 underline,actFontSize),
                            StdColor);
                 Mem="";
               }
               switch(c) {
                 case '_': bold=1-bold; break ;
                 case '"': italic=1-italic; break ;
                 case '§': underline=1-underline; break ;
                 case '°': //farb-, schriftschnitt- oder formatbefehl
                   {
                    boolean skip=false,    //zu komplizierte befehlsfolge?
                            farbZeichen=true; //erstes zeichen nach ° ?
                     // Command characters follow one another until an unknown one appears; that
                     // character is then reread as plain text. A ° right after the first one
                     // restores the standard color; any later ° just ends the sequence.
                     i++;
                     while(i<Text.length() && !skip) {
                       c=Text.charAt(i);
                       // Two digits set the font size, e.g. °14. A digit followed by a non-digit,
                       // or a digit at the very end, fails to parse and is treated as an unknown
                       // command.
                       try { //vorbehandlung fuer zweistellige fontsize,z.B. °14
                         if(c<'0' || c >'9') { throw new RuntimeException(); }
                         actFontSize =
                           Integer.parseInt(Text.substring(i,i+2));
                         i++;
                       }
                       catch(Exception ex2) {
                       switch(c)
                       {
                         case 'b': bold=0;
                                   break;
                         case 'i': italic=0;
                                   break;
                         case 'u': underline=0;
                                   break;
                         case 'p': bold=0;
                                   italic=0;
                                   underline=0;
                                   break;
                         case 'r': StdColor=STANDARDTEXTCOLOR;
                                   actFontSize = STANDARDFONTSIZE;
                                   break;
                         case 'K': StdColor=Color.black;
                                   break;
                         case 'R': StdColor=Color.red;
                                   break;
                         case 'P': StdColor=Color.pink;
                                   break;
                         case 'G': StdColor=Color.green;
                                   break;
                         case 'E': StdColor=requestColor("0,172,0");
                                   break;
                         case 'N': StdColor=requestColor("150,74,0");
                                   break;
                         case 'Y': StdColor=Color.yellow;
                                   break;
                         case 'O': StdColor=Color.orange;
                                   break;
                         case 'M': StdColor=Color.magenta;
                                   break;
                         case 'L': StdColor=Color.lightGray;
                                   break;
                         case 'D': StdColor=Color.darkGray;
                                   break;
                         case 'A': StdColor=Color.gray;
                                   break;
                         case 'C': StdColor=Color.cyan;
                                   break;
                         case 'B': StdColor=Color.blue;
                                   break;
                         case 'W': StdColor=Color.white;
                                   break;
                         case '-':inhalt.appendWord(null,
                                    null,  //kein Font!kein Zeilenumbruch
                                    StdColor);
                                  inhalt.breakLine();
                                  StdColor=STANDARDTEXTCOLOR;
                                  actFontSize = STANDARDFONTSIZE;
                                  break;
                         case '!':
                           inhalt.appendWord(".........",
                              requestFont(0,0,0,STANDARDFONTSIZE),
                              STANDARDTEXTCOLOR);
                           break;
                         // °>name< inserts pics/name if the image can be got, and the name is
                         // consumed either way. Without a closing < the > is reread as text.
                         case '>': //bildbefehl >name<
                                   i++;
                                   int k=Text.indexOf('<',i) ;
                                   if(k!=-1) {
                                    String pic =
                                      Text.substring(i,k);
                                    i=k;
                                    if(app != null && app.getImage("pics/"+pic)!=null)
                                      { inhalt.appendWord("pics/"+pic,
                                                           NOSIZEFONT,        //to render pic
                                                           null) ;            //marks a picture
                                      }
                                   }
                                   else {
                                    i-=2;
                                    skip=true;
                                   }
                                   break;
                         // A color that fails to parse, or a missing ], makes the [ be reread as
                         // text.
                         case '[': //zB [255,0,0] RGB-farbe
                           {
                            i++;
                            k=Text.indexOf(']',i) ;
                            if(k!=-1) {
                              Color neuFarbe=requestColor(Text.substring(i,k));
                              if(neuFarbe!=null) {
                                i=k;
                                StdColor=neuFarbe;
                              }
                              else { //KeineFarbe --> repair
                                i-=2;
                                skip=true;
                              }
                            }
                            else {
                              i-=2;
                              skip=true;
                            }
                          }
                          break;
                       // °nn with % and exactly two digits indents the following words by nn
                       // percent of the width. picFound makes print reset the indent at its end.
                       case '%': //zB %25 --> Bild-Nr.
                         if(Text.length()>i+2)
                         { try {
                             int nr=Integer.parseInt(Text.substring(i+1,i+3));
                             i+=2;
                             inhalt.appendWord("" +  nr, null, StdColor);
                             picFound = true ;
                           }
                           catch(Exception e) {
                             i-- ;
                             skip = true ; //no color command at reparsing text
                           }
                         }
                         else { //restlaenge zu kurz
                           i-- ;
                           skip = true ; //keinen farbbefehl nachparsen lassen
                         }
                         break;
                       case '°': //doppeltes ° am anfang: standardfarbe
                         if(farbZeichen) {
                           StdColor=STANDARDTEXTCOLOR;
                         }
                         i++;
                         //falls through
                       default: //unknown command: reparse char as text
                                i--;
                                skip=true;
                       } //end switch(c)
                       } //end catch
                       farbZeichen=false;
                       i++;
                     } //end while
                     i--;
                   }
                   break ;
                 } //end switch(c)
               break ;
             default: Mem=Mem+c;
         } //end switch(c)
       } //end for(i..)
       if(Mem.length()>0) //Rest-Puffer ausgeben, falls noch nicht geschehen
         inhalt.appendWord(Mem,
                    requestFont(bold,italic,underline,actFontSize),
                    StdColor);
       // "00" is an indent of 0 percent, so the next print starts at the normal left border again.
       if( picFound == true )
         { inhalt.appendWord("00", null, STANDARDTEXTCOLOR); }
       // The empty word lets the first break close the line without extra height, so the second
       // break adds exactly one empty line after each print.
       inhalt.appendWord("",NOSIZEFONT,STANDARDTEXTCOLOR);
       inhalt.breakLine();
       inhalt.breakLine();

      } //end try{}
      catch(Exception e) {
        System.out.println("ERROR in TextPanel-print: "+e);
        e.printStackTrace();
      }
   }
   else { // noch nicht painted:
     savedText.addElement(text) ;
   }
   } }
 } //end print

 /**
  * Parses "r,g,b" and caches the result under "c"+f. Returns null for fewer or more than three
  * numbers, non-numbers, or components outside 0..255. Failures are not cached.
  */
 public static Color requestColor(String f) {
  Color c=(Color)cache.get("c"+f);
  if(c==null) {
    try {
      StringTokenizer t=
        new StringTokenizer(f,",");
      c=new Color(Integer.parseInt(t.nextToken()),
                Integer.parseInt(t.nextToken()),
                Integer.parseInt(t.nextToken()));
      if(t.hasMoreTokens()) {
        return(null);
      }
    }
    catch(Exception e) {
      return(null);
    }
    cache.put("c"+f,c);
  }
  return(c);
 } //end of requestColor

  public static Font requestFont
       (int bold,int italic,int underline,int FontSize) {
  // Keys such as "f10016" (bold, size 16) share the cache with colors, which use the "c" prefix.
  String requestString="f"+bold+italic+underline+FontSize;
  Font f=(Font)cache.get(requestString);
  if(f==null) {
    int style=0 ;
    // Font.BOLD is 1 and Font.ITALIC is 2, so both together give 3.
    if(bold!=0) style++;
    if(italic!=0) style+=2;
    f=new Font("Arial",style,FontSize) ;
    // Underline is an attribute, not a style; drawString then draws the line.
    if(underline!=0) f=f.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON));
    cache.put(requestString,f);
  }
  return(f);
 } //end of requestFont

 public static Font requestFont
       (boolean bold,boolean italic,boolean underline,int FontSize) {
   return(requestFont(bold?1:0,italic?1:0,underline?1:0,FontSize));
 }

 public void setBackgroundImage(Image img,int imageFlags) {
   backgroundImage = img;
   this.imageFlags = imageFlags;
   // Restarts paint's background redraw sequence for the new image.
   paintCount = 0;
   nextLevel = 1;
   backgroundUpdateNeeded = true ;
   inhalt.repaint() ;
 }

 /**
  * explicitNoBottomFollowing overrides every request.
  */
 public void setBottomFollowing(boolean on) {
   if(explicitNoBottomFollowing){
     bottomFollowingOn=false;
   }
   else {
     bottomFollowingOn=on;
   }
 } //end setBottomFollowing
 
 public void setScrollSpeed(int speed) {
   scrollSpeed = speed ;
 }

 /**
  * Skips the clearing done by the default update; Content fills its whole area from its buffer.
  */
 public void update(Graphics g)
 {
  super.paint(g) ;
 }

} //end Class TextPanel
