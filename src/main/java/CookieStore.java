/*
 * Keeps key/value pairs inside one browser cookie for an applet, reading and writing
 * document.cookie through the JavaScript bridge. The constructor loads the cookie at once.
 * loadCookies decodes the cookie value and parses it into a linked list of entries, and setValue
 * and getValue work on that list. saveCookies joins the entries, percent-encodes them and writes
 * the cookie back with an expiry date. The high-score helpers store one integer under the key
 * highScore and save on every set.
 */
import java.applet.Applet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import netscape.javascript.JSObject;

public class CookieStore
{

    public CookieStore(Applet applet1, String s)
    {
        applet = null;
        entries = null;
        cookieName = s;
        applet = applet1;
        loadCookies();
    }

    /**
     * Keeps ASCII letters and digits as they are and writes every other char as '%' plus lowercase
     * hex; for example ';' becomes %3b and '=' becomes %3d.
     */
    String encode(String s)
    {
        int i = s.length();
        String s1 = "";
        for(int j = 0; j < i; j++)
        {
            char c = s.charAt(j);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                s1 = new StringBuffer().append(s1).append(c).toString();
                continue;
            }
            String s2 = new StringBuffer().append(s1).append("%").toString();
            // Values below 16 are padded to two hex digits, so a tab (9) becomes %09.
            if(c < '\020')
                s2 = new StringBuffer().append(s2).append("0").toString();
            s2 = new StringBuffer().append(s2).append(Integer.toHexString(c)).toString();
            s1 = s2;
        }

        return s1;
    }

    /**
     * Turns each '%' and the two chars after it into one char, reading hex digits as 0-9 or
     * lowercase a-f as encode writes them; every other char passes through unchanged.
     */
    String decode(String s)
    {
        int i = s.length();
        String s1 = "";
        for(int j = 0; j < i; j++)
        {
            char c = s.charAt(j);
            if(c != '%')
            {
                s1 = new StringBuffer().append(s1).append(c).toString();
                continue;
            }
            // A '%' in the last two positions has no full pair after it, so decoding stops there
            // and drops the rest.
            if(j >= i - 2)
                break;
            char c1 = s.charAt(j + 1);
            char c2;
            if(c1 >= '0' && c1 <= '9')
                c2 = (char)(c1 - 48);
            else
                c2 = (char)((char)(c1 - 97) + 10);
            c1 = s.charAt(j + 2);
            char c3;
            if(c1 >= '0' && c1 <= '9')
                c3 = (char)(c1 - 48);
            else
                c3 = (char)((char)(c1 - 97) + 10);
            j += 2;
            // The high nibble comes first, so %3b gives 3*16 + 11 = 59, which is ';'.
            c = (char)((c2 << 4) + c3);
            s1 = new StringBuffer().append(s1).append(c).toString();
        }

        return s1;
    }

    /**
     * Finds "cookieName=" at the start of a cookie in document.cookie, ignoring case, and takes the
     * value up to the next ';'. Returns false if the name is absent or any browser call throws.
     */
    public boolean loadCookies()
    {
        String s;
        try
        {
            JSObject jsobject = JSObject.getWindow(applet);
            JSObject jsobject1 = (JSObject)jsobject.getMember("document");
            String s1 = jsobject1.getMember("cookie").toString();
            String s2 = new StringBuffer().append(cookieName).append("=").toString();
            int l = s2.length();
            int j = 0;
            // k is the last start index at which "name=" could still fit; a cookie string shorter
            // than the prefix cannot hold it.
            int k = s1.length() - l;
            if(k < 0)
                return false;
            int j1;
            for(j1 = 0; j1 < k; j1++)
            {
                String s3 = s1.substring(j1, j1 + l);
                // A match must start the string or follow a space or ';', so a cookie whose name
                // only ends with cookieName is not taken.
                if(s3.equalsIgnoreCase(s2) && (j1 == 0 || s1.charAt(j1 - 1) == ' ' || s1.charAt(j1 - 1) == ';'))
                {
                    j = j1 + l;
                    break;
                }
            }

            // If the scan ran all the way to k without a break, no match was found.
            if(j1 == k)
                return false;
            int k1 = s1.length();
            int l1;
            for(l1 = j; l1 < k1; l1++)
            {
                if(s1.charAt(l1) != ';')
                    continue;
                // k is reused here as the end index of the value.
                k = l1;
                break;
            }

            // the last cookie in document.cookie has no trailing ';'
            if(l1 == k1)
                k = k1;
            s = s1.substring(j, k);
            s = decode(s);
        }
        catch(Exception _ex)
        {
            return false;
        }
        // The in-memory list is dropped before parsing, so keys set in memory but absent from the
        // cookie are lost.
        entries = null;
        if(s == null)
            return true;
        // the decoded value holds "key=value;" pairs
        int i = s.length();
        // flag is true while a key is being read and false after its '='. A second '=' before the
        // next ';' makes the method return false, keeping only the pairs already stored. A final
        // pair without a closing ';' is not stored; for example, "a=1;b=2" keeps only a.
        boolean flag = true;
        String s4 = "";
        String s5 = "";
        for(int i1 = 0; i1 < i; i1++)
        {
            char c = s.charAt(i1);
            if(c == '=')
            {
                if(flag)
                    flag = false;
                else
                    return false;
                continue;
            }
            if(c == ';')
            {
                setValue(s4, s5);
                s5 = "";
                s4 = "";
                flag = true;
                continue;
            }
            if(flag)
                s4 = new StringBuffer().append(s4).append(c).toString();
            else
                s5 = new StringBuffer().append(s5).append(c).toString();
        }

        return true;
    }

    /**
     * Builds "key=value;" for each entry in list order and percent-encodes the whole string, so
     * its own '=' and ';' do not split the browser cookie. It then writes cookieName=<encoded>;
     * expires=<date>; and returns false if any browser call throws.
     */
    public boolean saveCookies()
    {
        try
        {
            JSObject jsobject = JSObject.getWindow(applet);
            JSObject jsobject1 = (JSObject)jsobject.getMember("document");
            String s = "";
            for(CookieEntry entry = entries; entry != null; entry = entry.next)
            {
                s = new StringBuffer().append(s).append(entry.key).append("=").append(entry.value).append(";").toString();
            }

            s = encode(s);
            Date date = new Date();
            // Locale.US keeps day and month names in English whatever the default locale is, and
            // the time zone has zero offset from GMT.
            DateFormat simpledateformat = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss z", Locale.US);
            simpledateformat.setTimeZone(new SimpleTimeZone(0, "London"));
            // The expiry is 0x1e13380 = 31,536,000 seconds (365 days) ahead, multiplied by 1000L
            // as a long to get milliseconds.
            date.setTime(System.currentTimeMillis() + 0x1e13380L * 1000L);
            String s1 = simpledateformat.format(date);
            jsobject1.setMember("cookie", new StringBuffer().append(cookieName).append("=").append(s).append("; expires=").append(s1).append(";").toString());
        }
        catch(Exception _ex)
        {
            return false;
        }
        return true;
    }

    public void setValue(String key, String value)
    {
        // When loadCookies meets a pair with no key, such as "=x;", the key is still the ""
        // literal it started as, so that pair is skipped here.
        if(key == "")
        {
            return;
        }
        // Keys match ignoring case. A new key is pushed on the front, so saveCookies writes the
        // newest keys first.
        CookieEntry entry = findEntry(key);
        if(entry == null)
        {
            entry = new CookieEntry();
            entry.key = key;
            entry.next = entries;
            entries = entry;
        }
        entry.value = value;
    }

    public String getValue(String key)
    {
        CookieEntry entry = findEntry(key);
        if(entry != null)
            return entry.value;
        else
            return null;
    }

    private CookieEntry findEntry(String key)
    {
        for(CookieEntry entry = entries; entry != null; entry = entry.next)
            if(key.equalsIgnoreCase(entry.key))
                return entry;

        return null;
    }

    /**
     * A missing or non-numeric value reads as 0, because parseInt's exception is caught.
     */
    public int getHighScore()
    {
        String s = getValue("highScore");
        try
        {
            if(s == null)
                return 0;
            else
                return Integer.parseInt(s);
        }
        catch(Exception _ex)
        {
            return 0;
        }
    }

    public void setHighScore(int i)
    {
        setValue("highScore", Integer.toString(i));
        // The result of the save is ignored, so if it fails the score is kept only in memory.
        saveCookies();
    }

    public Applet applet;
    public String cookieName;
    /**
     * Singly linked list of the keys and their values.
     */
    private CookieEntry entries;
}
