// Stand-in for the host: the JEI helpers given to plugins, written from the mod's calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
	IGuiHelper getGuiHelper();
}
