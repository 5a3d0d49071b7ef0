/*
 * Exposes the package-qualified C2D_MESSAGE permission name as a compile-time string constant.
 */
package galvelor.notifications;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "ru.elsavan.TinyPlanets.permission.C2D_MESSAGE";
	}
}
