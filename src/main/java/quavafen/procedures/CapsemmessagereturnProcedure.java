/*
 * Builds the description line for whichever capsule item a living entity holds in its off hand. It
 * tests that item against a fixed chain of registered items and returns the text of the first
 * match. Most entries share one message between a plain item and its paired variant, and several
 * groups reuse another group's text. Two entries look further: one also reads the main-hand item,
 * and one returns text stored in the stack's custom data. Anything unmatched, including an entity
 * that is not living, gets a generic unknown message.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class CapsemmessagereturnProcedure {
	/**
	 * Always returns a string and never null: an empty string for a null entity, otherwise one of
	 * the fixed messages or the stored custom text. The off-hand stack is fetched again in every
	 * condition, and the first branch whose test passes decides the result, so inserting a new
	 * branch above an existing one can change what that item shows.
	 */
	public static String execute(Entity entity) {
		// A null entity yields an empty string instead of the unknown message, so the two cases
		// stay distinguishable for the caller.
		if (entity == null)
			return "";
		// For a non-living entity the pattern falls back to ItemStack.EMPTY, whose item is air, so
		// no comparison here or below matches and control reaches the final unknown message. Items
		// are compared by identity, so stack size and stored data play no part in these tests.
		if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.IMPACT_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_CAPSEM.get()))) {
			return "Impact! A Capsem that draws out your full potential.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get())) {
			// The combined item has its own branch and message, separate from the plain
			// ZEZTZ_CAPSEM matched just above.
			return "Special! A Capsem that contains special powers.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.TRANSFORM_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get()))) {
			return "Transform! A Capsem that freely transforms the body.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WING_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WING_ZEZTZ_CAPSEM.get()))) {
			return "Wing! A Capsem that gives you wings to fly.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GOCHIZO_CAPSEM.get())) {
			return "Gochizo! A Capsem containing the power of kin from a certain world.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.STREAM_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get()))) {
			return "Stream! A Capsem hiding the power to manipulate the atmosphere.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.MACHINERY_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get()))) {
			return "Machinery! A Capsem containing the power of machines.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PROJECTION_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PROJECTION_ZEZTZ_CAPSEM.get()))) {
			return "Projection! A Capsem containing the power of projection.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get()))) {
			return "Recovery! A Capsem hiding the power to restore.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BARRIER_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get()))) {
			return "Barrier! A Capsem with invincible defensive power.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WONDER_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get()))) {
			return "Wonder! A Capsem hiding strange powers.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GRAVITY_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get()))) {
			return "Gravity! A Capsem that manipulates gravity.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PLASMA_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PLASMA_ZEZTZ_CAPSEM.get()))) {
			return "Plasma! A Capsem containing the power of lightning.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get()))) {
			return "Booster! A Capsem that instantly boosts your power.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ERASE_CAPSEM.get())) {
			return "Erase! A Capsem that erases the colors of this world.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.SHADOW_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.GUN_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WOLF_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CHAOS_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PHANTOM_CAPSEM.get()))) {
			// Five items share this message, and the three-item group below returns the same text
			// from a separate branch, so editing one string leaves the other as it is.
			return "Nightmare! A Capsem that seals away nightmares.";
		} else if (
		(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_BLUE.get())
		|| ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_ORANGE.get()))) {
			return "Nightmare! A Capsem that seals away nightmares.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.EXTRA_CAPSEM.get())) {
			return "Extra! A Capsem hiding overwhelming power.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.SHOCK_CAPSEM.get())) {
			return "Shock! A Capsem that makes you feel an aggresive impulse.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PANIC_CAPSEM.get())) {
			return "Panic! A Capsem that makes you feel uneasy.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CLEAR_CAPSEM.get())) {
			return "Agent! A Capsem that is proof of recognition by the Confidential Organized Defensive Establishment.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get())) {
			// This is the only branch that also consults the main hand. With CODE_PHONE held
			// there, the full description is returned; otherwise it returns the same mystery text
			// as CODE_SOMNIA_CAPSEM below. Example: DUALMARE_CAPSEM in the off hand with an empty
			// main hand gives the mystery line.
			if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CODE_PHONE.get())) {
				return "Dualmare, a Capsem that contains the power of the Nightmare residing in Seven, which rules over collapse and order.";
			} else {
				return "Hmmm! This is a Capsem shrouded in mystery.";
			}
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.EXDREAMRISE_CAPSEM.get())) {
			return "Rise! A Capsem hiding unknown powers.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CODE_SOMNIA_CAPSEM.get())) {
			return "Hmmm! This is a Capsem shrouded in mystery.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get())) {
			return "Kamen Rider! A Capsem containing the will to fight to protect the freedom and peace of humanity.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PUNISH_CAPSEM.get())) {
			return "Advance! A Capsem that demonstrates advanced power.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CODE_CAPSEM.get())) {
			// CODE_CAPSEM and CHARGE_CAPSEM are tested in separate branches but return identical
			// strings.
			return "Charge! A Capsem that stores energy.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CHARGE_CAPSEM.get())) {
			return "Charge! A Capsem that stores energy.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.LORD_BOOSTER.get())) {
			// LORD_BOOSTER reuses the booster message that the paired booster branch above also
			// returns.
			return "Booster! A Capsem that instantly boosts your power.";
		} else if (
		((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get())
		&& !(((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
				.copyTag().getString("phonetext")).equals("")) {
			// The custom item only lands here when its custom data holds a non-empty "phonetext"
			// string. CompoundTag.getString gives an empty string for an absent key, so a custom
			// item with no such entry, or with no custom data at all (CustomData.EMPTY), skips
			// this branch and reaches the unknown message. The tag is read twice, once for the
			// test and once for the returned text.
			return (((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
					.copyTag().getString("phonetext"));
		}
		// Reached for any unlisted item, an empty off hand, a non-living entity, and a custom item
		// without phonetext.
		return "Hmmm! This is a Unknown Capsem";
	}
}
