/*
 * Draws a single line of text, with an optional background fill and underline, placed inside its
 * bounds by alignment flags kept together in one int. calcExtend caches the text size from font
 * metrics, and setText and setFont rerun it. preferredSize adds a two-pixel margin on each side.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

class TransLabel extends Component {

    public String label = null;
    private Font font = null;
    private Color color = null;
    private Color backgroundColor = null;

    private int height = 0;
    private int width = 0;
    private int ascent = 0;
    private int baseheight = 0;

    /**
     * The constructor replaces this value with 0, which gives left placement and vertical
     * centering until addAttribute ORs in flags.
     */
    private int alignment = RIGHT|CEILING;


    /**
     * Bit 1 is separate from the placement bits, so it combines freely with them.
     */
    public static final int UNDERLINED = 1;

    public static final int LEFT = 0x00020000;
    public static final int MIDDLE = 0x00040000;
    public static final int RIGHT = 0x00080000;
    public static final int CEILING = 0x00800000;
    public static final int CENTERED = 0x01000000;
    public static final int FLOOR = 0x02000000;


    TransLabel() {
        this("");
    }

    TransLabel(String s) {
        label=s;
        font=new Font("Arial",Font.PLAIN,12);
        color=Color.black;
        alignment = 0;
    }

    public void addAttribute(int attr){
        alignment|=attr;
    }

    public void calcExtend(){
        // calculating extend of text
        FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);
        width=fm.stringWidth(label);
        height=fm.getHeight();
        ascent=fm.getAscent();
        baseheight=(height-ascent);
    }

    public Color getBackground(){
        return backgroundColor;
    }

    public Color getForeground(){
        return color;
    }

    public int getXEnd(){
        return getXPos()+width;
    }

    /**
     * MIDDLE wins over RIGHT. Example with bounds 100 wide and text 40 wide: MIDDLE gives
     * (100-40+1)/2 = 30, RIGHT gives 100-2-40 = 58, and neither flag gives 2.
     */
    public int getXPos(){
        if((alignment&MIDDLE)!=0){
            return (getBounds().width-width+1)/2;
        }
        else if((alignment&RIGHT)!=0){
            return getBounds().width-2-width;
        }
        else{
            return 2;
        }
    }

    /**
     * Returns the baseline, and CEILING wins over FLOOR. With neither flag, bounds 30 high, text
     * height 16 and ascent 12 give (30-16)/2+12 = 19.
     */
    public int getYPos(){
        if((alignment&CEILING)!=0){
            return 2+ascent;
        }
        if((alignment&FLOOR)!=0){
            return getBounds().height-2-height+ascent;
        }
        else{
            return (getBounds().height-height)/2+ascent;
        }
    }

    public void paint(Graphics g){
        // fill the background
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getBounds().width, getBounds().height);
        }

        //set the font
        g.setFont(font);

        //set the color
        g.setColor(color);

        int x=getXPos();
        int y=getYPos();

        //draw the text
        g.drawString(label,x,y);

        if((alignment&UNDERLINED)!=0){
            // The underline sits halfway into the space below the baseline.
            g.drawLine(x,y+baseheight/2,x+width,y+baseheight/2);
        }

    }

    public Dimension preferredSize() {
        this.calcExtend();
        return new Dimension(width+4,height+4);
    }

    public void setBackground(Color c){
        backgroundColor=c;
        repaint();
    }

    public void setFont(Font f) {
        if (f != null) {
            font = f;
            calcExtend();
            repaint();
        }
    }

    public void setForeground(Color c){
        color=c;
        repaint();
    }

    public void setText(String s){
        label=s;
        calcExtend();
        repaint();
    }

    /**
     * Skips the default clear, so with no background colour whatever lies behind the label stays
     * visible.
     */
    public void update(Graphics g) {
        paint(g);
    }


}
