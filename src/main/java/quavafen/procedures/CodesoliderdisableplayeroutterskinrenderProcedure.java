/*
 * Hides the wearer's own skin parts under matching code soldier armour, just before each player is
 * rendered on the client, by switching visibility on the renderer's model.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(value = Dist.CLIENT, modid = "kamen_rider_zeztz")
public class CodesoliderdisableplayeroutterskinrenderProcedure {
	@SubscribeEvent
	public static void onPlayerRender(RenderPlayerEvent.Pre event) {
		Player player = event.getEntity();

		// Check what armor the player is wearing
		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		ItemStack chestplate = player.getItemBySlot(EquipmentSlot.CHEST);
		ItemStack leggings = player.getItemBySlot(EquipmentSlot.LEGS);
		ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);

		// Each slot counts only when it holds exactly that armour item.
		boolean hasHelmet = helmet.getItem() == QuavaFenModItems.CODE_SOLDIER_HELMET.get();
		boolean hasChestplate = chestplate.getItem() == QuavaFenModItems.CODE_SOLDIER_CHESTPLATE.get();
		boolean hasLeggings = leggings.getItem() == QuavaFenModItems.CODE_SOLDIER_LEGGINGS.get();
		boolean hasBoots = boots.getItem() == QuavaFenModItems.CODE_SOLDIER_BOOTS.get();

		// Get the player model
		PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) event.getRenderer().getModel();

		// Hide head if wearing helmet
		model.head.visible = !hasHelmet;
		// hat, jacket, sleeves and pants are the outer skin layers, hidden together with the parts
		// beneath them.
		model.hat.visible = !hasHelmet;

		// Hide torso and arms if wearing chestplate
		model.body.visible = !hasChestplate;
		model.jacket.visible = !hasChestplate;
		model.rightArm.visible = !hasChestplate;
		model.leftArm.visible = !hasChestplate;
		model.rightSleeve.visible = !hasChestplate;
		model.leftSleeve.visible = !hasChestplate;

		// Hide legs and pants if wearing leggings and boots
		model.rightLeg.visible = !hasLeggings || !hasBoots;
		model.leftLeg.visible = !hasLeggings || !hasBoots;
		model.rightPants.visible = !hasLeggings || !hasBoots;
		model.leftPants.visible = !hasLeggings || !hasBoots;
	}
}
