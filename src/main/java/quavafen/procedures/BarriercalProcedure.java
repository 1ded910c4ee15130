/*
 * Traps the entity the caller is looking at inside a temporary hollow box of barrier blocks. It
 * picks the nearest entity whose slightly enlarged bounding box the 20-block look ray crosses. It
 * then builds the box around that entity's block position and clears the blocks again after 80
 * ticks.
 */
package quavafen.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BarriercalProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null) return;

        // 1. 지형 차폐 없는 레이캐스팅 (Manual Entity RayTrace)
        double _range = 20.0;
        Vec3 _lookVec = entity.getLookAngle();
        Vec3 _startVec = entity.getEyePosition(1.0F);
        Vec3 _endVec = _startVec.add(_lookVec.x * _range, _lookVec.y * _range, _lookVec.z * _range);
        Entity _targetEntity = null;

        // 레이캐스트 범위 내에 있는 모든 개체를 가져옴
        List<Entity> _entities = world.getEntitiesOfClass(Entity.class, entity.getBoundingBox().expandTowards(_lookVec.scale(_range)).inflate(1.0), e -> e != entity && !e.isSpectator());
        // Starting from the squared range, 400, means a hit must be closer than 20 blocks to win,
        // and squared distances avoid square roots.
        double _minDist = _range * _range;

        for (Entity _ent : _entities) {
            // Each candidate's hit area is widened by 0.3 on every side before the ray is clipped
            // against it.
            AABB _aabb = _ent.getBoundingBox().inflate(0.3);
            Optional<Vec3> _clip = _aabb.clip(_startVec, _endVec);
            if (_clip.isPresent()) {
                double _dist = _startVec.distanceToSqr(_clip.get());
                // Strict less-than keeps the first entity found when two hits are equally close.
                if (_dist < _minDist) {
                    _minDist = _dist;
                    _targetEntity = _ent;
                }
            }
        }

        if (_targetEntity != null) {
            BlockPos _center = _targetEntity.blockPosition();
            List<BlockPos> _placedBlocks = new ArrayList<>();

            // Each axis spans six cells, for example x from -3 to 2, so the box is 6x6x6 with the
            // target's cell inside it; a target at (10, 64, 10) gets a box covering x and z 7 to
            // 12 and y 63 to 68.
            int minX = -3, maxX = 2;
            int minZ = -3, maxZ = 2;
            int minY = -1, maxY = 4;

            // 중앙을 뺀 6x6x6 직육면체 테두리 생성
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        // A cell is on the shell when any coordinate sits at a bound: 216 cells
                        // minus the 4x4x4 interior gives 152.
                        boolean isBorder = (x == minX || x == maxX || z == minZ || z == maxZ || y == minY || y == maxY);

                        if (isBorder) {
                            BlockPos _posToPlace = _center.offset(x, y, z);
                            // Only replaceable cells, such as air, are filled, so existing solid
                            // blocks are kept.
                            if (world.getBlockState(_posToPlace).canBeReplaced()) {
                                // Flag 3 both notifies neighbouring blocks and sends the change to
                                // clients.
                                world.setBlock(_posToPlace, QuavaFenModBlocks.BARRIER_BLOCKS.get().defaultBlockState(), 3);
                                world.scheduleTick(_posToPlace, QuavaFenModBlocks.BARRIER_BLOCKS.get(), 80); // 틱 예약으로 4초 후 삭제
                                // Immutable copies are stored because the list is read later by
                                // the delayed cleanup.
                                _placedBlocks.add(_posToPlace.immutable());
                            }
                        }
                    }
                }
            }

            if (!_placedBlocks.isEmpty()) {
                // After 80 server ticks each recorded cell is cleared again, but only if it still
                // holds a barrier block, so anything placed there in the meantime is left alone.
                QuavaFenMod.queueServerWork(80, () -> {
                    for (BlockPos _p : _placedBlocks) {
                        if (world.getBlockState(_p).getBlock() == QuavaFenModBlocks.BARRIER_BLOCKS.get()) {
                            world.setBlock(_p, Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                });
            }
        }
    }
}
