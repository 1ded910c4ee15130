// Stand-in for the host: something JEI can draw, with a size, written from the mod's calls.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
	int getWidth();

	int getHeight();

	void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);

	default void draw(GuiGraphics guiGraphics) {
		draw(guiGraphics, 0, 0);
	}
}
