import java.awt.Color;

/**
 * Colors available of the GUI
 */
public class Colors
{
    /**
     * Red color for the gui
     */
    static final Color red=new Color(255,0,0);

    /**
     * Green color for the gui
     */
    static final Color green=new Color(0,255,0);
    /**
     * Blue color for the gui
     */
    static final Color blue=new Color(0,0,255);
    
    /**
     * yellow color
     */
    static final Color yellow = new Color(255,255,0);

    /**
     * Cyan color
     */
    static final Color cyan = new Color(0, 255, 255);
    
    /**
     * Magenta color
     */
    static final Color magenta = new Color(255,0,255);
    
    /**
     * White
     */
    static final Color white = new Color(255,255,255);
    
    /**
     * Black
     */
    static final Color black = new Color(0,0,0);
    
}//End@Colors
