/*
 * Builds, on each login to a world, a client resource pack under the game directory in which one
 * item model gets an override for every capsem found under a "capsem" data path. onClientJoinWorld
 * waits about a second on a new thread, then queues generateModels on the client thread.
 * generateModels collects CapsemInfo entries from the client resource manager and, in
 * singleplayer, from the integrated server's, then compares a hash of them with the one saved in
 * the pack folder. A match only makes sure the pack is selected; otherwise it writes the main
 * model, one variant model per capsem, pack.mcmeta, a README and the new hash, then selects the
 * pack and reloads resources.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

// AUTO-GENERATES per-player model with ALL capsems
// Each player gets their own unique resource pack including their installed mods' capsems
@EventBusSubscriber(modid = "kamen_rider_zeztz", value = Dist.CLIENT)
public class CapsemModelGenerator
{
    /**
     * Returns at once; the scan itself happens later on the client thread.
     */
    @SubscribeEvent
    public static void onClientJoinWorld(ClientPlayerNetworkEvent.LoggingIn event) {
        System.out.println("[Capsem] Player joined world - scheduling model generation...");
        
        // Run in background thread after delay
        new Thread(() -> {
            try {
                // Only this wait runs on the new thread; everything that touches the game is
                // queued onto the client thread through execute.
                Thread.sleep(1000);
                
                Minecraft.getInstance().execute(() -> {
                    generateModels();
                });
            } catch (Exception e) {
                // Reached only if the sleep is interrupted or queuing throws; generateModels
                // catches its own exceptions when it later runs on the client thread.
                System.err.println("[Capsem] Error scheduling model generation:");
                e.printStackTrace();
            }
        }).start();
    }
    
    /**
     * Scans both resource managers and writes the pack only when the capsem set differs from the
     * last saved hash. An unchanged set just makes sure the pack is selected, with no file writes
     * and a reload only when the pack had to be selected.
     */
    private static void generateModels() {
        try {
            System.out.println("[Capsem] ========================================");
            System.out.println("[Capsem] Checking for capsem changes...");
            System.out.println("[Capsem] ========================================");
            
            Path minecraftDir = Minecraft.getInstance().gameDirectory.toPath();
            // The hash file sits inside the pack folder, so deleting the folder also forces a full
            // regeneration.
            Path hashFile = minecraftDir.resolve("resourcepacks/capsem_models/.capsem_hash");
            
            // Scan ALL sources
            List<CapsemInfo> capsems = new ArrayList<>();
            
            // 1. Client resources
            ResourceManager clientRM = Minecraft.getInstance().getResourceManager();
            System.out.println("[Capsem] Scanning client resources...");
            // Client resources are scanned first, so when an id appears in both sources the client
            // copy is kept and the datapack copy is skipped as a duplicate.
            loadCapsemsFromManager(clientRM, capsems, "Client Resources");
            
            // 2. Server datapacks (if in singleplayer)
            if (Minecraft.getInstance().getSingleplayerServer() != null) {
                System.out.println("[Capsem] Scanning server datapacks...");
                ResourceManager serverRM = Minecraft.getInstance().getSingleplayerServer().getResourceManager();
                loadCapsemsFromManager(serverRM, capsems, "Server Datapacks");
            } else {
                System.out.println("[Capsem] Not on integrated server - skipping datapack scan");
            }
            
            System.out.println("[Capsem] Found " + capsems.size() + " total capsems");
            
            // With nothing found, nothing is written and a pack left from an earlier run is
            // neither reselected nor reloaded here.
            if (capsems.isEmpty()) {
                System.out.println("[Capsem] WARNING: No capsems found! Make sure your JSON files have 'modelid' field.");
                return;
            }
            
            // Calculate hash of current capsems
            String currentHash = calculateCapsemsHash(capsems);
            
            // Check if regeneration needed
            boolean needsRegeneration = true;
            // A missing or unreadable hash file falls through to a full write, the same as a
            // changed hash.
            if (Files.exists(hashFile)) {
                try {
                    String savedHash = Files.readString(hashFile);
                    // Any change to an id, modelid, png or name, or a capsem added or removed,
                    // changes the hashed string and so, in practice, this value.
                    if (savedHash.equals(currentHash)) {
                        needsRegeneration = false;
                        System.out.println("[Capsem] ========================================");
                        System.out.println("[Capsem] No changes detected - pack already loaded");
                        System.out.println("[Capsem] ========================================");
                        
                        // The files on disk already match, so only the selection is checked and a
                        // resource reload is triggered only when the pack had to be selected.
                        ensurePackEnabled();
                        return;
                    }
                    System.out.println("[Capsem] Changes detected - regenerating models...");
                } catch (Exception e) {
                    // The read failure is swallowed and generation continues below as if the hash
                    // had changed.
                    System.out.println("[Capsem] Could not read hash file - regenerating...");
                }
            } else {
                System.out.println("[Capsem] No previous hash found - generating for first time...");
            }
            
            // Sort by ModelID
            capsems.sort((a, b) -> Integer.compare(a.cmd, b.cmd));
            
            // Generate model with all override cases
            JsonObject model = new JsonObject();
            // Overrides come out in ascending modelid order from the sort above; capsems without a
            // modelid sit at 0, and ties keep scan order because List.sort is stable.
            model.addProperty("parent", "item/generated");
            
            JsonObject textures = new JsonObject();
            // This base texture is what shows when the item's custom_model_data matches no
            // override.
            textures.addProperty("layer0", "kamen_rider_zeztz:item/custom_capsem");
            model.add("textures", textures);
            
            JsonArray overrides = new JsonArray();
            
            for (CapsemInfo capsem : capsems) {
                JsonObject override = new JsonObject();
                JsonObject predicate = new JsonObject();
                // For example a capsem with modelid 7, id "fire" and png "textures/fire" gets
                // predicate custom_model_data 7 pointing at kamen_rider_zeztz:item/capsem_fire.
                predicate.addProperty("custom_model_data", capsem.cmd);
                override.add("predicate", predicate);
                
                String modelName = parseModelName(capsem.png, capsem.id);
                override.addProperty("model", modelName);
                overrides.add(override);
                
                // Each variant file is written as the loop goes; if writing it fails, the error is
                // printed and the override is still added.
                createVariantModel(capsem.png, modelName);
                
                System.out.println("[Capsem] Registered: " + capsem.name + " (ModelID: " + capsem.cmd + " \u2192 " + modelName + ")");
            }
            
            model.add("overrides", overrides);
            
            // Write main model
            Path modelPath = minecraftDir.resolve("resourcepacks/capsem_models/assets/kamen_rider_zeztz/models/item/custom_capsem.json");
            
            System.out.println("[Capsem] Creating resource pack at: " + minecraftDir.resolve("resourcepacks/capsem_models/"));
            
            // Creates the assets/kamen_rider_zeztz/models/item tree and with it the pack root that
            // pack.mcmeta and the README are written into.
            Files.createDirectories(modelPath.getParent());
            
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Overwrites any earlier main model; variant files written for capsems that no longer
            // exist stay on disk.
            try (FileWriter writer = new FileWriter(modelPath.toFile())) {
                gson.toJson(model, writer);
                System.out.println("[Capsem] \u2713 Wrote main model file");
            }
            
            // pack.mcmeta and the README are rewritten on each regeneration; their own failures
            // are printed inside and do not stop the hash from being saved.
            createPackMeta(minecraftDir);
            System.out.println("[Capsem] \u2713 Wrote pack.mcmeta");
            
            createReadme(capsems.size(), minecraftDir);
            System.out.println("[Capsem] \u2713 Wrote README.txt");
            
            // Save hash
            try {
                // The hash is saved only after the pack files are written; if saving fails, the
                // next login regenerates again.
                Files.createDirectories(hashFile.getParent());
                Files.writeString(hashFile, currentHash);
                System.out.println("[Capsem] \u2713 Saved capsem hash");
            } catch (Exception e) {
                System.err.println("[Capsem] Could not save hash file:");
                e.printStackTrace();
            }
            
            System.out.println("[Capsem] ========================================");
            System.out.println("[Capsem] Generated model with " + capsems.size() + " variants");
            System.out.println("[Capsem] Model saved to: " + modelPath.toAbsolutePath());
            System.out.println("[Capsem] ========================================");
            
            // Auto-enable and reload
            ensurePackEnabledAndReload();
            
        } catch (Exception e) {
            // Any failure before the hash is saved leaves the old hash on disk, so the next login
            // compares against it and regenerates.
            System.err.println("[Capsem] Error generating model:");
            e.printStackTrace();
        }
    }
    
    /**
     * Rescans the pack folders so the generated pack's id can be found, then adds it to the
     * selection and reloads resources only when it is missing.
     */
    private static void ensurePackEnabled() {
        try {
            PackRepository packRepository = Minecraft.getInstance().getResourcePackRepository();
            String packName = "file/capsem_models";
            
            // The repository is rescanned first so the folder's pack id is known when it is added
            // to the selection.
            packRepository.reload();
            
            // A mutable copy of the selected ids, handed back whole to setSelected.
            ArrayList<String> selectedPacks = new ArrayList<>(packRepository.getSelectedIds());
            
            if (!selectedPacks.contains(packName)) {
                selectedPacks.add(packName);
                packRepository.setSelected(selectedPacks);
                // When the pack was already selected nothing is reloaded on this path, which
                // relies on the files on disk already matching the current capsems.
                Minecraft.getInstance().reloadResourcePacks();
                System.out.println("[Capsem] \u2713 Resource pack enabled!");
            } else {
                System.out.println("[Capsem] Resource pack already enabled");
            }
        } catch (Exception e) {
            System.err.println("[Capsem] Could not enable resource pack:");
            e.printStackTrace();
        }
    }
    
    /**
     * Used after files were rewritten; unlike ensurePackEnabled it always reloads resources,
     * because the pack's contents changed even when it was already selected.
     */
    private static void ensurePackEnabledAndReload() {
        try {
            PackRepository packRepository = Minecraft.getInstance().getResourcePackRepository();
            String packName = "file/capsem_models";
            
            packRepository.reload();
            
            ArrayList<String> selectedPacks = new ArrayList<>(packRepository.getSelectedIds());
            boolean wasAdded = false;
            
            if (!selectedPacks.contains(packName)) {
                selectedPacks.add(packName);
                wasAdded = true;
            }
            
            // Written back even when unchanged; the reload that follows is what makes the newly
            // written model files take effect.
            packRepository.setSelected(selectedPacks);
            
            if (wasAdded) {
                System.out.println("[Capsem] \u2713 Resource pack auto-enabled!");
            }
            
            System.out.println("[Capsem] ========================================");
            System.out.println("[Capsem] Triggering resource reload...");
            System.out.println("[Capsem] This may take a moment...");
            System.out.println("[Capsem] ========================================");
            
            // Runs on the client thread, since generateModels was queued there.
            Minecraft.getInstance().reloadResourcePacks();
            
            System.out.println("[Capsem] ========================================");
            System.out.println("[Capsem] Resource pack loaded successfully!");
            System.out.println("[Capsem] Capsem textures should now be visible");
            System.out.println("[Capsem] ========================================");
            
        } catch (Exception e) {
            System.err.println("[Capsem] Error during pack enable/reload:");
            e.printStackTrace();
            System.out.println("[Capsem] ========================================");
            System.out.println("[Capsem] Auto-reload failed - Press F3+T manually");
            System.out.println("[Capsem] ========================================");
        }
    }
    
    /**
     * Walks every pack in the given manager and feeds each file under data/<namespace>/capsem to a
     * local collector, which parses it and appends new entries to the shared capsems list.
     */
    private static void loadCapsemsFromManager(ResourceManager resourceManager, List<CapsemInfo> capsems, String source) {
        class Output implements PackResources.ResourceOutput {
            /**
             * Counts every file offered, including unparseable, incomplete and duplicate ones, so
             * the printed summary can exceed the number actually loaded.
             */
            int found = 0;
            
            @Override
            public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
                try {
                    found++;
                    System.out.println("[Capsem] Reading: " + resourceLocation);
                    
                    JsonObject json;
                    try (InputStream in = ioSupplier.get()) {
                        // A file whose root is not a JSON object throws here and is reported by
                        // the catch below, leaving the list unchanged.
                        json = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
                    }
                    
                    if (json.has("png") && json.has("name") && json.has("id")) {
                        String id = json.get("id").getAsString();
                        
                        // Linear scan of the whole list for each file; the first entry seen for an
                        // id wins, across packs and across both managers, since the same list is
                        // passed in.
                        boolean exists = capsems.stream().anyMatch(c -> c.id.equals(id));
                        if (!exists) {
                            CapsemInfo info = new CapsemInfo();
                            info.id = id;
                            info.name = json.get("name").getAsString();
                            info.png = json.get("png").getAsString();
                            // A missing modelid becomes 0, so several such capsems share the
                            // predicate value 0.
                            info.cmd = json.has("modelid") ? json.get("modelid").getAsInt() : 0;
                            capsems.add(info);
                            System.out.println("[Capsem]   \u2713 Loaded: " + info.name + " (ModelID: " + info.cmd + ")");
                        } else {
                            System.out.println("[Capsem]   \u2298 Duplicate ID, skipped: " + id);
                        }
                    } else {
                        System.out.println("[Capsem]   \u2717 Missing required fields (needs: id, name, png)");
                    }
                } catch (Exception e) {
                    System.err.println("[Capsem]   \u2717 Error parsing capsem:");
                    e.printStackTrace();
                }
            }
        }
        
        Output output = new Output();
        // One collector is shared by all packs, so found accumulates the total for this manager.
        resourceManager.listPacks().forEach(resource -> {
            // SERVER_DATA is passed for both managers, so files are read from each pack's data
            // folder even when the manager holds client resources.
            for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
                resource.listResources(PackType.SERVER_DATA, namespace, "capsem", output);
            }
        });
        
        System.out.println("[Capsem] " + source + ": Found " + output.found + " capsem file(s)");
    }
    
    /**
     * Keeps only the namespace of png and drops its path; for example png "mymod:item/fire" with
     * id "fire" gives "mymod:item/capsem_fire", and a png without a colon gives the
     * kamen_rider_zeztz namespace.
     */
    private static String parseModelName(String png, String id) {
        if (png.contains(":")) {
            String[] parts = png.split(":");
            String namespace = parts[0];
            return namespace + ":item/capsem_" + id;
        }
        return "kamen_rider_zeztz:item/capsem_" + id;
    }
    
    /**
     * Writes one item model whose only texture is the capsem's png, qualified with
     * kamen_rider_zeztz when it has no namespace.
     */
    private static void createVariantModel(String png, String modelName) {
        try {
            String texturePath = png;
            if (!texturePath.contains(":")) {
                texturePath = "kamen_rider_zeztz:" + texturePath;
            }
            
            JsonObject variantModel = new JsonObject();
            variantModel.addProperty("parent", "item/generated");
            
            JsonObject textures = new JsonObject();
            textures.addProperty("layer0", texturePath);
            variantModel.add("textures", textures);
            
            String[] parts = modelName.split(":");
            String namespace = parts[0];
            // For "mymod:item/capsem_fire" this gives namespace "mymod" and file name
            // "capsem_fire", so the file is assets/mymod/models/item/capsem_fire.json.
            String modelPath = parts[1].replace("item/", "");
            
            Path minecraftDir = Minecraft.getInstance().gameDirectory.toPath();
            Path assetsDir = minecraftDir.resolve("resourcepacks/capsem_models/assets").toAbsolutePath().normalize();
            Path path = assetsDir.resolve(namespace + "/models/item/" + modelPath + ".json").normalize();
            // After normalizing, a namespace or id containing ".." segments that would lead
            // outside the assets folder is skipped and no variant file is written for it.
            if (!path.startsWith(assetsDir)) {
                System.err.println("[Capsem] Skipping model outside resource pack folder: " + modelName);
                return;
            }
            Files.createDirectories(path.getParent());
            
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try (FileWriter writer = new FileWriter(path.toFile())) {
                gson.toJson(variantModel, writer);
            }
        } catch (Exception e) {
            // Errors are only printed; the caller still references this model in its override.
            e.printStackTrace();
        }
    }
    
    /**
     * The pack finder in CapsemPackAutoEnabler reads this metadata when it creates the pack from
     * the folder.
     */
    private static void createPackMeta(Path minecraftDir) {
        try {
            Path metaPath = minecraftDir.resolve("resourcepacks/capsem_models/pack.mcmeta");
            Files.createDirectories(metaPath.getParent());
            
            JsonObject meta = new JsonObject();
            JsonObject pack = new JsonObject();
            pack.addProperty("pack_format", 15);
            pack.addProperty("description", "Auto-generated Capsem Models (Per-Player)");
            meta.add("pack", pack);
            
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try (FileWriter writer = new FileWriter(metaPath.toFile())) {
                gson.toJson(meta, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void createReadme(int count, Path minecraftDir) {
        try {
            Path readmePath = minecraftDir.resolve("resourcepacks/capsem_models/README.txt");
            String readme = "==============================================\n" +
                    "   CAPSEM MODELS - AUTO-GENERATED (CLIENT)\n" +
                    "==============================================\n\n" +
                    "This resource pack contains " + count + " capsem models.\n\n" +
                    "Generated: " + new Date() + "\n\n" +
                    "This pack is automatically generated when you join a world.\n" +
                    "It includes all capsems from the mod and server datapacks.\n\n" +
                    "The pack auto-enables and reloads automatically.\n" +
                    "If textures don't appear, press F3+T to reload manually.\n\n" +
                    "This pack is unique to YOUR client installation.\n";
            
            // Overwrites any earlier README; getBytes uses the platform's default charset.
            Files.write(readmePath, readme.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds "id|modelid|png|name||" for every capsem in id order, so the result does not depend
     * on scan order, and returns the string's hashCode as decimal text.
     */
    private static String calculateCapsemsHash(List<CapsemInfo> capsems) {
        StringBuilder data = new StringBuilder();
        
        capsems.stream()
            .sorted((a, b) -> a.id.compareTo(b.id))
            .forEach(capsem -> {
                data.append(capsem.id).append("|");
                data.append(capsem.cmd).append("|");
                data.append(capsem.png).append("|");
                data.append(capsem.name).append("||");
            });
        
        return String.valueOf(data.toString().hashCode());
    }
    
    /**
     * One parsed capsem file; cmd holds the modelid value used as the custom_model_data predicate.
     */
    static class CapsemInfo {
        String id;
        String name;
        String png;
        int cmd;
    }
}
