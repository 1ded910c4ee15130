// Stand-in for the host: common shared components, written from the mod's calls.
package net.minecraft.network.chat;

public class CommonComponents {
	public static final Component EMPTY = Component.empty();
	public static final Component SPACE = Component.literal(" ");
	public static final Component NEW_LINE = Component.literal("\n");
}
