// Stand-in for the host: JEI's side; finds the mod's @JeiPlugin classes, calls their registration hooks and keeps what they register.
package host.jei;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class JeiHost {
	/** One ingredient information page (addIngredientInfo). */
	public record IngredientInfo(List<?> ingredients, IIngredientType<?> ingredientType, List<Component> description) {
	}

	/** A failure while loading or running a plugin. */
	public record PluginError(String plugin, String stage, Throwable error) {
	}

	private final String basePackage;
	private final List<IModPlugin> plugins = new ArrayList<>();
	private final List<PluginError> errors = new ArrayList<>();
	final JeiHelpersImpl helpers = new JeiHelpersImpl();
	final Map<Object, IIngredientSubtypeInterpreter<?>> subtypeInterpreters = new LinkedHashMap<>();
	final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
	final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
	final List<IngredientInfo> ingredientInfos = new ArrayList<>();
	final Map<RecipeType<?>, List<Object>> catalysts = new LinkedHashMap<>();
	private boolean ran;

	public JeiHost() {
		this("quavafen");
	}

	public JeiHost(String basePackage) {
		this.basePackage = basePackage;
	}

	/** Finds the plugins and runs every registration stage in JEI's order. Returns this for chaining. */
	public JeiHost run() {
		// Only five plugin stages run here, whereas JEI also calls ingredient, GUI-handler and
		// recipe-transfer registration hooks between them. A second call returns at once, so each
		// plugin's hooks run at most once per host.
		if (ran)
			return this;
		ran = true;
		if (plugins.isEmpty())
			plugins.addAll(findPlugins());
		SubtypeRegistrationImpl subtypes = new SubtypeRegistrationImpl(this);
		CategoryRegistrationImpl cats = new CategoryRegistrationImpl(this);
		RecipeRegistrationImpl recs = new RecipeRegistrationImpl(this);
		CatalystRegistrationImpl cata = new CatalystRegistrationImpl(this);
		forEachPlugin("registerItemSubtypes", p -> p.registerItemSubtypes(subtypes));
		forEachPlugin("registerCategories", p -> p.registerCategories(cats));
		forEachPlugin("registerRecipes", p -> p.registerRecipes(recs));
		forEachPlugin("registerRecipeCatalysts", p -> p.registerRecipeCatalysts(cata));
		// The runtime handed to plugins offers only the helpers; JEI's runtime also exposes its
		// recipe and ingredient managers.
		IJeiRuntime runtime = () -> helpers;
		forEachPlugin("onRuntimeAvailable", p -> p.onRuntimeAvailable(runtime));
		return this;
	}

	private interface PluginCall {
		void call(IModPlugin plugin) throws Exception;
	}

	private void forEachPlugin(String stage, PluginCall call) {
		for (IModPlugin plugin : plugins) {
			try {
				call.call(plugin);
			} catch (Throwable t) {
				// A failing hook is recorded in errors and the next plugin still runs, where JEI
				// logs the failure instead. With no client level, the cause is wrapped to say that
				// registration ran before a world was joined.
				if (Minecraft.getInstance().level == null)
					t = new IllegalStateException("no client level yet: JEI registers once the local player has joined a world (run after login)", t);
				errors.add(new PluginError(plugin.getClass().getName(), stage, t));
			}
		}
	}

	/** Scans the classpath for classes of the base package annotated with @JeiPlugin and instantiates them. */
	public List<IModPlugin> findPlugins() {
		List<IModPlugin> found = new ArrayList<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = JeiHost.class.getClassLoader();
		for (String name : scanClassNames(loader, basePackage)) {
			Class<?> cls;
			try {
				cls = Class.forName(name, false, loader);
			} catch (Throwable t) {
				continue;
			}
			if (!cls.isAnnotationPresent(JeiPlugin.class))
				continue;
			if (!IModPlugin.class.isAssignableFrom(cls)) {
				errors.add(new PluginError(name, "load", new IllegalStateException("@JeiPlugin class does not implement IModPlugin")));
				continue;
			}
			try {
				Constructor<?> ctor = cls.getDeclaredConstructor();
				ctor.setAccessible(true);
				found.add((IModPlugin) ctor.newInstance());
			} catch (Throwable t) {
				errors.add(new PluginError(name, "load", t));
			}
		}
		return found;
	}

	static List<String> scanClassNames(ClassLoader loader, String pkg) {
		String path = pkg.replace('.', '/');
		TreeSet<String> names = new TreeSet<>();
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					File dir = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
					walk(dir, pkg, names);
				} else if ("jar".equals(url.getProtocol())) {
					URLConnection conn = url.openConnection();
					if (conn instanceof JarURLConnection jarConn) {
						try (JarFile jar = jarConn.getJarFile()) {
							Enumeration<JarEntry> entries = jar.entries();
							while (entries.hasMoreElements()) {
								String e = entries.nextElement().getName();
								if (e.startsWith(path + "/") && e.endsWith(".class"))
									names.add(e.substring(0, e.length() - 6).replace('/', '.'));
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// nothing found
		}
		return new ArrayList<>(names);
	}

	private static void walk(File dir, String pkg, TreeSet<String> out) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				walk(f, pkg + "." + f.getName(), out);
			else if (f.getName().endsWith(".class"))
				out.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
		}
	}

	// ---- what was registered ----

	public List<IModPlugin> getPlugins() {
		return Collections.unmodifiableList(plugins);
	}

	public List<ResourceLocation> getPluginUids() {
		List<ResourceLocation> uids = new ArrayList<>();
		for (IModPlugin p : plugins)
			uids.add(p.getPluginUid());
		return uids;
	}

	public List<PluginError> getErrors() {
		return Collections.unmodifiableList(errors);
	}

	public IJeiHelpers getJeiHelpers() {
		return helpers;
	}

	public List<IRecipeCategory<?>> getCategories() {
		return new ArrayList<>(categories.values());
	}

	public IRecipeCategory<?> getCategory(ResourceLocation uid) {
		return categories.get(uid);
	}

	public Map<RecipeType<?>, List<Object>> getRecipes() {
		return Collections.unmodifiableMap(recipes);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getRecipes(RecipeType<T> type) {
		return (List<T>) recipes.getOrDefault(type, List.of());
	}

	public List<IngredientInfo> getIngredientInfos() {
		return Collections.unmodifiableList(ingredientInfos);
	}

	/** The information pages that list the given stack's item. */
	public List<IngredientInfo> getIngredientInfos(ItemStack stack) {
		List<IngredientInfo> out = new ArrayList<>();
		for (IngredientInfo info : ingredientInfos)
			for (Object o : info.ingredients())
				if (o instanceof ItemStack s && s.getItem() == stack.getItem()) {
					out.add(info);
					break;
				}
		return out;
	}

	public Map<Object, IIngredientSubtypeInterpreter<?>> getSubtypeInterpreters() {
		return Collections.unmodifiableMap(subtypeInterpreters);
	}

	/** The subtype id of a stack as JEI computes it (interpreter of its item, or "" when none). */
	@SuppressWarnings("unchecked")
	public String getSubtypeId(ItemStack stack, UidContext context) {
		IIngredientSubtypeInterpreter<ItemStack> interpreter = (IIngredientSubtypeInterpreter<ItemStack>) subtypeInterpreters.get(stack.getItem());
		return interpreter == null ? IIngredientSubtypeInterpreter.NONE : interpreter.apply(stack, context);
	}

	public Map<RecipeType<?>, List<Object>> getCatalysts() {
		return Collections.unmodifiableMap(catalysts);
	}

	/** Lays out one recipe with its category (setRecipe) and returns the slots it built. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<RecipeLayoutBuilderImpl.Slot> layout(IRecipeCategory category, Object recipe) {
		RecipeLayoutBuilderImpl builder = new RecipeLayoutBuilderImpl();
		category.setRecipe(builder, recipe, RecipeLayoutBuilderImpl.NO_FOCUS);
		return builder.getSlots();
	}

	/** Draws one recipe with its category (draw) into a recording GuiGraphics, which is returned. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public GuiGraphics draw(IRecipeCategory category, Object recipe) {
		List<RecipeLayoutBuilderImpl.Slot> slots = layout(category, recipe);
		GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
		IRecipeSlotsView view = () -> new ArrayList<IRecipeSlotView>(slots);
		category.draw(recipe, view, graphics, 0.0, 0.0);
		return graphics;
	}
}
