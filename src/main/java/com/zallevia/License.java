package com.zallevia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
Represents a License descriptor.
<p>
Read from a simple XML-like License.xml file and verified against the
signature stored in that file.
*/

public class License extends Properties
{
    /**
     * Set only from the open() argument. The logging system property read in the constructor
     * changes the local parameter, not this field, so it turns on the property listing there but
     * not the contents logged by parseContents.
     */
    private boolean verbose;
    private String[] keyNames;
    private ArrayList errors;
    private String source;

    /**
    Opens a license.xml file, and verifies product code, and extracts custom
    parameters specified in keyNames.

    @param productCode - e.g. mps
    @param keyNames - array of custom license key names to extract, specific to
    each product - e.g. "requestTypesProcessed"
    @exception LicenseException - if license is not located, and, properly
    authorized.
    */

    public static License open(String productCode, String[] keyNames,
        boolean verbose) throws LicenseException
    {
        // Search order is each class path entry, then the working directory, then a system
        // resource, and the first hit wins. The file name is the product code followed by
        // License.xml, so product code mps looks for mpsLicense.xml.
        InputStream stream;

        String licensePath, filename;

        // check if License.xml present somewhere in the classpath
        filename = productCode + LICENSE_XML;

        licensePath = System.getProperty(PROPERTY_CLASS_PATH);
        String pathSeparator = System.getProperty(PROPERTY_PATH_SEPARATOR);
        String fileSeparator = System.getProperty(PROPERTY_FILE_SEPARATOR);

        File file = null;
        StringTokenizer st = new StringTokenizer(licensePath, pathSeparator);
        String locationPath = null;

        while (st.hasMoreTokens())
        {
            licensePath = (String)st.nextElement();

            locationPath = licensePath + fileSeparator + filename;

            if (verbose)
                logMessage("Checking for license in classpath:" + locationPath);

            file = new File(locationPath);

            if (file.exists())
            {
                break;
            }
            // Reset so that a path which does not exist is not taken for a hit once the loop ends.
            file = null;
        }

        if (file == null)
        { // check current execution path
            locationPath = DEFAULT_LOCATION_PATH + filename;
            file = new File(locationPath);

            if (verbose)
                logMessage("Checking for license in current working directory:" + locationPath);

            if (!file.exists())
            {
                file = null;
            }
        }

        if (file != null)
        { // try to open as file
            try
            {
                // The file can still fail to open here if it is removed or unreadable after the
                // exists() check.
                stream = new FileInputStream(file);
            }
            catch (FileNotFoundException fe)
            {
                throw new LicenseException(LICENSE_FILE + file + LICENSE_NOT_FOUND);
            }

            return new License(locationPath, stream, productCode, keyNames, verbose);
        }
        else
        { // try to open as resource
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            // Returns null when the system class loader sees no resource of that name.
            stream = loader.getSystemResourceAsStream(filename);
            if (stream == null)
            {
                throw new LicenseException(LICENSE_FILE + filename + LICENSE_ACTION);
            }
            return new License(RESOURCE_SCHEME + filename, stream, productCode, keyNames, verbose);
        }
    }

    /**
    Opens a license.xml file, and verifies product code, and extracts custom
    parameters specified in keyNames.

    @param code - mps
    @param keyNames - array of custom license key names to extract, specific to
    each product - e.g. "requestTypesProcessed"
    @exception LicenseException - if license is not located, and, properly
    authorized.
    */

    private License(String source, InputStream stream, String code,
        String[] keyNames, boolean verbose) throws LicenseException
    {
        // Order matters: the contents are parsed, then the signature is checked, then the product
        // code. The signature covers every entry except licenseSignature, so a product code that
        // no longer matches it fails as invalid before the product check runs.
        this.verbose = verbose;

        this.source = source;

        if (!verbose)
        { // check system to enable verbose
            String verboseValue = System.getProperty(PROPERTY_ENABLE_LOGGING);

            if (verboseValue != null && verboseValue.equals("true"))
            {
                verbose = true;
            }
        }

        this.keyNames = keyNames;

        errors = new ArrayList();

        try
        {
            // An IOException is rethrown as LicenseException carrying the source and the original
            // message.
            parseContents(stream);
        }
        catch (IOException e)
        {
            throw new LicenseException(
                LICENSE_FILE
                    + this.source
                    + LICENSE_IO_ERROR
                    + e.getMessage());
        }

        if (verbose)
        {
            list(new PrintStream(System.out));
        }

        // verify validation parameters
        String calculatedSignature = computeSignature(this);

        String licenseSignature = (String)get(LICENSE_SIGNATURE);

        // A missing licenseSignature entry is rejected the same way as a wrong one.
        if (licenseSignature == null || !licenseSignature.equals(calculatedSignature))
        {
            throw new LicenseException(LICENSE_FILE + this.source + LICENSE_UNVALIDATED);
        }
        // verify product
        String licenseProductCode = (String)get(LICENSE_PRODUCT_CODE);

        if (licenseProductCode == null || !licenseProductCode.equals(code))
        {
            throw new LicenseException(
                LICENSE_FILE
                    + this.source
                    + LICENSE_NOT_PRODUCT
                    + code);
        }
    }

    /**
    Adds license instruction error message.

    @index not used
    @message custom message, may contain placeholders %0 to %9
    */

    public void addError(int index, String message)
    {
        // The index is ignored. Messages are kept in call order, so the first call is retrieved
        // with index 0 and the second with 1.
        LicenseException e = new LicenseException(message);

        errors.add(e);
    }

    /**
    Look up the custom license instruction and throw the appropriate error
    message.

    @index index of Message previously loaded using addError()
    @args parameters to be set into message, position %0, %1, and so forth
    @exception LicenseException - throws license exception message
    */

    public void throwError(int index, String[] args) throws LicenseException
    {
        String message = null;

        // An index with no stored message returns without throwing, and the caller carries on.
        if (index < 0 || index >= errors.size())
            return;

        LicenseException e = (LicenseException)errors.get(index);

        message = e.getMessage();

        // replace %0, %1, ...
        if (args != null)
        {
            StringBuffer bb = new StringBuffer();
            char ch;
            int length = message.length();

            for (int x = 0; x < length; x++)
            {
                ch = message.charAt(x);

                // A % consumes the next character. A digit is replaced by that argument, a
                // non-digit is dropped along with it, and a digit past the end of args leaves
                // nothing. With args {x, y}, a%1b becomes ayb. A % as the last character makes
                // charAt throw StringIndexOutOfBoundsException.
                if (ch == '%')
                {
                    x++;
                    ch = message.charAt(x);

                    if (ch >= '0' && ch <= '9')
                    {
                        // 48 is '0', so '0'..'9' map to 0..9.
                        int subs = ch - 48;
                        if (subs < args.length)
                        {
                            bb.append(args[subs]);
                        }
                    }
                }
                else
                {
                    bb.append(ch);
                }
            }
            message = new String(bb);
        }
        // The stored exception is reused. Its message now holds the substituted text, so a later
        // call with the same index finds no placeholders left, and the stack trace is the one
        // recorded in addError.
        e.setMessage(message);
        throw e;
    }

    /**
    Returns specific key value in license file, based on its position, designated when
    "open" method was called.

    @index index of key name, specified in keyNames param of open()
    @return key value
    */

    public String getKeyValue(int index)
    {
        String value = null;

        // Out-of-range indexes and keys absent from the file both give null.
        if (index >= 0 && index < keyNames.length)
        {
            value = lookupValue(keyNames[index], false);
        }
        return value;
    }

    // this is the obfuscated lookup
    private String lookupValue(String key, boolean reverse)
    {
        String k;
        // With reverse set, key holds the hex-encoded entry name and is decoded before lookup.
        // getKeyValue always passes false.
        if (reverse)
        {
            k = hexDecode(key);
        }
        else
            k = key;

        return (String)get(k);
    }

    /**
	Returns the source name of the license file
	
	@return String attribute
	*/
	
	public String getSource()
	{
		return source;
	}
    /**
    Returns true if date provided is before today
    @param date in format yyyy-MM-dd
    @return boolean attribute
    */

    public boolean isBeforeToday(String date)
    {
        // The date parses to midnight local time, so today's own date already counts as before
        // today.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            return df.parse(date).before(new Date(System.currentTimeMillis()));
        }
        catch (ParseException e)
        {
            // an unparseable date is treated as being before today
            System.out.println(e);
            return true;
        }
    }

    /**
    Returns true if the hostname provided differs from the local hostname.
    Returns false if the local hostname cannot be determined.
    @param hostname specified in the license file
    @return boolean attribute
    */

    public boolean isOtherHost(String hostName)
    {
        String currentHost = getHostName2();

        // When the local host name cannot be resolved this reports false, as if the hosts matched.
        if (currentHost == null)
            return false;

        // Host names compare case-insensitively. hostName must not be null.
        if (!hostName.equalsIgnoreCase(currentHost))
        {
            return true;
        }
        return false;
    }

    /**
    @return the local hostname, or null if it cannot be determined
    */

    public static String getHostName2()
    {
        String hostname = null;
        try
        {
            // An UnknownHostException is swallowed and leaves null for the caller.
            hostname = InetAddress.getLocalHost().getHostName().toString();
        }
        catch (UnknownHostException e)
        {
        }
        
        return hostname;
    }

    // populate the name=value pairs based on xml file
    private void parseContents(InputStream stream) throws IOException
    {
        // The size comes from available() and a single read(), and the bytes are decoded with the
        // platform default charset.
        int length = stream.available();
        byte bb[] = new byte[length];

        stream.read(bb);

        String contents = new String(bb);

        if (verbose)
        {
            logMessage(BEGIN_LICENSE_CONTENTS + contents);
        }

        // Text between < and > becomes the tag name, and text outside becomes the value. At a
        // closing tag, the opening tag's name and the text after its > are stored when the depth
        // is above 1, so the root element itself is never stored. For <lic><a>mps</a></lic>, a
        // maps to mps; at </lic> the depth is 1 and nothing is stored. A repeated tag keeps its
        // last value, and attributes stay part of the name.
        int tagLevel = 0;
        char ch;

        String name = "";
        String value = "";

        boolean inTag = false;
        boolean endTag = false;
        boolean declaration = false;


        for (int x = 0; x < length; x++)
        {
            ch = contents.charAt(x);

            if (ch == '<')
            { // start of tag
                inTag = true;
                // Looks one character past the <, so the contents must not end with <.
                endTag = (contents.charAt(x + 1) == '/');
                if (endTag)
                {
                    if (tagLevel > 1) // record value
                        put(name, value);
                }
                // Tags starting with <! do not change the depth.
                declaration = (contents.charAt(x + 1) == '!');

                name = "";
            }
            else if (ch == '>')
            { // end tag
                if (!declaration)
                {
                    if (endTag)
                    { // end tag
                        tagLevel--;
                    }
                    else
                    { // begin tag
                        tagLevel++;
                    }
                }
                inTag = false;
                // The value restarts at every >, so text between tags is dropped, while text
                // inside an element is kept as is, spaces and line breaks included.
                value = "";
            }
            else if (inTag == true)
            { // build name of tag
                name += ch;
            }
            else
            { // not inTag, must be value
                value += ch;
            }
        }
    }

    /**
     * Keys are sorted so the result does not depend on their order in the file. Every key and
     * value except licenseSignature is concatenated, and the decimal String.hashCode of that text
     * is hex-encoded. A hash of -5 gives the text -5, encoded as 2D34: '-' is 2D XOR 0, and '5' is
     * 35 XOR 1 = 34.
     */
    protected static String computeSignature(Map propTable)
    { // compute the checksum, sort the map by key name

        // Sorting needs mutually comparable keys, and parseContents stores only Strings.
        TreeMap sortedMap = new TreeMap(propTable);

        String value;
        String keyName;
        String concatValues = "";

        Iterator iter = sortedMap.keySet().iterator();

        while (iter.hasNext())
        {
            keyName = (String)iter.next();

            if (keyName.equals(LICENSE_SIGNATURE))
                continue;

            value = (String)sortedMap.get(keyName);
            concatValues += keyName + value;
        }

        return hexEncodeXor("" + concatValues.hashCode(), false);
    }

    // ad-hock obfuscated hexcode algorithm, with rotating xor
    private static String hexEncodeXor(String value, boolean useWrapper)
    {
        // Null or empty input gives null, not an empty string.
        if (value == null || value.length() == 0)
            return null;

        int length = value.length();

        StringBuffer bb = new StringBuffer();

        byte test1, test2;
        char digit;

        for (int x = 0; x < length; x++)
        {
            // Each char is XORed with the square of its position and written as two uppercase hex
            // digits taken from its low 8 bits; higher bits are dropped. A hash text has at most
            // 11 chars (-2147483648), so x*x stays at or below 100.
            int newValue = value.charAt(x) ^ (x * x);

            test1 = (byte)((newValue & 240) >> 4);
            test2 = (byte)(newValue & 15);

            digit = (test1 >= 10) ? (char)(65 + test1 - 10) : (char)(48 + test1);
            bb.append(digit);

            digit = (test2 >= 10) ? (char)(65 + test2 - 10) : (char)(48 + test2);
            bb.append(digit);
        }
        String rethex = new String(bb);

        if (useWrapper)
        {
            // The wrapper form is a Java string literal followed by the plain text as a line
            // comment. It is also printed to standard output.
            rethex = "\"" + rethex + "\";" + " //" + value;
            System.out.println(rethex);
        }
        return rethex;
    }

    // ad-hock obfuscated hexcode algorithm
    private static String hexEncode(String value, boolean useWrapper)
    {
        if (value == null || value.length() == 0)
            return null;

        int length = value.length();

        StringBuffer bb = new StringBuffer();

        byte test1, test2;
        char digit;

        for (int x = 0; x < length; x++)
        {
            // Same as hexEncodeXor without the XOR. Only the low 8 bits of each char survive, so
            // hexDecode restores only chars up to 0xFF.
            int newValue = value.charAt(x);

            test1 = (byte)((newValue & 240) >> 4);
            test2 = (byte)(newValue & 15);

            digit = (test1 >= 10) ? (char)(65 + test1 - 10) : (char)(48 + test1);
            bb.append(digit);

            digit = (test2 >= 10) ? (char)(65 + test2 - 10) : (char)(48 + test2);
            bb.append(digit);
        }
        String rethex = new String(bb);

        if (useWrapper)
        {
            rethex = "\"" + rethex + "\";" + " //" + value;
            System.out.println(rethex);
        }

        return rethex;
    }

    // inverse algorithm of hexEncode
    private static String hexDecode(String value)
    {
        if (value == null || value.length() == 0)
            return null;

        int length = value.length();

        StringBuffer bb = new StringBuffer();

        // Input must be an even number of uppercase hex digits. An odd length makes charAt throw,
        // and lowercase letters decode to wrong values. For example, 41 gives the char with code
        // 65.
        for (int x = 0; x < length; x += 2)
        {
            char digit = value.charAt(x);

            int ch = (digit <= '9') ? (digit - 48) : ((digit - 65) + 10);

            ch = ch << 4;

            digit = value.charAt(x + 1);

            ch += (digit <= '9') ? (digit - 48) : ((digit - 65) + 10);
            bb.append((char)(ch));
        }

        return new String(bb);
    }

    private static void logMessage(String message)
    {
        System.out.println(message);
    }

    protected static String getVersion()
    {
        return VERSION;
    }

    private static final String RESOURCE_SCHEME = "Resource://";
    private static final String DEFAULT_LOCATION_PATH = "./";
    private static final String LICENSE_XML = "License.xml";
    private static final String PROPERTY_CLASS_PATH = "java.class.path";
    private static final String PROPERTY_PATH_SEPARATOR = "path.separator";
    private static final String PROPERTY_FILE_SEPARATOR = "file.separator";
    private static final String LICENSE_FILE = "License file ";
    private static final String LICENSE_NOT_FOUND = " not found";
    private static final String LICENSE_PRODUCT_CODE = "licenseProductCode";
    private static final String LICENSE_ACTION = " was not found as a file or resource";
    private static final String LICENSE_SIGNATURE = "licenseSignature";
    private static final String LICENSE_IO_ERROR = " IO Exception:";
    private static final String BEGIN_LICENSE_CONTENTS = "License contents:-\n";
    private static final String PROPERTY_ENABLE_LOGGING = "com.zallevia.licensing.licenselogging";
    private static final String VERSION = "1.00";
    private static final String LICENSE_UNVALIDATED = " is invalid";
    private static final String LICENSE_NOT_PRODUCT = " is not licensed for product code:";
}
