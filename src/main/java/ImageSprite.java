import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite implementation using Java image objects.
 */
public final class ImageSprite implements  Tables {
    /** The underlying image from which the sprite is made. */
    private Image image;
    
    /** The width of the sprite in pixels */
    public short width;
    
    /** The height of the sprite in pixels */
    public short height;
    
    /**
     * Create a new image sprite from encoded image data.
     *
     * @param b  The encoded image data we decode to draw this sprite
     */
    public ImageSprite(byte[] b) {
    	try {
    // Undecodable data leaves image null and width and height zero.
    image = Image.createImage(b, 0, b.length);
    width = (short)image.getWidth();
    height = (short)image.getHeight();
    	} catch (Exception e) {
    		
    	}
    }
    
    public final void draw(Graphics g, int x, int y)
    {
    	// The clip is left at the sprite bounds, so later drawing must reset it.
    	g.setClip(x , y ,width ,height );
       	g.drawImage(image,x,y,g.TOP|g.LEFT);
    }
}
