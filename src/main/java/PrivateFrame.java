/*
 * Opens one window per private conversation and registers it in a shared static list, so the
 * static helpers can restyle or feed every open conversation. Typed lines go to GroupChat.visitMe
 * and to the group frame's handleMsg. Accepted lines enter a 32-slot ring buffer that the up and
 * down keys browse. print decides which incoming chat lines belong in this window.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.util.Vector;

public class PrivateFrame extends Frame {

    private static Vector instances = new Vector(3);

    private TextPanel tp;
    private TextField tf;
    private GroupFrame gf;
    private GroupChat gc;
    private String nick;
    private String partner;
    private boolean selfMode;

    /**
     * Must stay a power of two, because every index wraps by masking with historySize-1.
     */
    public static final int historySize=32;
    private String[] historyStack=new String[historySize];
    /**
     * historyStart is the slot that holds the current draft. historyPosition counts how many
     * entries back from it are shown, with 0 meaning the draft.
     */
    private int historyStart;
    private int historyPosition;

    public PrivateFrame(GroupChat g, GroupFrame gf, String n, String p) {
        super("Private Talk with " + p);
        // The window is registered before check runs, so an offline group frame can dispose it and
        // remove it again; in that case it is never shown.
        instances.addElement(this);
        this.setLayout(new BorderLayout());
        historyPosition=0;
        historyStart=0;
        historyStack[0]="";

        this.nick = n;
        this.partner = p;
        this.gf = gf;
        this.gc = g;

        selfMode = nick.toLowerCase().equals(partner.toLowerCase());

        tf = new TextField();
        tf.setBackground(Color.white);
        tf.setForeground(Color.black);

        tp = new TextPanel(g, 1000, 5000, false, false, true, false);
        tp.inhalt.configureTextPanel(g, false, false, 14);

        tp.forceSize(400, 280);
        this.add("Center", tp);
        this.add("South", tf);

        this.check();

        if (!gf.offline) {
            this.move(150, 80);
            pack();
            show();
        }
    }

    public boolean action(Event e, Object obj) {
        if (e.target == tf) {
            String text=tf.getText();
            String s = text.trim();

            // Lines not starting with a slash are addressed to the partner: with partner x, typing
            // "hi" becomes "x:hi".
            if(!s.startsWith("/")) {
                // DIRECT TALK
                s = partner + ":" + s;
            }
            tf.setText("");
            // The non-short-circuit | always calls both handlers; the line enters history only if
            // either one accepts it.
            if(GroupChat.visitMe(gc, gf, this, tp, s) | gf.handleMsg(s, false)){
                // Example: with historyStart at 31, the line is stored in slot 31, the index wraps
                // to 0, and slot 0 becomes the new empty draft.
                historyStack[historyStart++]=text;
                historyStart&=historySize-1;
                historyStack[historyStart]="";
                historyPosition=0;
                return true;
            }
        }
        return super.action(e, obj);
    }

    public void check() {
        if (gf.offline) {
            this.dispose();
        } else {
            tp.STANDARDTEXTCOLOR = gf.ta.STANDARDTEXTCOLOR;
            tp.backgroundColor = gf.ta.backgroundColor;
            tp.STANDARDFONTSIZE = gf.ta.STANDARDFONTSIZE;
            tp.breakLineFont = gf.ta.breakLineFont;
            tp.schieber.setBackground(gf.ta.backgroundColor);
            tp.schieber.repaint();
            tp.repaint();
        }
    }

    public static void checkAll(){
        Vector instances=PrivateFrame.getInstances();
        // Walks backwards because check may dispose a frame, which removes that frame from this
        // list while the loop runs.
        for(int i=instances.size()-1;i>=0;--i){
            ((PrivateFrame)instances.elementAt(i)).check();
        }
    }

    public void dispose() {
        instances.removeElement(this);
        super.dispose();
    }

    public static Vector getInstances(){
        return PrivateFrame.instances;
    }

    public boolean handleEvent(Event evt) {
        if ((evt.id == Event.WINDOW_MOVED) || (evt.id == Event.WINDOW_DEICONIFY)
                || (evt.id == Event.WINDOW_EXPOSE) || (evt.id == Event.GOT_FOCUS)) {
            tf.requestFocus();
            return true;
        }
        else if (evt.id == Event.WINDOW_DESTROY) {
            dispose();
        }
        else if(evt.id==Event.KEY_ACTION && evt.target==tf){
            // Stops at 31 steps back, because 32 would wrap onto the draft slot itself. The draft
            // is saved on the first step up, so stepping back down restores it.
            if(evt.key==Event.UP && historyPosition<(historySize-1)){
                if(historyPosition==0){
                    historyStack[historyStart]=tf.getText();
                }
                ++historyPosition;
            }
            else if(evt.key==Event.DOWN && historyPosition>0){
                --historyPosition;
            }
            else{
                return super.handleEvent(evt);
            }
            String newText=historyStack[(historyStart-historyPosition)&(historySize-1)];
            // A slot that was never written is null, so the step is undone and the text stays as
            // it was.
            if(newText==null){--historyPosition;}
            else{tf.setText(newText);}
            return true;
        }
        else {
            return super.handleEvent(evt);
        }
        return true;
    }

    public boolean isInSelfMode(){
        return selfMode;
    }

    /**
     * In self mode, any line whose lower-cased text contains msg2Lower is shown with its sender.
     * Otherwise, lines from the partner are shown. Own lines are shown only when msg2Lower
     * contains ", x," for partner x. Returns whether the line was printed.
     */
    public boolean print(String user, String msg2Lower, String line) {
        if (selfMode == true) {
            if (line.toLowerCase().indexOf(msg2Lower) != -1) {
                tp.print("_" + user + "_ " + line);
                return true;
            }
        } else {
            if (user.toLowerCase().equals(partner.toLowerCase())) {
                tp.print("_" + partner + ":_ " + line);
                return true;
            } else if (user.toLowerCase().equals(nick.toLowerCase())) {
                if (msg2Lower.indexOf(", " + partner.toLowerCase() + ",") != -1) {
                    tp.print("_" + nick + ":_ " + line);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offers the line to every self-mode window and reports whether at least one of them printed
     * it.
     */
    public static boolean printAllSelfMode(String user, String msg2Lower, String line){
        boolean success=false;
        Vector instances=PrivateFrame.getInstances();
        for(int i=instances.size()-1; i>=0; --i){
            PrivateFrame pf=(PrivateFrame)instances.elementAt(i);
            if(pf.isInSelfMode()){
                success|=pf.print(user, msg2Lower, line);
            }
        }
        return success;
    }

}
