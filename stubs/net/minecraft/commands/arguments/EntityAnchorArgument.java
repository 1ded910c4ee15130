// Stand-in for the host: Minecraft's feet/eyes anchor used when an entity looks at a point, written from the mod's calls.
package net.minecraft.commands.arguments;

import java.util.function.BiFunction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
	public enum Anchor {
		FEET("feet", (pos, entity) -> pos),
		EYES("eyes", (pos, entity) -> new Vec3(pos.x, pos.y + entity.getEyeHeight(), pos.z));

		private final String name;
		private final BiFunction<Vec3, Entity, Vec3> transform;

		Anchor(String name, BiFunction<Vec3, Entity, Vec3> transform) {
			this.name = name;
			this.transform = transform;
		}

		public Vec3 apply(Entity entity) {
			return transform.apply(entity.position(), entity);
		}

		public Vec3 apply(CommandSourceStack source) {
			Entity entity = source.getEntity();
			return entity == null ? source.getPosition() : transform.apply(source.getPosition(), entity);
		}
	}
}
