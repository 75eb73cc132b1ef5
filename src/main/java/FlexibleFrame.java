/*
 * Builds an AWT window from a compact description string and sends what the user entered back
 * through a GroupChat applet. The constructor reads frame options and passes the rest to
 * parseString, which builds panels and widgets and recurses for nested panels. Every get* reader
 * consumes characters at the shared cursor pos, so the order of calls must follow the order of the
 * format. Each widget is remembered with an action string at the same index in things and actions.
 * newInfo and the selectAll tag find widgets by that index, and action uses the action string to
 * open a URL, select text, close the frame or call sendToServer. Frames that finish construction
 * are listed statically, so the static helpers can find them by title.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Vector;


/**
 * Also acts as its own MouseListener on labels, because AWT labels raise no action events; only
 * mousePressed does any work.
 */
public class FlexibleFrame extends Frame implements MouseListener{

    /**
     * Frames are added here at the end of construction and removed on WINDOW_DESTROY; closeFFrame
     * and sendStringToFFrame find frames here by title.
     */
    private static Vector fFrames = new Vector(10, 5);
    /**
     * Starts at -1 so the first frame built gets 0, which gives it cascade offset 0.
     */
    private static int number=-1;

    /**
     * Both are set only by the 's' frame option and stay null without it; actionString goes to
     * sendFlexibleFrame, and idString starts the sent data.
     */
    private String  actionString;
    private String  idString;
    /**
     * Read cursor into the description; every get* method reads at this position and advances it.
     */
    private int     pos             = 0;
    /**
     * Parallel to actions: index i in both belongs to the same widget, numbered in the order
     * remember was called across all nested panels.
     */
    private Vector  things          = new Vector(10, 10);
    private Vector  actions         = new Vector(10, 10);
    private GroupChat       applet          = null;
    /**
     * Written after each field that sendToServer builds.
     */
    public  final static char      sep             = GroupChat.sep.charAt(0);
    /**
     * sepA ends strings read by getString and separates the title from the rest; sepB (getBreak)
     * ends option runs, item lists and panels.
     */
    public  final static char      sepA           = 0xf5;
    public static final char      sepB       = 0xe3;
    private final static String     STANDARTFont = "Arial";
    /**
     * True only while action handles a lightsubmit tag, which makes sendToServer send that label's
     * value alone.
     */
    private boolean lightSubmit=false;

    /**
     * Lets paint hand focus to TextPanels on the first paint only.
     */
    private boolean firstDraw=true;

    /**
     * With no applet, openurl opens nothing and sendToServer prints to standard output instead of
     * sending.
     */
    public FlexibleFrame(String aString) {
        this(aString, null);
    }

    public FlexibleFrame(String aString, GroupChat aApplet) {
        // The title is the text before the first sepA; without a sepA, indexOf returns -1 and
        // substring throws.
        super(aString.substring(0, aString.indexOf(sepA)));
        number++;
        pos = aString.indexOf(sepA)+1;
        applet = aApplet;
        // Cascades new windows by (number%7)*23 pixels, so the eighth frame (number 7) gets offset
        // 0 again and the ninth gets 23, like the second.
        int frameX = (number%7)*23;
        int frameY = (number%7)*23;
        move(100+frameX, 70+frameY);
        setResizable(false);
        boolean size   = false;
        // Reads one-letter frame options until a sepB; the rest of the string is then the root
        // panel. Unknown letters are skipped and read no arguments.
        do {
            if (getBreak(aString)) {
                add("Center", parseString(aString));
                // pack only when no 'w' option set an explicit size, so an explicit size wins.
                if (!size)
                    pack();
                setVisible(true);
                show();
                // Registration comes last, so a description that throws during parsing leaves no
                // entry in fFrames.
                fFrames.addElement(this);
                break;
            }
            switch(getChar(aString)) {
                case 's' :
                    actionString = getString(aString);
                    idString     = getString(aString);
                    break;
                case 'h' :
                    setBackground(getColor(aString));
                    break;
                case 'f' :
                    setForeground(getColor(aString));
                    break;
                case 'p' :
                    // Java evaluates arguments left to right, so the first word is x and the
                    // second is y; the same holds for width and height under 'w'.
                    move(getWord(aString), getWord(aString));
                    break;
                case 'r' :
                    setResizable(true);
                    break;
                case 'w' :
                    size = true;
                    setSize(getWord(aString), getWord(aString));
                    break;
            }
        } while (true);
    }
    public static void MessageFrame(String aTitle, String aText) {
        // Traced: no frame options, so actionString and idString stay null. A BorderLayout root
        // holds a read-only text area of aText in Center, 9 rows by 42 columns ('J'-'A', 'k'-'A'),
        // with a vertical scrollbar and font size 16 ('Q'-'A'). South holds a flow panel with an
        // OK button that disposes the frame and a SelectAll button whose selectAll0 tag targets
        // things index 0, the text area. The last sepB is never read.
        String lStr = aTitle+sepA+sepB+"t"+aText+sepA+"J"+"k"+ "s"+"gQ" +sepB+"SpF"+ "b OK "+sepA+"d"+sepB+"b SelectAll "+ sepA+"SA"+sepB+""+sepB+""+sepB+""+sepB;
        new FlexibleFrame(lStr);
    }

 /**
  * Handles action events from remembered widgets and the synthetic events that mousePressed builds
  * for labels. Each tag found in the widget's action string is acted on, in the order checked.
  * Returns true only when the target is remembered with a non-null action.
  */
 public boolean action(Event aEvent, Object aNode){

     // space key events are left to the default handling
     switch(aEvent.id){
         case Event.KEY_PRESS:
         // 32 is the space character code.
         case Event.KEY_RELEASE: if(aEvent.key==32) return super.action(aEvent, aNode);
             break;
     }
     if((things.indexOf(aEvent.target) >= 0) && (actions.elementAt(things.indexOf(aEvent.target)) != null)){
       String lAction = ((String) actions.elementAt(things.indexOf(aEvent.target)));
       int lPos;
       if (lAction.indexOf(sepB+"openurl")!=-1){
           System.out.println("COMMAND: openurl");
               URL url =null;
               AppletContext lC = null;
               try {lC = applet.getAppletContext();
                   lPos = lAction.indexOf(sepB+"openurl") + 8;
                   url = new URL("http://"+lAction.substring(lPos, lAction.indexOf(sepB,lPos)));
               } catch (Exception exx) {}
               if (lC != null && url != null) {
                 try {
                   // Opens the page in the browser window or frame named chaturl.
                   lC.showDocument(url, "chaturl");
                 } catch (Exception exx) {}
               }
       }


       // The offset of 10 skips sepB+"selectAll", and the number after it is a things index
       // written by the button's 'S' option. A bad index or a target that is not a TextArea does
       // nothing.
       if (lAction.indexOf(sepB+"selectAll")!=-1){
           try {
               lPos = lAction.indexOf(sepB+"selectAll") + 10;
               int lIndex = Integer.parseInt(lAction.substring(lPos, lAction.indexOf(sepB,lPos)));
               if(things.elementAt(lIndex) instanceof TextArea){
                   TextArea lW = ((TextArea) things.elementAt(lIndex) );
                   lW.selectAll();
                   lW.requestFocus();
               }
           } catch (Exception esss) {}
       }
       // The flag is cleared right after the call. The later sepB+"submit" test cannot match
       // inside a lightsubmit tag, because "light" comes between sepB and "submit".
       if (lAction.indexOf(sepB+"lightsubmit")!=-1){
           lightSubmit=true;
           sendToServer(aEvent.target);
           lightSubmit=false;
       }
       if (lAction.indexOf(sepB+"submit")!=-1){
           sendToServer(aEvent.target);
       }
       // Goes through handleEvent so the frame also leaves fFrames.
       if (lAction.indexOf(sepB+"dispose")!=-1){
           handleEvent(new Event(this,Event.WINDOW_DESTROY,null)) ;
       }
       return true;
    }
     return false;
    }

    /**
     * Scans backwards because handleEvent removes the frame from fFrames inside the loop; a
     * forward scan would skip the element after each removal. Every frame with the title is
     * closed.
     */
    public static void closeFFrame(String aStr) {
    for(int i = fFrames.size() - 1; i >= 0; i--)
        if (aStr.equals(((FlexibleFrame) fFrames.elementAt(i)).getTitle()))
        ((FlexibleFrame) fFrames.elementAt(i)).handleEvent(new Event(null, Event.WINDOW_DESTROY, null));
    }

    /**
     * Consumes one character; only 't' or 'T' gives true.
     */
    public boolean getBoolean(String aString) {
    return (  aString.toLowerCase().charAt(pos++) == 't');
    }
    /**
     * Consumes the character only when it is sepB; otherwise pos is unchanged, so the caller can
     * read it.
     */
    public boolean getBreak(String aString) {
        if( aString.charAt(pos) == sepB) {
            pos++;
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the character's code, for example 'A' gives 65.
     */
    public int getByte(String aString) {
        return  aString.charAt(pos++);
    }
    public char getChar(String aString) {
        return     aString.charAt(pos++);
    }
    /**
     * Three successive characters become red, green and blue; Color throws if a code is above 255.
     */
    public Color getColor(String aString) {
        return  new Color(getByte(aString), getByte(aString), getByte(aString));
    }

    /**
     * 'A' gives 0 and 'M' gives 12; characters before 'A' give negative values.
     */
    public int getNumber(String aString) {
        int res =   aString.charAt(pos)-'A';
        pos++;
        return res;
    }

    /**
     * Returns widget i's value as sent to the server. A Button gives the text after "id"+sepA (3
     * characters) when a 'k' option set one, else its label. A Checkbox gives "1" or "0". Labels
     * give their lightsubmit payload, else their text. A null or empty result becomes a single
     * space.
     */
    public String getResult(int aNode) {
        Object lNode = things.elementAt(aNode);
        String lAction = (String)actions.elementAt(aNode);
        int beg;
        String lStr = null;
        if(lNode instanceof TextField) {
          lStr = ((TextField) lNode).getText();
        }
        if(lNode instanceof Button) {
          if (lAction.indexOf("id"+sepA)!=-1){
              beg = lAction.indexOf("id"+sepA)+3;
              lStr = lAction.substring(beg,lAction.indexOf(sepB, beg));
          } else lStr = ((Button) lNode).getLabel();
        }
        if(lNode instanceof java.awt.TextArea) {
          lStr = ((java.awt.TextArea) lNode).getText();
       }
        if(lNode instanceof java.awt.List) {
          String ltStr[];
          String ltStr2="";
          ltStr = ((java.awt.List) lNode).getSelectedItems();
          for (int i = 0; i < ltStr.length; i++) {
            // Selected items are joined with sepA, and the trailing sepA is cut off below; an
            // empty selection becomes a lone sepB.
            ltStr2 = ltStr2 + ltStr[i] + sepA;
            }
          if (ltStr2.length()==0) ltStr2=sepB+"";
          else ltStr2=ltStr2.substring(0, ltStr2.length()-1);
          lStr = ltStr2;
        }

        if(lNode instanceof java.awt.Checkbox) {
          lStr = ((Checkbox) lNode).getState()?"1":"0";
        }

        if(lNode instanceof java.awt.Choice) {
        lStr = ((Choice) lNode).getSelectedItem();
        }
        if(lNode instanceof Label) {
        if (lAction.indexOf(sepB+"lightsubmit")!=-1){
          beg = lAction.indexOf(sepB+"lightsubmit")+12;
          lStr = lAction.substring(beg,lAction.indexOf(sepB, beg));
        } else lStr = ((Label) lNode).getText();
        }
        if(lNode instanceof TransLabel) {
        if (lAction.indexOf(sepB+"lightsubmit")!=-1){
          beg = lAction.indexOf(sepB+"lightsubmit")+12;
          lStr = lAction.substring(beg,lAction.indexOf(sepB, beg));
        } else  lStr = ((TransLabel) lNode).label;
        }



          if(lStr==null || lStr.length()==0) lStr = " ";
        return lStr;
    }

    /**
     * Matches by identity; an unregistered object gives " ".
     */
    public String getResult(Object aNode) {
       for(int i = 0; i < things.size(); i++)
        if (things.elementAt(i) == aNode)
          return getResult(i);
       return " ";
    }

    /**
     * Reads up to the next sepA and skips past it; if no sepA remains, indexOf returns -1 and
     * substring throws.
     */
    public String getString(String aString) {
        int aPos = aString.indexOf(sepA, pos);
        String res = aString.substring(pos, aPos);
        pos = aPos+1;
        return res;
    }

    /**
     * Two characters form a 16-bit number, high one first; for example, codes 1 and 44 give 256+44
     * = 300.
     */
    public int getWord(String aString) {
        return 256*  aString.charAt(pos++) +    aString.charAt(pos++);
    }

    /**
     * The WINDOW_DESTROY event may come from the window system or be built by action or
     * closeFFrame; each one unregisters and disposes the frame.
     */
    public boolean handleEvent(Event aEvent) {
        if(aEvent.id == Event.WINDOW_DESTROY) {
            fFrames.removeElement(this);
            fFrames.trimToSize();
            dispose();
            return true;
        } else
            return super.handleEvent(aEvent);

    }
    public void mouseClicked(MouseEvent aEvent){

    }

    public void mouseEntered(MouseEvent aEvent){

    }

    public void mouseExited(MouseEvent aEvent){

   }
     public void mousePressed(MouseEvent aEvent){
        // Single presses only. The synthetic event has id 0 and the pressed component as its
        // target, so action skips the key branch and handles the label like a clicked button.
        if(aEvent.getClickCount()==1) action(new Event(aEvent.getSource(),0,null),aEvent.getSource());
    }

   public void mouseReleased(MouseEvent aEvent){

   }


    /**
     * Sets the text of widget aNode, the same index used by remember; other widget types are left
     * unchanged. A bad index or a failed cast is caught and logged.
     */
    public void newInfo(int aNode, String aData) {
        try {
            Component lNode = (Component)things.elementAt(aNode);
            if(lNode instanceof Label)
            ((Label) lNode).setText(aData);
            else if(lNode instanceof TransLabel)
            ((TransLabel) lNode).setText(aData);
            else if(lNode instanceof TextField)
            ((TextField) lNode).setText(aData);
            else if(lNode instanceof TextArea)
            ((TextArea) lNode).setText(aData);
            else if(lNode instanceof TextPanel)
                ((TextPanel) lNode).print(aData);
            else if(lNode instanceof Button)
            ((Button) lNode).setLabel(aData);
        } catch (Exception exx) {
            System.err.println("ERROR: sent invalid data to fframe("+aNode+","+aData+"). "+exx);
        }

    }

    public void paint(Graphics g) {
        // TextPanels get focus once, at the first paint, after the frame is visible.
        if(firstDraw) {
      firstDraw=false;
      for(int i = 0; i < things.size(); i++)
        if (things.elementAt(i) instanceof TextPanel)
          ((TextPanel) things.elementAt(i)).requestFocus();
    }
    super.paint(g);
    }
   private static final String STANDARDTEXTAREAFont = "Arial";

// Builds a panel (and nested panels) from the frame description string, starting at pos.
private Panel parseString(String aString) {

        // lLM holds the layout chosen by the header. borderLM decides whether each component is
        // read with a region letter. perStr holds that region.
        LayoutManager lLM = null;
        String txtBG=null;
        boolean isLM;
        boolean borderLM = false;
        String perStr = "Center";
        Component lObject;

        // Reads the layout header. Each 'U' names a background image, and the loop repeats, so the
        // last 'U' wins. For 'B', the fall-through reads one more character, and pos-- puts it
        // back, so only 'B' is consumed; any other letter is put back and BorderLayout is used.
        do {
            isLM = true;
            switch (getChar(aString)) {
            case 'U':
                txtBG = getString(aString);
                isLM = false;
            break;
            case 'F':
                lLM = new FlowLayout();
                break;
                case 'G':
                // Arguments are read left to right as rows, columns, horizontal gap and vertical
                // gap, each from getNumber.
                lLM = new GridLayout(getNumber(aString), getNumber(aString), getNumber(aString), getNumber(aString));
                    break;
                case 'B':
                    getChar(aString);
                default:
                    pos--;
                    lLM = new BorderLayout();
                    borderLM = true;
                    break;
            }
        } while (!isLM);
        // An image header needs a non-null applet to load the image into an ImagePanel.
        Panel lPanel = txtBG!=null?new ImagePanel(lLM, applet.getImage(txtBG)):new Panel(lLM);
        // Font style and size are shared by the components of this panel. Buttons and labels reset
        // them, but checkboxes keep whatever the previous component left.
        int    defFont = Font.PLAIN;
        int    fontSize   = 12;

        // One component is read per pass until a sepB closes the panel.
        do {
            if (getBreak(aString)) {
                break;
            }
            // The 'C' case works like 'B' above, so only 'C' is consumed. Any other letter belongs
            // to the component and is put back, and the region defaults to Center.
            if (borderLM) {
                switch (getChar(aString)) {
                    case     'N':
                        perStr = "North";
                        break;
                    case 'S':
                        perStr = "South";
                        break;
                    case 'W':
                        perStr = "West";
                        break;
                    case 'E':
                        perStr = "East";
                        break;
                    case 'C':
                        getChar(aString);
                    default:
                        pos--;
                        perStr = "Center";
                        break;
                }
            }
            // Starts with sepB so the first tag still matches tests like sepB+"submit".
            String lActions=sepB+"";
            switch (getChar(aString)) {
                case 'b':
                    fontSize = 12;
                    defFont  = Font.PLAIN;
                    // Button options run until a sepB, and each tag appends a sepB so the next tag
                    // also matches.
                    Button lBut = new Button(getString(aString));
                    while (!getBreak(aString))
                    switch (getChar(aString)) {
                    case 's':
                        lActions = lActions +"submit"+sepB;
                        break;
                    case 'u':
                        lActions = lActions +"openurl"+ getString(aString) + sepB;
                        break;
                    case 'd':
                        lActions = lActions +"dispose"+sepB;
                        break;
                    case 'n':
                        lActions = lActions +"sendback"+sepB;
                        break;
                    case 'k':
                    lActions = lActions+ "id"+sepA +getString(aString)+sepB;
                    break;
                    case 'S':
                        // Stores a things index that action later uses to select a text area's
                        // text.
                        lActions = lActions+ "selectAll"+getNumber( aString) +sepB;
                    break;
 		    case 'f':
 			lBut.setForeground(getColor(aString));
 			break;
 		    case 'g':
		        fontSize = getNumber(aString);
		        break;
		    case 'h':
			lBut.setBackground(getColor(aString));
			break;
		    case 'p':
			defFont  = Font.PLAIN;
		        break;
		    case 'b':
		        defFont = Font.BOLD;
			break;
		    case 'i':
			defFont = Font.ITALIC;
			break;
                    }
                remember(lBut, lActions);
                lBut.setFont(new Font(STANDARTFont,defFont,fontSize));
                lObject = lBut;
                break;

	    case 'c':
		TextPanel lTP = new TextPanel(applet, 500, 5000, true, true, true, false);
		String    cText = getString(aString);
		lActions = "";
 		// The 't' option replaces the action string with raw text, so a TextPanel joins
 		// sendToServer only if that text contains "sendback".
 		while (!getBreak(aString))
		    switch(getChar(aString)) {
			case 'i':
                            String iName = getString(aString);
			    // Reads the image name, then a 16-bit word.
			    lTP.setBackgroundImage(applet.getImage(iName), getWord(aString));
			    break;
			case 'f':
			    lTP.STANDARDTEXTCOLOR=getColor(aString);
			    break;
			case 'h':
			    Color c = getColor(aString);
                            lTP.backgroundColor = c;
			    lTP.schieber.setBackground(c);
			    break;
			case 't':
			    lActions = getString(aString);
			    break;
			case 's':
			    lTP.forceSize(getWord(aString),getWord(aString));
			    break;
	    }
	    lObject=lTP;
	    lTP.requestFocus();
	    lTP.print(cText);
	    remember(lTP, lActions);
            break;

                case 'l': {
                    // Labels reset the font. Their 's' option stores a lightsubmit payload and
                    // underlines the label with a hand cursor; 'n' makes the label a sendback
                    // field.
                    fontSize = 12;
                    defFont  = Font.PLAIN;
                    String             dispLabel = getString(aString);
                    TransLabel lLabel    = new TransLabel(dispLabel);
                    lLabel.setBackground(Color.lightGray);
                    boolean b_trans     = false;

                    while (!getBreak(aString)) {
                        switch (getChar(aString)) {
                            case 's':
                                lActions = lActions + sepB + "lightsubmit" + getString(aString) + sepB;
                                lLabel.addAttribute(TransLabel.UNDERLINED);
                                lLabel.setCursor(new Cursor(Frame.HAND_CURSOR));
                                break;
                            case 'n':
                                lActions = lActions + sepB + "sendback" + sepB;
                                break;
                            case 't':
                                b_trans = true;
                                break;
                            case 'c':
                                lLabel.addAttribute(TransLabel.MIDDLE);
                                break;
			    case 'l':
                                lLabel.addAttribute(TransLabel.LEFT);
                                break;
		            case 'r':
                                lLabel.addAttribute(TransLabel.RIGHT);
                                break;
                            case 'h':
                                lLabel.setBackground(getColor(aString));
                                break;
                            case 'f':
                                lLabel.setForeground(getColor(aString));
                                break;
                            case 'g':
                                fontSize = getNumber(aString);
                                break;
                            case 'p':
                                defFont = Font.PLAIN;
                                break;
                            case 'b':
                                defFont = Font.BOLD;
                                break;
                            case 'i':
                                defFont = Font.ITALIC;
                                break;
                        }
                    }
                    lLabel.setFont(new Font(STANDARTFont, defFont, fontSize));
                    // Applied after all options, so the 't' option overrides any 'h' background.
                    if (b_trans) lLabel.setBackground(null);
                    lObject = lLabel;
                    // Presses reach action through mousePressed.
                    lObject.addMouseListener(this);
                    remember(lLabel, lActions);
                }
             break;

                case 'f':
                    // Reads the initial text, then a column count from getNumber; text fields are
                    // always sendback fields.
                    TextField lField = new TextField(getString(aString), getNumber(aString));
                    lActions = "sendback"+sepB;
                    while (!getBreak(aString))
                        switch (getChar(aString)) {
                            case 'c':
                                // The next character becomes the echo character.
                                lField.setEchoChar(getChar(aString));
                                break;
                            case 'f':
                                lField.setForeground(getColor(aString));
                                break;
                            case 'h':
                                lField.setBackground(getColor(aString));
                                break;
                            case 'e':
                                lField.setEditable(getBoolean(aString));
                                break;

                        }

                    lObject = lField;
            remember(lObject, lActions);
                    break;

               // Reads the text, rows and columns, then options; only editable areas are sendback
               // fields.
               case 't': {
                    lActions = "";
                    boolean b_edit = false;
                    int scrollbars = TextArea.SCROLLBARS_NONE;
                    String dispTArea = getString(aString);

                    int rows  = getNumber(aString);
                    int cols      = getNumber(aString);
                    Color bc = null;
                    Color fc = null;
                    fontSize = 12;
                    while (!getBreak(aString))
                        switch (getChar(aString)) {
                            case ('e'):
                                b_edit = true;
                                break;
                            case ('s'):
                                scrollbars = TextArea.SCROLLBARS_VERTICAL_ONLY;
                                break;
                            case ('w'):
                                scrollbars = TextArea.SCROLLBARS_HORIZONTAL_ONLY;
                                break;
                            case ('b'):
                                scrollbars = TextArea.SCROLLBARS_BOTH;
                                break;
                            case ('h'):
                                bc = getColor(aString);
                                break;
                            case ('f'):
                                fc = getColor(aString);
                                break;
                            case ('g'):
                                fontSize = getNumber(aString);
                                break;
                        }
                    TextArea lTArea = new TextArea(dispTArea, rows, cols, scrollbars);
                    lTArea.setFont(new Font(STANDARDTEXTAREAFont, Font.PLAIN, fontSize));
                    if(bc!=null) lTArea.setBackground(bc);
                    if(fc!=null) lTArea.setForeground(fc);
                    lTArea.setEditable(b_edit);
                    if (b_edit) lActions = lActions+"sendback"+sepB;
                    lObject = lTArea;
                    remember(lObject, lActions);
                }
               break;
                case ('p'):
                    // The nested panel's widgets are remembered into the same things list; the
                    // panel itself is not remembered and takes no index.
                    lObject = parseString(aString);
                    break;
                case ('x'): {
                    lActions = "sendback"+sepB;
                    Checkbox lCheckbox = new Checkbox();
                    while (!getBreak(aString)) {
                        switch (getChar(aString)) {
                            case 'f':
                                lCheckbox.setForeground(getColor(aString));
                                break;
                            case 'h':
                                lCheckbox.setBackground(getColor(aString));
                                break;
                            case 'g':
                                fontSize = getNumber(aString);
                                break;
                            case 'p':
                                defFont = Font.PLAIN;
                                break;
                            case 'b':
                                defFont = Font.BOLD;
                                break;
                            case 'i':
                                defFont = Font.ITALIC;
                                break;
			    case 'l':
				lCheckbox.setLabel(getString(aString));
				break;
                            case 's':
                                lCheckbox.setState(getBoolean(aString));
                        }
                    }
                    lCheckbox.setFont(new Font(STANDARTFont, defFont, fontSize));
                    lObject = lCheckbox;
                    remember(lObject, lActions);
                }
                break;
                case 'o': {
                    lActions = "sendback"+sepB;
                    Choice lChoice = new Choice();
                    // A first option run may set the selected index with 'c'; the items follow
                    // until a second sepB.
                    int lSelected = 0;
                    while (!getBreak(aString)) {
                        switch (getChar(aString)) {
                            case 'c':
                                lSelected = getNumber(aString);
                        }
                    }
                    while(!getBreak(aString)) {
                        lChoice.add(getString(aString));
                    }
                    lChoice.select(lSelected);
                    lObject = lChoice;
                    remember(lObject, lActions);
                }
                break;
                case 'i': {
                    lActions = "sendback"+sepB;
                    // Reads the visible row count, then a multiple-selection flag.
                    int    listSize = getNumber(aString);
                    boolean b_multi =     getBoolean(aString);
                    List              lList = new List(listSize, b_multi);
                    while (!getBreak(aString)) {
                        lList.add(getString(aString));
                    }
                    remember(lList, lActions);
                    lObject = lList;
                    }
                    break;
                // The placeholder label is not remembered, so widget indices are unaffected.
                default:
                    System.err.println("Irgendwas ist falsch");
                    lObject = new Label("Fehler");
                    break;
                }
            // Region letters are used only under BorderLayout; other layouts add in reading order.
            if (borderLM) {
                lPanel.add(perStr, lObject);
            } else {
                lPanel.add(lObject);
            }
        } while (true);
        return lPanel;

    }

    /**
     * Appends to both vectors, which keeps their indices aligned.
     */
    private void remember(Component aNode, Object aAction) {
        things.addElement(aNode);
        actions.addElement(aAction);
    }

    /**
     * Updates widget aNode in every registered frame whose title matches.
     */
    public static void sendStringToFFrame(String aTitle, int aNode, String aData) {
        for (int i = 0; i < fFrames.size(); i++) {
            FlexibleFrame lFFrame = ((FlexibleFrame) fFrames.elementAt(i));
            if   (aTitle.equals(lFFrame.getTitle()))
                lFFrame.newInfo(aNode, aData);
        }
    }
    /**
     * Without lightSubmit, the data is idString, then the pressed button's value or a space, then
     * each sendback widget's value in things order, each followed by sep. For example, id "7",
     * button "OK" and one text field "hi" give 7, OK, hi, each followed by sep. With lightSubmit,
     * only the label's payload follows the id.
     */
    public void sendToServer(Object aLabel) {
        String lFSendString = idString + sep;
        if(!lightSubmit){
            if (aLabel instanceof Button)
                lFSendString += getResult(aLabel) + sep;
            else lFSendString += " " + sep;
            for(int i = 0; i < things.size(); i++) {
             if((things.elementAt(i) != null) && (((String) actions.elementAt(i)).indexOf("sendback")!=-1)) {
                 lFSendString += getResult(i) + sep;
             }
            }
        } else lFSendString += getResult(aLabel) + sep;
        // Without an applet, the action and the data are printed instead of sent.
        if(applet != null) applet.sendFlexibleFrame(actionString, lFSendString);
         else System.out.println(actionString+"\n"+lFSendString);

    }

    public void setApplet(GroupChat aApplet) {
     applet = aApplet;
    }
}
