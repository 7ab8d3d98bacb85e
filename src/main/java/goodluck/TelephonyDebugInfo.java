/*
 * Builds a debugging text report. It lists the default SIM operator code and name, then the
 * methods reflection finds on the telephony manager class, the default SmsManager class and a
 * class loaded by name. Each class section prints its own declared methods and then walks up the
 * superclass chain printing public methods until it reaches Object. Each section has its own try,
 * so a failure prints Not available! and the report continues with the next section.
 */
package goodluck;

import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyDebugInfo
{
    /**
     * Name of the class for the third section, turned into a String with the platform default
     * charset when the class loads.
     */
    private static final String lookupClassName = new String(new byte[] {
            99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 105, 110, 116, 101, 114, 110, 97, 108, 46,
            116, 101, 108, 101, 112, 104, 111, 110, 121, 46, 73, 83, 109, 115, 36, 83, 116, 117, 98
        });
                
    private static final void appendAllMembers(StringBuilder infoText, Class<?> inspectedClass)
    {
        infoText.append(" => DECLARED\n\n");
        appendDeclaredMethods(infoText, inspectedClass);
        infoText.append(" => OTHERS\n\n");
        // getMethods already includes inherited public methods, and the recursion adds each
        // superclass again, so one method can be printed several times.
        appendPublicMethods(infoText, inspectedClass);
    }
    
    
    private static final void appendDeclaredMethods(StringBuilder infoText, Class<?> inspectedClass)
    {
        // Stops at null or Object, which ends the recursion. An interface's superclass is null, so
        // a walk starting from an interface stops after it.
        if(inspectedClass != null && inspectedClass != Object.class) {
            infoText.append("Browsing ").append(inspectedClass.getCanonicalName()).append("\n");
            for(Method method : inspectedClass.getDeclaredMethods()) {
                infoText.append(method.toGenericString()).append("\n\n");
            }
            infoText.append("\n\n");
            // Only the starting class has its non-public methods listed; superclasses show public
            // methods only.
            appendPublicMethods(infoText, inspectedClass.getSuperclass());
        }
    }
    
    
    private static final void appendPublicMethods(StringBuilder infoText, Class<?> inspectedClass)
    {
        if(inspectedClass != null && inspectedClass != Object.class) {
            infoText.append("Browsing ").append(inspectedClass.getCanonicalName()).append("\n");
            for(Method method : inspectedClass.getMethods()) {
                infoText.append(method.toGenericString()).append("\n\n");
            }
            infoText.append("\n\n");
            appendPublicMethods(infoText, inspectedClass.getSuperclass());
        }
    }
    
    
    public static final String describeTelephony()
    {
        StringBuilder infoText = new StringBuilder();
        TelephonyManager telephonyManager = SystemServices.getTelephonyManager();
        
        infoText.append("----- Default SIM -----\n");
        // These calls sit outside any try, so a failure here is not caught by describeTelephony.
        infoText.append("SimOperator: ").append(telephonyManager.getSimOperator()).append("\n");
        infoText.append("SimOperatorName: ").append(telephonyManager.getSimOperatorName()).append("\n");
        try {
            infoText.append("\n\n----- TELMGR methods -----\n");
            appendAllMembers(infoText, telephonyManager.getClass());
        } catch(Throwable tw) {
            infoText.append("Not available!");
        }
        try {
            infoText.append("\n\n----- SMSMGR methods -----\n");
            appendAllMembers(infoText, SmsManager.getDefault().getClass());
        } catch(Throwable tw) {
            infoText.append("Not available!");
        }
        try {
            infoText.append("\n\n----- ISMS methods -----\n");
            // If Class.forName cannot load the class, this section reads Not available!.
            appendAllMembers(infoText, Class.forName(lookupClassName));
        } catch(Throwable tw) {
            infoText.append("Not available!");
        }
        
        return infoText.toString();
    }
    
}
