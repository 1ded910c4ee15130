// Stand-in for the host: item handler over a player's 36 main inventory slots, written from the mod's calls.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

public class PlayerMainInvWrapper extends RangedWrapper {
	private final Inventory inventoryPlayer;

	public PlayerMainInvWrapper(Inventory inv) {
		super(new InvWrapper(inv), 0, inv.items.size());
		this.inventoryPlayer = inv;
	}
}
