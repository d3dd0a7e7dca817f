/*
 * Callback interface with one method that takes no arguments.
 */
package zalrimex.com.amiranbuffetrestaurant.events;

public interface CartListEmptyDelegate {

    void cartListGotEmpty();

}
