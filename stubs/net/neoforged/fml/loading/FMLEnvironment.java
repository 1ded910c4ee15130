// Stand-in for the host: FML's facts about the running game, written from the mod's calls. The
// stand-in host is a client with its single-player server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
	public static final Dist dist = Dist.CLIENT;
}
