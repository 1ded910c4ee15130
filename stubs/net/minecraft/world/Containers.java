// Stand-in for the host: net.minecraft.world.Containers (dropping container contents into the world), written from the mod's calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
	public static void dropContents(Level level, BlockPos pos, Container container) {
		dropContents(level, pos.getX(), pos.getY(), pos.getZ(), container);
	}

	public static void dropContents(Level level, Entity entity, Container container) {
		dropContents(level, entity.getX(), entity.getY(), entity.getZ(), container);
	}

	private static void dropContents(Level level, double x, double y, double z, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++)
			dropItemStack(level, x, y, z, container.getItem(i));
	}

	public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> stacks) {
		stacks.forEach(s -> dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s));
	}

	public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
		RandomSource random = level.getRandom();
		// Fixed at 0.25 here, while the game reads the width of the item entity type, which is
		// also 0.25, so drop positions match.
		double w = 0.25;
		double half = 1.0 - w;
		double off = w / 2.0;
		double px = Math.floor(x) + random.nextDouble() * half + off;
		double py = Math.floor(y) + random.nextDouble() * half;
		double pz = Math.floor(z) + random.nextDouble() * half + off;
		while (!stack.isEmpty()) {
			ItemEntity item = new ItemEntity(level, px, py, pz, stack.split(random.nextInt(21) + 10));
			item.setDeltaMovement((random.nextDouble() - random.nextDouble()) * 0.11485000171139836, 0.2 + (random.nextDouble() - random.nextDouble()) * 0.11485000171139836,
					(random.nextDouble() - random.nextDouble()) * 0.11485000171139836);
			level.addFreshEntity(item);
		}
	}
}
