import static org.junit.Assert.*;

import org.junit.Test;

public class WidgetTest {
	@Test
	public void childrensPerFrameCodeRunsWhenTheirPanelUpdates() {
		GameState.session = new InputState(16);
		Widget panel = new Widget(new Hitbox(0, 0, 640, 480));
		MenuButton button = new MenuButton("Start", new BitmapFont(), new Hitbox(100, 100, 200, 40), null);
		OscillatingSprite balloon = new OscillatingSprite(new Hitbox(10, 10, 32, 32), null, new Hitbox(0, 0, 32, 32), 8f, 1000, 0f, 1000);
		balloon.phaseX = 0;
		panel.addChild(button);
		panel.addChild(balloon);
		GameState.session.screenPos.setLocation(150, 120);

		panel.update(150);

		assertEquals("the hovered button wobbles", 1, button.maxWidth);
		assertNotEquals("the balloon drifts", 10, balloon.bounds.x);
	}
}
