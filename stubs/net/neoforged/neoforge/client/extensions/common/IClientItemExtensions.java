// Stand-in for the host: client-side item extensions (armour models, custom item renderer), looked up per item, written from the mod's calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
	IClientItemExtensions DEFAULT = new IClientItemExtensions() {
	};

	/** Returns the extensions the stack's item gives in its initializeClient, looked up once per item. */
	static IClientItemExtensions of(ItemStack stack) {
		return of(stack.getItem());
	}

	static IClientItemExtensions of(Item item) {
		IClientItemExtensions ext = Registry.BY_ITEM.get(item);
		if (ext != null)
			return ext;
		IClientItemExtensions[] found = new IClientItemExtensions[1];
		try {
			item.initializeClient(e -> found[0] = e);
		} catch (Throwable t) {
			found[0] = null;
		}
		ext = found[0] != null ? found[0] : DEFAULT;
		Registry.BY_ITEM.put(item, ext);
		return ext;
	}

	default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
		return original;
	}

	default Model getGenericArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
		HumanoidModel<?> replacement = getHumanoidArmorModel(livingEntity, itemStack, equipmentSlot, original);
		if (replacement != original) {
			copyModelProperties(original, replacement);
			return replacement;
		}
		return original;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void copyModelProperties(HumanoidModel original, HumanoidModel replacement) {
		original.copyPropertiesTo(replacement);
		replacement.head.visible = original.head.visible;
		replacement.hat.visible = original.hat.visible;
		replacement.body.visible = original.body.visible;
		replacement.rightArm.visible = original.rightArm.visible;
		replacement.leftArm.visible = original.leftArm.visible;
		replacement.rightLeg.visible = original.rightLeg.visible;
		replacement.leftLeg.visible = original.leftLeg.visible;
	}

	default BlockEntityWithoutLevelRenderer getCustomRenderer() {
		// This stub returns null by default, whereas NeoForge returns the game's shared
		// block-entity-without-level renderer from the item renderer.
		return null;
	}

	default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, net.minecraft.world.InteractionHand hand, ItemStack itemStack) {
		return null;
	}

	final class Registry {
		static final Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

		private Registry() {
		}
	}
}
