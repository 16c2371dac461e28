/*
 * Shows 640x480 frames in an applet. When ConsoleBanner.legacyMode is set, initDisplay builds a
 * 32-bit direct color model, a back buffer and an image produced by this class itself. render then
 * either pushes the renderer's pixel array through the registered ImageConsumer and draws the
 * produced image, or, after beginFrame, draws the back buffer. Otherwise render only reports
 * whether the Display created in initDisplay is ready, so initDisplay must run before render or
 * beginFrame.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class DisplayApplet extends Applet implements ImageProducer {
  public Image producerImage = null;
  public Image backBuffer = null;
  private Graphics graphics = null;
  private ImageConsumer consumer = null;
  private DirectColorModel colorModel = null;
  /**
   * True while frames come from the pixel array; beginFrame clears it and reset sets it again.
   */
  private boolean usePrecomputed = true;
  public Display display = null;
  
    public    void initDisplay() {
	if ( ConsoleBanner.legacyMode ) {
	    colorModel = new DirectColorModel(32,0x00ff0000,0x0000ff00,0x000000ff,0);
	    backBuffer = createImage(640,480);
	    producerImage = Toolkit.getDefaultToolkit().createImage(this);
	    graphics = getGraphics();
	}
	display = Display.create(this);
    }


    public synchronized boolean render() {
        if ( ConsoleBanner.legacyMode ) {
      if ( usePrecomputed ) {
                // Rows are 640 ints wide, which matches the scansize of 640 passed to setPixels
                // below.
                int[] pixelBuffer = ((DoubleBufferRenderer)display).buffer.pixels;
        // Pixels reach the image only after addConsumer has registered a sink; before that, only
        // the draw happens.
        if ( consumer != null ) {
                    consumer.setPixels(0,0,640,480,colorModel,pixelBuffer,0,640);
                    consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
        }
	graphics.drawImage(producerImage,0,0,640,480,null);
      }
      else {
	graphics.drawImage(backBuffer,0,0,640,480,null);
      }
          return true;
	  }
	return display.isReady();
    }

    public    void reset() { backBuffer = null; usePrecomputed = true; }

    public    Graphics beginFrame() { usePrecomputed = false; return display.getScreenGraphics(this); }

    public synchronized void addConsumer(ImageConsumer sink) {
        consumer = sink;
        consumer.setDimensions(640,480);
        consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
        consumer.setColorModel(colorModel);
    }
    
    /**
     * Any sink is reported as registered and removal does nothing, so one consumer is held until
     * addConsumer replaces it.
     */
    public synchronized boolean isConsumer(ImageConsumer sink) { return true; }    
    public synchronized void removeConsumer(ImageConsumer sink) {}
    public void startProduction(ImageConsumer sink) { addConsumer(sink); }
    public void requestTopDownLeftRightResend(ImageConsumer sink) {}
}
