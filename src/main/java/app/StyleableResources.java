/*
 * Groups resource ids into int arrays, each built once in the static initializer. Most arrays are
 * paired with int fields that give a position in them. For arrays a, e, q, s, E and P, the fields
 * that follow count up from 0 to the array's length minus one, so s, with eleven entries, is
 * followed by t through D holding 0 to 10. Arrays c and d have no such fields. No field is final,
 * so reassigning one changes what every reader sees.
 */
package app;

public abstract class StyleableResources {

    /**
     * The arrays are filled by the static initializer, which runs before any outside code can read
     * them.
     */
    public static int a[];
    public static int b;
    public static int c[];
    public static int d[];
    public static int e[];
    public static int f;
    /**
     * g through p are set by their declarations, which run before the static block in source
     * order; with f they give positions 0 to 10 in e.
     */
    public static int g = 1;
    public static int h = 2;
    public static int i = 3;
    public static int j = 4;
    public static int k = 5;
    public static int l = 6;
    public static int m = 7;
    public static int n = 8;
    public static int o = 9;
    public static int p = 10;
    public static int q[];
    /**
     * r is the only position in q, whose single entry sits at index 0.
     */
    public static int r = 0;
    public static int s[];
    public static int t;
    public static int u;
    public static int v;
    public static int w;
    public static int x;
    public static int y;
    public static int z;
    public static int A;
    public static int B;
    public static int C;
    public static int D;
    public static int E[];
    public static int F;
    public static int G;
    public static int H;
    public static int I;
    public static int J;
    public static int K;
    public static int L;
    public static int M;
    public static int N;
    public static int O;
    public static int P[];
    public static int Q;
    public static int R;
    public static int S;
    public static int T;
    public static int U;

    static {
        // Each array is filled completely before it is stored in its field, and every array lists
        // its ids in ascending order. Inserting an id means keeping that order and shifting the
        // position fields after the insertion point.
        int resources[] = new int[1];
        resources[0] = 2130903179;
        a = resources;
        b = 0;
        int resources2[] = new int[3];
        resources2[0] = 2130903122;
        resources2[1] = 2130903442;
        resources2[2] = 2130903599;
        c = resources2;
        int resources3[] = new int[5];
        resources3[0] = 2130903938;
        resources3[1] = 2130903939;
        resources3[2] = 2130903940;
        resources3[3] = 2130903941;
        resources3[4] = 2130903942;
        d = resources3;
        int resources4[] = new int[11];
        resources4[0] = 2130903401;
        resources4[1] = 2130903402;
        resources4[2] = 2130903403;
        resources4[3] = 2130903404;
        resources4[4] = 2130903405;
        resources4[5] = 2130903406;
        resources4[6] = 2130903407;
        resources4[7] = 2130903408;
        resources4[8] = 2130903409;
        resources4[9] = 2130903410;
        resources4[10] = 2130903411;
        e = resources4;
        f = 0;
        int resources5[] = new int[1];
        resources5[0] = 2130903631;
        q = resources5;
        int resources6[] = new int[11];
        resources6[0] = 16843660;
        resources6[1] = 16843692;
        resources6[2] = 2130903197;
        resources6[3] = 2130903198;
        resources6[4] = 2130903199;
        resources6[5] = 2130903443;
        resources6[6] = 2130903446;
        resources6[7] = 2130903486;
        resources6[8] = 2130903489;
        resources6[9] = 2130904031;
        resources6[10] = 2130904241;
        s = resources6;
        t = 0;
        u = 1;
        v = 2;
        w = 3;
        x = 4;
        y = 5;
        z = 6;
        A = 7;
        B = 8;
        C = 9;
        D = 10;
        int resources7[] = new int[10];
        resources7[0] = 2130904048;
        resources7[1] = 2130904049;
        resources7[2] = 2130904050;
        resources7[3] = 2130904051;
        resources7[4] = 2130904052;
        resources7[5] = 2130904053;
        resources7[6] = 2130904054;
        resources7[7] = 2130904055;
        resources7[8] = 2130904056;
        resources7[9] = 2130904057;
        E = resources7;
        F = 0;
        G = 1;
        H = 2;
        I = 3;
        J = 4;
        K = 5;
        L = 6;
        M = 7;
        N = 8;
        O = 9;
        int resources8[] = new int[5];
        resources8[0] = 2130903224;
        resources8[1] = 2130903444;
        resources8[2] = 2130903445;
        resources8[3] = 2130903487;
        resources8[4] = 2130903488;
        P = resources8;
        Q = 0;
        R = 1;
        S = 2;
        T = 3;
        U = 4;
    }

}
