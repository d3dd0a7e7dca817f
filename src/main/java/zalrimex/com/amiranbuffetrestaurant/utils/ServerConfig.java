package zalrimex.com.amiranbuffetrestaurant.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the restaurant's server. Its base address is the "restaurant.server" setting, this
 * machine when unset; GET methods go to get?GMethod=..., POST methods to post with MT=....
 */
public class ServerConfig {

    public static final String SERVER = System.getProperty("restaurant.server", "http://localhost:8080/");
    public static final String POST = SERVER + "post";

    public enum MT {login, info, addMember, confirmMember, resendKey, addOrder, lastOrders, subOrders}

    public enum GMethod {menuSections, menuSectionFoods, offers, gallery, slideShow, contact, latlng, about, sendAppId}

    /**
     * A new map holding the POST method's name; callers put their own fields on top.
     */
    public static HashMap<String, String> POST_DATA(MT method) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("MT", method.toString());
        return postData;
    }

    public static String URL(GMethod method) {
        return URL(method, new HashMap<String, String>());
    }

    public static String URL(GMethod method, HashMap<String, String> args) {
        StringBuilder url = new StringBuilder(SERVER).append("get?GMethod=").append(method);
        for (Map.Entry<String, String> arg : args.entrySet())
            url.append('&').append(Uri.encode(arg.getKey())).append('=').append(Uri.encode(arg.getValue()));
        return url.toString();
    }
}
