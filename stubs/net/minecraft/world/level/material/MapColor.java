// Stand-in for the host: net.minecraft.world.level.material.MapColor (map colour of a block), written from the mod's calls.
package net.minecraft.world.level.material;

public final class MapColor {
	public static final MapColor NONE = new MapColor(0, 0);
	public static final MapColor STONE = new MapColor(11, 7368816);
	public static final MapColor WOOD = new MapColor(13, 9402184);
	public static final MapColor METAL = new MapColor(6, 10987431);
	public static final MapColor COLOR_BLACK = new MapColor(29, 1644825);
	public final int col;
	public final int id;

	private MapColor(int id, int col) {
		this.id = id;
		this.col = col;
	}
}
