package android.content.res;

/**
 * MIUI系统资源类的声明
 */
public class MiuiResources extends Resources {
}
