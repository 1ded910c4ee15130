// Stand-in for the host: FML's container of one loaded mod, written from the mod's calls.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public abstract class ModContainer {
	protected final String modId;
	private final List<ModConfig> configs = new ArrayList<>();

	protected ModContainer(String modId) {
		this.modId = modId;
	}

	public final String getModId() {
		return modId;
	}

	public final String getNamespace() {
		return modId;
	}

	@Nullable
	public abstract IEventBus getEventBus();

	public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
		registerConfig(type, configSpec, String.format("%s-%s.toml", modId, type.extension()));
	}

	/**
	 * Keeps even an empty spec and loads no file, while NeoForge skips empty specs and has its
	 * config tracker load the rest.
	 */
	public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
		ModConfig config = new ModConfig(type, configSpec, this, fileName);
		configs.add(config);
		configSpec.onRegistered(config);
	}

	/** Host side: the configs this mod registered. */
	public List<ModConfig> getConfigs() {
		return Collections.unmodifiableList(configs);
	}
}
