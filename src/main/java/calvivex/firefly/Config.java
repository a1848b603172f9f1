/*
 * Static state shared across screens; id, mobile and android_id stay null until MainMenu runs.
 */
package calvivex.firefly;

/**
 * Values that the screens share: the logged-in user, read by MainMenu from MyPref, and the work
 * category chosen in BookWorksheetGroup.
 */
public class Config {
    public static String id, mobile, android_id, work_category;
    /** Never null: the screens call contains on it. */
    public static String user_type = "";
}
