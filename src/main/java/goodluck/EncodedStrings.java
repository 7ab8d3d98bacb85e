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
    public static final String combinedI = encodedH + new String(new byte[] {});
    public static final String combinedJ = encodedH + new String(new byte[] {});
    public static final String combinedK = encodedH + new String(new byte[] {});
    public static final String prefixedL = encodedG + new String(new byte[] {});
    public static final String prefixedM = prefixedL + new String(new byte[] {});
}
