// Stand-in for the host: the JEI runtime handed to plugins (nothing is shown), written from the mod's calls.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
	IJeiHelpers getJeiHelpers();
}
