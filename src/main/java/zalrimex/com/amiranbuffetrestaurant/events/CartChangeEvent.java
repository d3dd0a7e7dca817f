/*
 * An empty class with no fields, so an instance carries nothing beyond its type.
 */
package zalrimex.com.amiranbuffetrestaurant.events;

public class CartChangeEvent {
}
