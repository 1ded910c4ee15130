/*
 * Registers, on the mod event bus, a repository source that offers the folder
 * resourcepacks/capsem_models as a client resource pack with id file/capsem_models, the same id
 * CapsemModelGenerator adds to the selection. The folder is checked once when the event fires, and
 * if it does not exist yet no source is added for that event. The pack is built from the folder's
 * pack.mcmeta and marked required at the top of the list.
 */
package quavafen.procedures;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.MOD)
public class CapsemPackAutoEnabler
{
    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        
        try {
            // Path to the resource pack folder
            Path packPath = Paths.get("resourcepacks/capsem_models");
            File packFolder = packPath.toFile();
            
            // Existence is checked only here and not inside the repository source, so a folder
            // created later in the session is not offered by this registration.
            if (!packFolder.exists()) {
                System.out.println("[Capsem] Resource pack folder not found yet, will be available after first server start");
                return;
            }
            
            // Create a pack source for our folder
            event.addRepositorySource(packConsumer -> {
                // Create pack location info
                var locationInfo = new PackLocationInfo(
                    "file/capsem_models",
                    Component.literal("Capsem Models (Auto-Generated)"),
                    PackSource.DEFAULT,
                    Optional.empty()
                );
                
                // Create pack resources supplier
                var resourcesSupplier = new Pack.ResourcesSupplier() {
                    @Override
                    public PackResources openPrimary(PackLocationInfo info) {
                        // Opens the folder directly; openFull ignores the metadata and returns the
                        // same resources.
                        return new PathPackResources(info, packPath);
                    }
                    
                    @Override
                    public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
                        return openPrimary(info);
                    }
                };
                
                // Create pack selection config (this automatically enables it!)
                var selectionConfig = new PackSelectionConfig(
                    true,  // required = true (forces it to be enabled)
                    Pack.Position.TOP,  // position = on top
                    false  // fixedPosition = false (allows reordering)
                );
                
                // Create the actual pack
                var pack = Pack.readMetaAndCreate(
                    locationInfo,
                    resourcesSupplier,
                    PackType.CLIENT_RESOURCES,
                    selectionConfig
                );
                
                // readMetaAndCreate yields null when the folder's metadata cannot be read, for
                // example before pack.mcmeta exists, and the pack is then not offered.
                if (pack != null) {
                    packConsumer.accept(pack);
                    System.out.println("[Capsem] Auto-enabled capsem_models resource pack!");
                }
            });
            
        } catch (Exception e) {
            System.err.println("[Capsem] Error auto-enabling resource pack:");
            e.printStackTrace();
        }
    }
}
