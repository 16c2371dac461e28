/*
 * Rectangle whose clone builds a new Hitbox with the same position and size.
 */
import java.awt.Rectangle;

public class Hitbox extends Rectangle{
	public Hitbox(){}
	public Hitbox(int x, int y, int width, int height) {
		super(x,y,width,height);
	}
	public Object clone() {
		return new Hitbox(x,y,width,height);
	}
}
