/*
 * Holds the menu title arrays, nine entries in name and five in subName, all public, static and
 * not final.
 */
package in.ixtazo.bluesense.navigation;

public class Constant {
    // Title array ////
    public static String name[] = new String[]{"Dashboard", "Device Management", "Reports", "Product",
            "Subscription", "Contact Us", "Privacy Policy", "Help & Support", "Logout"};

    public static String subName[] = new String[]{"Connected Devices", "Below Range Devices", "Heat View", "Local Devices",
            "Device Operations"};


}
