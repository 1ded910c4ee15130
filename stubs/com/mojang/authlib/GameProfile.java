// Stand-in for the host: com.mojang.authlib.GameProfile (player id and name; properties left out), written from the mod's calls.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
	private final UUID id;
	private final String name;

	public GameProfile(UUID id, String name) {
		this.id = Objects.requireNonNull(id, "Profile ID must not be null");
		this.name = Objects.requireNonNull(name, "Profile name must not be null");
	}

	public UUID getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof GameProfile other && this.id.equals(other.id) && this.name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return 31 * this.id.hashCode() + this.name.hashCode();
	}

	@Override
	public String toString() {
		return "GameProfile{id=" + this.id + ", name='" + this.name + "'}";
	}
}
