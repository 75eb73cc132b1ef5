/*
 * Measures how far apart its visible heavyweight children lie vertically on screen and reports
 * that spread to GroupChat.lastInstance.turnOffTransPanel. Once it has reported, it never measures
 * again. All counters are static, so nested panels painted inside one outer paint add to the same
 * totals.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;

class TransPanel2 extends Container {
    static int maxY=-1;
    static int minY=100000;
    static int componentCounter=0;
    static boolean errorDetectionSuccessfull=false;
    static boolean paintInProgress=false;
    public TransPanel2(LayoutManager lm){
        super();
        this.setLayout(lm);
    }

    public void paint(Graphics g){
        if(isShowing()==false){
            return;
        }

        boolean controlling=false;
        // The outermost paint becomes the controlling one and resets the totals; nested paints
        // only add to them.
        if(errorDetectionSuccessfull==false && paintInProgress==false){
            System.out.println("--- START painting ---------------------------------");
            paintInProgress=true;
            controlling=true;
            componentCounter=0;
            maxY=-1;
            minY=100000;
        }
        // Auslesen des Paintings

        int componentCount = countComponents();

        Component[] clist = getComponents();

        super.paint(g);

        // track the vertical screen spread of heavyweight children
        if(errorDetectionSuccessfull==false){
            for(int i=componentCount-1;i>=0;--i){
                Component c=clist[i];
                if(c!=null && c.isLightweight()==false && c.isVisible()){
                    ++componentCounter;
                    Point p=c.getLocationOnScreen();
                    if(p.y<minY){minY=p.y;}
                    if(p.y>maxY){maxY=p.y;}
                }
            }
        }

        if(errorDetectionSuccessfull==false){
            if(controlling){
                System.out.println(componentCounter+" - ["+minY+"/"+maxY+"]");
                // With fewer than six components counted, nothing is reported, and the next
                // outermost paint measures again from scratch. Once a report is made, the flag
                // stops every further measurement.
                if(componentCounter>=6){
                    System.out.println("Differenz: "+(maxY-minY));
                    GroupChat.lastInstance.turnOffTransPanel(maxY-minY);
                    errorDetectionSuccessfull=true;
                }

                System.out.println("\n--- ENDE  painting ---------------------------------");
                paintInProgress=false;
            }
        }

    }

    /**
     * Paints without clearing first and does nothing while the panel is not on screen.
     */
    public void update(Graphics g){
        if(isShowing()==false){
            return;
        }
        paint(g);
    }
}
