/*
 * Checks widget behaviour that only shows across a frame. Panel update must reach its children, a
 * clipped child must not clip later siblings, and an AnimatedActor must advance frames when its
 * effect picture is missing. The widget cases build widgets directly, with no game running.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WidgetTest {
	@Test
	public void childrensPerFrameCodeRunsWhenTheirPanelUpdates() {
		// Pointer (150, 120) lies inside the button's box, 100 to 300 across and 100 to 140 down,
		// so it counts as hovered.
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

	@Test
	public void aClippedChildLeavesItsLaterSiblingsUnclipped() {
		BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Widget panel = new Widget(new Hitbox(0, 0, 640, 480));
		Widget clipped = new Widget(new Hitbox(0, 0, 32, 32), Color.blue);
		// The red child covers (100, 100) to (132, 132), so pixel (110, 110) stays red only if the
		// first child's clip was undone before it drew.
		clipped.offset = new Hitbox(0, 0, 32, 32);
		panel.addChild(clipped);
		panel.addChild(new Widget(new Hitbox(100, 100, 32, 32), Color.red));
		panel.update(0);
		panel.draw(EngineTest.context(screen));
		assertEquals(Color.red.getRGB(), screen.getRGB(110, 110));
	}

	@Test
	public void anActorWithoutItsEffectAnimates() {
		// AppLoader's arrays are static and other tests use them, so they are saved here and
		// restored in finally.
		Hitbox[] frameRects = AppLoader.frameRects;
		Picture[] effectFrames = AppLoader.effectFrames;
		AppLoader.frameRects = new Hitbox[] { new Hitbox(0, 0, 104, 132) };
		// This slot is left null, so the actor runs without its effect picture.
		AppLoader.effectFrames = new Picture[1];
		try {
			AnimatedActor actor = new AnimatedActor(0, 0, 0, 0, 0);
			actor.update(20);
			// Updates of 20 then 2100 must move the actor from frame 0 to frame 1.
			actor.update(2100);
			assertEquals(1, actor.frameIndex);
		} finally {
			AppLoader.frameRects = frameRects;
			AppLoader.effectFrames = effectFrames;
		}
	}
}
