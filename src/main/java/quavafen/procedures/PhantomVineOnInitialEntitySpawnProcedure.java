/*
 * Starts the "summon" animation on a phantom vine entity when it first spawns; any other entity
 * type passed in is left untouched.
 */
package quavafen.procedures;

import quavafen.entity.PhantomVineEntity;

import net.minecraft.world.entity.Entity;

public class PhantomVineOnInitialEntitySpawnProcedure {
   public static void execute(Entity entity) {
      if (entity != null) {
         if (entity instanceof PhantomVineEntity) {
            PhantomVineEntity animatable = (PhantomVineEntity)entity;
            animatable.setAnimation("summon");
         }

      }
   }
}
