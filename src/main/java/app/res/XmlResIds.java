package app.res;

// Static vocabulary of XML resource ids.
public abstract class XmlResIds {

    /**
     * These fields are not final, so any code can reassign these ids at runtime.
     */
    public static int general_preferences = 2132017153;
    public static int network_security_config = 2132017154;
}
