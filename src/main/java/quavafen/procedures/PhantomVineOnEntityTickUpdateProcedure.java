/*
 * Counts a phantom vine's synced timer down by one on each tick and removes the entity on the
 * server once the timer reads zero.
 */
package quavafen.procedures;

import quavafen.entity.PhantomVineEntity;

import net.minecraft.world.entity.Entity;

public class PhantomVineOnEntityTickUpdateProcedure {
   public static void execute(Entity entity) {
      if (entity != null) {
         // A start value of 3 becomes 2, 1, then 0, and the entity is discarded on the fourth
         // tick; a negative start value never reaches zero here.
         if ((entity instanceof PhantomVineEntity _datEntI ? (Integer)_datEntI.getEntityData().get(PhantomVineEntity.DATA_timer) : 0) != 0) {
            if (entity instanceof PhantomVineEntity _datEntSetI) {
               _datEntSetI.getEntityData().set(PhantomVineEntity.DATA_timer, (entity instanceof PhantomVineEntity _datEntI ? (Integer)_datEntI.getEntityData().get(PhantomVineEntity.DATA_timer) : 0) - 1);
            }
         } else if (!entity.level().isClientSide()) {
            entity.discard();
         }

      }
   }
}
