/*
 * Client-side render hook that trims the player model before each player render when the head slot
 * holds an item tagged zeztz:armor. It hides every model part, then restores the twelve head,
 * body, arm and leg parts and their outer layers to the visibility they had before. Only the
 * remaining parts, such as the cloak and ear parts, end up hidden.
 */
package quavafen.procedures;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Registered for the client distribution only, since the render event and the model classes exist
 * only there.
 */
@EventBusSubscriber(
   value = {Dist.CLIENT},
   modid = "kamen_rider_zeztz"
)
public class PlayerCapeDisableArmorProcedure {
   public static void execute(Entity entity) {
   }

   @SubscribeEvent
   public static void onPlayerRenderPre(RenderPlayerEvent.Pre event) {
      Entity entity = event.getEntity();
      if (entity != null) {
         // The tag key is built from "zeztz:armor" on every render and checked against the head
         // slot item; without a match the model is left as it is.
         if ((entity instanceof LivingEntity ? ((LivingEntity)entity).getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).is(ItemTags.create(ResourceLocation.parse("zeztz:armor")))) {
            // Hide everything else on the model while keeping the body parts' current visibility
            PlayerModel<?> model = (PlayerModel)event.getRenderer().getModel();
            // Each flag is saved before setAllVisible overwrites it, so a part that was already
            // hidden, for example a skin layer turned off, stays hidden after the restore.
            boolean headVis = model.head.visible;
            boolean hatVis = model.hat.visible;
            boolean bodyVis = model.body.visible;
            boolean jacketVis = model.jacket.visible;
            boolean rightArmVis = model.rightArm.visible;
            boolean rightSleeveVis = model.rightSleeve.visible;
            boolean leftArmVis = model.leftArm.visible;
            boolean leftSleeveVis = model.leftSleeve.visible;
            boolean rightLegVis = model.rightLeg.visible;
            boolean rightPantsVis = model.rightPants.visible;
            boolean leftLegVis = model.leftLeg.visible;
            boolean leftPantsVis = model.leftPants.visible;
            // After this call only the parts restored below come back; every other part the model
            // declares stays hidden for this render.
            model.setAllVisible(false);
            model.head.visible = headVis;
            model.hat.visible = hatVis;
            model.body.visible = bodyVis;
            model.jacket.visible = jacketVis;
            model.rightArm.visible = rightArmVis;
            model.rightSleeve.visible = rightSleeveVis;
            model.leftArm.visible = leftArmVis;
            model.leftSleeve.visible = leftSleeveVis;
            model.rightLeg.visible = rightLegVis;
            model.rightPants.visible = rightPantsVis;
            model.leftLeg.visible = leftLegVis;
            model.leftPants.visible = leftPantsVis;
         }

      }
   }
}
