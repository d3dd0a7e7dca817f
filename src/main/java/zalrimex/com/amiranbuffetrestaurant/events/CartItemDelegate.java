/*
 * Callback interface with two methods, each taking an item position.
 */
package zalrimex.com.amiranbuffetrestaurant.events;

public interface CartItemDelegate {

    void cartItemDidRemoved(int position);
    void cartItemDidChanged(int position);

}
