/*
 * Wraps one ManifestReader operation as a PrivilegedExceptionAction. The integer code picks the
 * operation in run, and the constructor used supplies the single argument that operation needs.
 * Codes 0 to 14 map to reader methods: those with an int result return it boxed as Integer, and
 * those with no result return null.
 */
package org.synebex.plugin;

import java.io.File;
import java.io.InputStream;
import java.security.PrivilegedExceptionAction;

class PrivilegedCallAction implements PrivilegedExceptionAction
{
    private int action = 0;
    private ManifestReader target = null;
    private InputStream is = null;
    private String path = null;
    private int count = 0;
    private File dir = null;
    private ClassLoader loader = null;
    private Object envFile = null;

    public PrivilegedCallAction(int action, ManifestReader target) {
        this.action = action;
        this.target = target;
    }
    public PrivilegedCallAction(int action, ManifestReader target, InputStream is) {
        this.action = action;
        this.target = target;
        this.is = is;
    }
    public PrivilegedCallAction(int action, ManifestReader target, int count) {
        this.action = action;
        this.target = target;
        this.count = count;
    }
    public PrivilegedCallAction(int action, ManifestReader target, File dir) {
        this.action = action;
        this.target = target;
        this.dir = dir;
    }
    public PrivilegedCallAction(int action, ManifestReader target, ClassLoader loader) {
        this.action = action;
        this.target = target;
        this.loader = loader;
    }
    /**
     * Overload resolution sends an InputStream, File or ClassLoader argument to its own
     * constructor; any other object type lands in envFile.
     */
    public PrivilegedCallAction(int action, ManifestReader target, Object envFile) {
        this.action = action;
        this.target = target;
        this.envFile = envFile;
    }
    @Override
    public Object run() throws Exception
    {
        switch (action)
        {
            // Codes 0 and 1 read is, so they need the InputStream constructor; otherwise the
            // reader receives null.
            case 0:
                target.loadFromXML(is);
                return null;
            case 1:
                target.storeXML(is);
                return null;
            case 2:
                target.storeOrderProperties();
                return null;
            case 3:
                target.storeStatProperties();
                return null;
            case 4:
                return new Integer(target.getStatPropertiesSize());
            case 5:
                return target.getStatPropertiesPath();
            case 6:
                return new Integer(target.getOrderPropertiesSize());
            case 7:
                // Codes 7, 9 and 12 read count, which stays 0 unless the int constructor was used.
                target.addAndCountProperties(count);
                return null;
            case 8:
                return new Integer(target.getInstallCount());
            case 9:
                target.setInstallCount(count);
                return null;
            case 10:
                // Codes 10 and 11 read dir, code 13 reads loader and code 14 reads envFile.
                return target.loadFromText(dir);
            case 11:
                target.storeOrderProperties(dir);
                return null;
            case 12:
                return target.getOrderPropertiesEntry(count);
            case 13:
                return target.getSystemClassLoader(loader);
            case 14:
                target.storeStatProperties(envFile);
                return null;
            default:
                // Any code outside 0 to 14 ends up here.
                throw new IllegalArgumentException("Invalid action specified.");
        }
    }
}
