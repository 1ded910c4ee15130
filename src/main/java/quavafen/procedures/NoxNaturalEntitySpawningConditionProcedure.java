/*
 * Spawning-condition hook with an empty body: calling it has no effect.
 */
package quavafen.procedures;

public class NoxNaturalEntitySpawningConditionProcedure {
	public static void execute() {
	}
}
