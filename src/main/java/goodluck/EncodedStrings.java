/*
 * String constants, each built at class initialization by decoding a byte array with the platform
 * default charset. The combined and prefixed fields join a constant declared above them with more
 * decoded bytes. Java initializes static fields from top to bottom, so each base field is already
 * set when the fields that build on it are computed.
 */
package goodluck;

public class EncodedStrings {
    public static final String encodedA = new String(new byte[] {});
    public static final String encodedB = new String(new byte[] {});
    public static final String encodedC = new String(new byte[] {});
    public static final String encodedD = new String(new byte[] {});
    public static final String encodedE = new String(new byte[] {});
    public static final String encodedF = new String(new byte[] {});
    public static final String encodedG = new String(new byte[] {});
    public static final String encodedH = new String(new byte[] {});
    /**
     * combinedI, combinedJ and combinedK all begin with encodedH.
     */
    public static final String combinedI = encodedH + new String(new byte[] {});
    public static final String combinedJ = encodedH + new String(new byte[] {});
    public static final String combinedK = encodedH + new String(new byte[] {});
    public static final String prefixedL = encodedG + new String(new byte[] {});
    /**
     * prefixedM builds on prefixedL, which builds on encodedG, giving a chain of two joins.
     */
    public static final String prefixedM = prefixedL + new String(new byte[] {});
    public static final String expectedPrefix = new String(new byte[] {});
    public static final String supportEmail = new String(new byte[] {});
    public static final String supportAddress = new String(new byte[] {});
    public static final String emailAddress = new String(new byte[] {});
    public static final String emulatorHardware = new String(new byte[] {});
    public static final String firstEmulatorPattern = new String(new byte[] {});
    public static final String secondEmulatorPattern = new String(new byte[] {});
    public static final String thirdEmulatorPattern = new String(new byte[] {});
    public static final String storeUrlPrefix = new String(new byte[] {});
    public static final String apkUrlPrefix = new String(new byte[] {});
}
