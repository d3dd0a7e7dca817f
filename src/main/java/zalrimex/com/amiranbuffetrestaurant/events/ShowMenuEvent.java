/*
 * Carries a screen choice from the Type enum plus a food type number; the one-argument constructor
 * leaves demandedFoodType at 0.
 */
package zalrimex.com.amiranbuffetrestaurant.events;

public class ShowMenuEvent {

    public enum Type {actionSheet,Restaurant,Takeaway,Cart,Checkout,Login,Register,UserActivation,UserProfile,LastOrders,Today}
    public Type demandedType = Type.actionSheet;
    public int demandedFoodType = 0;

    public ShowMenuEvent(Type type) {
        demandedType = type;
    }

    public ShowMenuEvent(Type type,int menuType) {
        demandedType = type;
        demandedFoodType = menuType;
    }

}
