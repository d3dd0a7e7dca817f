/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package zalrimex.com.amiranbuffetrestaurant;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE="zalrimex.com.amiranbuffetrestaurant.permission.C2D_MESSAGE";
	}
}
