/*
 * Collects AWT keyboard and mouse input so the rest of the program can poll it. Key presses and
 * releases keep a bit set of held keys in modifiers, and each pressed key code is appended to a
 * ring buffer. Mouse motion updates rawMouse after applying offset and scale. Mouse button presses
 * and releases are queued through PooledEvent, and each poll() call either consumes one queued
 * event or falls back to the latest raw position, then recomputes the pressed and released edge
 * masks. Mouse handlers do nothing while enabled is false.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class InputState implements KeyListener, MouseListener, MouseMotionListener {
    /**
     * Bit set of held keys: each of the eight handled key codes sets its own bit on press and
     * clears it on release.
     */
    public int modifiers = 0;
    public Point screenPos = new Point(0, 0);
    /**
     * Button bits as of the last poll(); setButtons compares against this value to derive edges.
     */
    private int buttonState = 0;
    /**
     * Button bits built from AWT press and release events, 0x1 left, 0x2 middle, 0x4 right;
     * updated at event time, whereas buttonState only changes in poll().
     */
    private int mouseMask = 0;
    /**
     * Bits that went from up to down (pressed) or from down to up (released) in the most recent
     * setButtons call.
     */
    public int pressed = 0;
    public int released = 0;
    public Point rawMouse = new Point(0, 0);
    public Point offset = new Point(0, 0);
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Ring buffer of pressed key codes; keyWriteIndex is the next slot and keyCount saturates at
     * bufferSize, so once the buffer is full the oldest codes are overwritten.
     */
    private int[] keyBuffer = null;
    private int bufferSize = 0;
    private int keyCount = 0;
    private int spare = 0;     // Unused spare
    private int keyWriteIndex = 0;
    public volatile boolean enabled = true;

    /**
     * size must be at least one, since keyPressed writes into the buffer before it checks for
     * wrap.
     */
    public InputState(int size) {
        this.bufferSize = size;
        this.keyBuffer = new int[this.bufferSize];
    }

    public void keyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();
        switch (code) {
            case 16:
                this.modifiers |= 0x400;
                break;
            case 33:
                this.modifiers |= 0x40;
                break;
            case 34:
                this.modifiers |= 0x80;
                break;
            case 37:
                this.modifiers |= 0x4;
                break;
            case 38:
                this.modifiers |= 0x1;
                break;
            case 39:
                this.modifiers |= 0x8;
                break;
            case 40:
                this.modifiers |= 0x2;
                break;
            case 61:
                this.modifiers |= 0x200;
                break;
        }
        // Every pressed key is recorded, not only the ones mapped to modifier bits; the index
        // wraps to 0 after the last slot.
        this.keyBuffer[this.keyWriteIndex++] = code;
        if (this.keyWriteIndex == this.bufferSize)
            this.keyWriteIndex = 0;
        if (this.keyCount < this.bufferSize)
            this.keyCount++;
    }

    public void keyReleased(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case 16: // 16 = Shift
                // Each mask is the complement of the bit set in keyPressed, e.g. ~0x400 clears
                // only that bit and leaves the others held.
                this.modifiers &= 0xFFFFFBFF;
                break;
            case 33: // 33 = PageUp
                this.modifiers &= 0xFFFFFFBF;
                break;
            case 34: // 34 = PageDown
                this.modifiers &= 0xFFFFFF7F;
                break;
            case 37: // 37 = LeftArrow
                this.modifiers &= 0xFFFFFFFB;
                break;
            case 38: // 38 = UpArrow
                this.modifiers &= 0xFFFFFFFE;
                break;
            case 39: // 39 = RightArrow
                this.modifiers &= 0xFFFFFFF7;
                break;
            case 40: // 40 = DownArrow
                this.modifiers &= 0xFFFFFFFD;
                break;
            case 61: // 61 = Equals (plus)
                this.modifiers &= 0xFFFFFDFF;
                break;
        }
    }

    public void keyTyped(KeyEvent evt) {}

    public void poll() {
        // A queued button event takes priority; one event is consumed per call, so rapid clicks
        // are delivered over successive polls.
        PooledEvent e = PooledEvent.dequeue();
        if (e != null) {
            setButtons(e.endX);
            this.screenPos.x = e.startX;
            this.screenPos.y = e.startY;
        } else {
            this.screenPos.x = this.rawMouse.x;
            this.screenPos.y = this.rawMouse.y;
            // Passing the current state yields no change, so pressed and released are both reset
            // to 0.
            setButtons(this.buttonState);
        }
    }

    /**
     * Example: going from old 0b001 to new 0b101 gives changed 0b100, pressed 0b100 and released
     * 0; going back to 0b001 gives released 0b100.
     */
    void setButtons(int newState) {
        int old = this.buttonState;
        this.buttonState = newState;
        int changed = old ^ this.buttonState;
        this.pressed = changed & this.buttonState;
        this.released = changed & (this.buttonState ^ 0xFFFFFFFF);
    }

    public void mouseClicked(MouseEvent evt) {}






    public void mouseEntered(MouseEvent evt) {}





    public void mouseExited(MouseEvent evt) {}






    public void mousePressed(MouseEvent evt) {
        if (!this.enabled)
            return;
        int tempMask = this.mouseMask;
        // getModifiers uses the InputEvent masks 0x10 for button 1, 0x8 for button 2 and 0x4 for
        // button 3, mapped here onto mouseMask bits 0x1, 0x2 and 0x4.
        int mods = evt.getModifiers();
        if ((mods & 0x10) != 0 && (tempMask & 0x1) == 0)
            tempMask |= 0x1;
        if ((mods & 0x4) != 0 && (tempMask & 0x4) == 0)
            tempMask |= 0x4;
        if ((mods & 0x8) != 0 && (tempMask & 0x2) == 0)
            tempMask |= 0x2;
        this.mouseMask = tempMask;
        // The queued position is screenPos from the last poll(), not the current rawMouse.
        PooledEvent.enqueue(this.screenPos.x, this.screenPos.y, tempMask, this.buttonState);
    }




    public void mouseReleased(MouseEvent evt) {
        if (!this.enabled)
            return;
        int tempMask = this.mouseMask;
        int mods = evt.getModifiers();
        // Only the buttons named in this release event are cleared; other held buttons keep their
        // bits.
        if ((mods & 0x10) != 0)
            tempMask &= 0xFFFFFFFE;
        if ((mods & 0x4) != 0)
            tempMask &= 0xFFFFFFFB;
        if ((mods & 0x8) != 0)
            tempMask &= 0xFFFFFFFD;
        this.mouseMask = tempMask;
        PooledEvent.enqueue(this.screenPos.x, this.screenPos.y, tempMask, this.buttonState);
    }




    public void mouseDragged(MouseEvent evt) {
        if (!this.enabled)
            return;
        // Offset is added before scaling: point (10, 20) with offset (5, 0) and scale 2 becomes
        // (30, 40); the int cast truncates toward zero.
        this.rawMouse = evt.getPoint();
        this.rawMouse.x += this.offset.x;
        this.rawMouse.y += this.offset.y;
        this.rawMouse.x = (int)(this.rawMouse.x * this.scaleX);
        this.rawMouse.y = (int)(this.rawMouse.y * this.scaleY);
    }




    public void mouseMoved(MouseEvent evt) {
        if (!this.enabled)
            return;
        // Same transform as mouseDragged, so rawMouse follows the pointer whether or not a button
        // is held.
        this.rawMouse = evt.getPoint();
        this.rawMouse.x += this.offset.x;
        this.rawMouse.y += this.offset.y;
        this.rawMouse.x = (int)(this.rawMouse.x * this.scaleX);
        this.rawMouse.y = (int)(this.rawMouse.y * this.scaleY);
    }
}
