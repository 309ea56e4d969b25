/*
 * Holds twenty-five public static int id constants named a through y, whose values rise in letter
 * order; none are final, so any code can reassign them.
 */
package app;

public abstract class IdResources {
    /**
     * The values are all distinct, and f through j and o through s are runs of consecutive values.
     */
    public static int a = 2131296354;
    public static int b = 2131296451;
    public static int c = 2131296638;
    public static int d = 2131296645;
    public static int e = 2131296650;
    public static int f = 2131296781;
    public static int g = 2131296782;
    public static int h = 2131296783;
    public static int i = 2131296784;
    public static int j = 2131296785;
    public static int k = 2131296795;
    public static int l = 2131296841;
    public static int m = 2131296899;
    public static int n = 2131297000;
    public static int o = 2131297061;
    public static int p = 2131297062;
    public static int q = 2131297063;
    public static int r = 2131297064;
    public static int s = 2131297065;
    public static int t = 2131297126;
    public static int u = 2131297142;
    public static int v = 2131297144;
    public static int w = 2131297188;
    public static int x = 2131297189;
    public static int y = 2131297190;
}
