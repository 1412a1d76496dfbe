/*
 * Holds the string keys used with preference storage, plus a set of static strings shared across
 * the app that start out null.
 */
package app.net.clothingapp.config;

public class PreferenceKeys
{
    /**
     * Each value is the literal key used for storage; changing one makes reads look under a
     * different key than earlier writes used.
     */
    public static String prefsNameKey = "pref.name";

    public static String providerIdKey = "providerId";
    public static String androidIdKey = "androidId";
    public static String cartCountKey = "cartCount";
    /**
     * WishListAdapter reads the user id under this key when it is constructed.
     */
    public static String userIdKey = "userId";
    public static String userNameKey = "userName";
    public static String addressIdKey = "addressId";
    public static String bookingTypeKey = "bookingType";

    public static String menuColorKey = "menuColor";
    public static String menuTextColorKey = "menuTextColor";
    public static String actionbarColorKey = "actionbarColor";
    public static String actionbarTextColorKey = "actionbarTextColor";
    public static String colorPrimaryKey = "colorPrimary";
    public static String colorPrimaryDarkKey = "colorPrimaryDark";
    public static String colorAccentKey = "colorAccent";
    public static String buttonColorKey = "buttonColor";
    public static String buttonTextColorKey = "buttonTextColor";
    public static String backgroundImageKey = "backgroundImage";
    public static String themeTypeKey = "themeType";

    /**
     * These have no initial value, so they read as null until some code assigns them. Being public
     * and static, one assignment is seen everywhere in the process.
     */
    public static String menuBgColor, menuTextColor, actionBarBgColor, actionBarTextColor, colorPrimary, colorPrimaryDark;
    public static String accentColor, buttonColor, buttonTextColor, images, imageColor;

}
