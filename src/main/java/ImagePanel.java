/*
 * Shows one image stretched to fill the whole panel. The panel is its own ImageObserver, so width
 * and height, which stay at -1 until the image reports them, fill in as loading goes on. Once all
 * pixels have arrived, the panel repaints.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.image.ImageObserver;

class ImagePanel extends Panel {
    Image img=null;
    int width=-1;
    int height=-1;
    public ImagePanel(LayoutManager lm,Image img){
        super(lm);
        this.img=img;
        width=this.img.getWidth(this);
        height=this.img.getHeight(this);
    }
    /**
     * Returning false after ALLBITS tells AWT that no further updates are wanted; returning true
     * keeps notifications coming while the image is still partial.
     */
    public boolean imageUpdate(Image img,int infos,int x,int y,int w,int h){
        if((infos&ImageObserver.WIDTH)==ImageObserver.WIDTH){width=w;}
        if((infos&ImageObserver.HEIGHT)==ImageObserver.HEIGHT){height=h;}
        if((infos&ImageObserver.ALLBITS)==ImageObserver.ALLBITS){
            width=img.getWidth(this);
            height=img.getHeight(this);
            repaint();
            return false;
        }
        return true;
    }
    public void paint(Graphics g){
        if(img!=null){
            g.drawImage(img,0,0,getBounds().width,getBounds().height,this);
        }
        super.paint(g);
    }
    public void update(Graphics g){
        if(img==null){
            super.update(g);
        }
        else{
            paint(g);
        }
    }
}
