// Stand-in for the host: FML's well-known game paths, written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The game directory is the working directory of the process, as for a launched game. */
public enum FMLPaths {
	GAMEDIR(""),
	MODSDIR("mods"),
	CONFIGDIR("config"),
	FMLCONFIG("config/fml.toml");

	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public Path relative() {
		return Paths.get(relative);
	}

	public Path get() {
		Path game = Paths.get("").toAbsolutePath().normalize();
		return relative.isEmpty() ? game : game.resolve(relative);
	}
}
